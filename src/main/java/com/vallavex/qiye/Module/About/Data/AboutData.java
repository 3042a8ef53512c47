/*
 * Requests app update information from a server and turns the JSON reply into a
 * MantullyUpdataInfo. The constructor puts the package name, channel and version code into the
 * query string, and parseRemaingInfo hands the reply text to handleJsonData. When a status field
 * is present it is copied; when value is also present, its text is parsed as a second JSON object
 * for the four update fields.
 */
package com.vallavex.qiye.Module.About.Data;

import android.content.Context;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.ErrorMsg;
import com.vallavex.qiye.Base.Model.MantullyUpdataInfo;

import org.json.JSONException;
import org.json.JSONObject;

//获取应用更新信息
public class AboutData extends  AbstractRequest{
	public MantullyUpdataInfo updataInfo;
	public AboutData(Context context, String PackageName, String channel, int appVersionCode) {
		super("https://appserver.example/appupdate.do?&datatype=json&packagename=" + PackageName +"&channel="+ channel +
				"&versioncode="+appVersionCode+"&os=android");
	}
	@Override
	protected void parseRemaingInfo(String strjson)
			throws ErrorMsg, JSONException {
		updataInfo = handleJsonData(strjson);
	}
	private MantullyUpdataInfo handleJsonData(String response) {
		MantullyUpdataInfo Info = new MantullyUpdataInfo();
		try {
			JSONObject json = new JSONObject(response);
			if(json!=null &&!json.isNull("status")){
				Info.status = json.getInt("status");
				if (!json.isNull("value")) {
					// getString returns the value as text, which is then parsed again, so value
					// may arrive as a JSON-encoded string.
					String value = json.getString("value");
					JSONObject valueJson = new JSONObject(value);
					Info.updateContent = valueJson.getString("updatecontent");
					Info.serverVersionName = valueJson.getString("appversion");
					Info.downloadURL = valueJson.getString("downloadurl");
					Info.appName = valueJson.getString("appname");
				}
			}
		} catch (Exception e) {
			// Any parse error or missing update field yields null, while a reply without status
			// gives an object with its default fields.
			Info = null;
		}
		return Info;
	}
}
