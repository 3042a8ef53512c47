/*
 * Sends a request to the company intro API for one baikeId and turns the JSON reply into a
 * ContactInfo. parseRemaingInfo passes the raw text to getQiyeContactInfo and keeps the result in
 * infoData. infoData stays null when the status is not 1 or any field is missing. On success, the
 * phone and docidcn are also written to the "qiye" global store under "tel" and "doc", where
 * QualificationUI reads "doc" back.
 */
package com.vallavex.qiye.Module.CompanyIntro.Data;

import android.content.Context;
import android.text.TextUtils;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.ErrorMsg;
import com.vallavex.qiye.Base.Model.ContactInfo;
import com.vallavex.qiye.Base.Utils.CommonTool;

import org.json.JSONException;
import org.json.JSONObject;

/*************************************************************************
 * 	封装的数据类
 *
 * ***********************************************************************/
public class IntroData extends AbstractRequest{
    /**
     * Null until a reply has been parsed, and null after a failed parse; IntroUI.netProcess treats
     * null as failure.
     */
    public ContactInfo infoData;
    /**
     * Kept only so the parsed phone and docidcn can be written to the global store.
     */
    Context context;
    public IntroData(Context context,int baikeId){
        super("http://api.company-wiki.example/api.php?m=business&a=intro&datatype=json&baikeid=" + baikeId);
        this.context=context;
    }
    @Override
    protected void parseRemaingInfo(String strjson) throws ErrorMsg,
            JSONException {
        // 解析返回的数据
        infoData = getQiyeContactInfo(strjson);
    }

    protected ContactInfo getQiyeContactInfo(String jsonData) {

        // Every JSONException ends in the catch below and yields null, including the one getString
        // throws for an absent key, so a reply lacking even "logo" gives no ContactInfo.
        try {
            // 1. jsonData为空或者不能转成JSONObject，返回空联系人信息
            JSONObject jsonDataObj = new JSONObject(jsonData);
            // 2. status不为1，返回空联系人信息
            if (jsonDataObj == null || jsonDataObj.getInt("status") != 1) {
                return null;
            }
            // 3. json["value"]为null，返回空联系人信息
            JSONObject jsonValueDataObj = jsonDataObj.getJSONObject("value");
            if (jsonValueDataObj == null) {
                return null;
            }
            ContactInfo ci = new ContactInfo();

            ci.name = jsonValueDataObj.getString("name");
            ci.intro = jsonValueDataObj.getString("about");
            ci.address = jsonValueDataObj.getString("address");
            ci.logo = jsonValueDataObj.getString("logo");
            ci.phone = jsonValueDataObj.getString("phone");
            ci.docidcn = jsonValueDataObj.getString("docidcn");

            // location holds longitude then latitude: "116.4,39.9" sets lon 116.4 and lat 39.9,
            // while "116.4,x" sets lon 116.4 and lat 0. A value that does not split into exactly
            // two parts leaves both unchanged.
            String location = jsonValueDataObj.getString("location");

            // 判断location是否有效
            if (!TextUtils.isEmpty(location)) {
                // 如果有效，则以逗号（","）为依据分割为经度和纬度
                String[] locations = TextUtils.split(location, ",");
                // 如果分割成功，解析纬度和经度，失败，设置经纬度为(lat:0, lon:0)
                if (locations != null && locations.length == 2) {
                    try {
                        ci.lon = Double.parseDouble(locations[0]);
                    } catch (NumberFormatException e) {
                        ci.lon = 0;
                    }
                    try {
                        ci.lat = Double.parseDouble(locations[1]);
                    } catch (NumberFormatException e) {
                        ci.lat = 0;
                    }
                }
            }
            // Reached only after every field has parsed, so a failed reply never overwrites the
            // stored values.
            CommonTool.setGlobal("qiye", "tel", ci.phone, context);// 此处电话号码为本地保存
            CommonTool.setGlobal("qiye", "doc", ci.docidcn, context);//此处docidcn为本地保存
            return ci;
        } catch (JSONException e) {
            return null;
        }

    }
}
