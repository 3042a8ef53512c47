/*
 * Fetches one page of a user's booking history. The constructor puts the baike id, user id, uuid,
 * page size and page number into the query string. parseRemaingInfo turns the reply into
 * YuyueHistroy objects through getHistroyListFromJsonData and raises a JSONException when that
 * parse returns null.
 */
package com.vallavex.qiye.Module.Booking.Data;

import android.content.Context;
import android.util.Log;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.ErrorMsg;
import com.vallavex.qiye.Base.Model.YuyueHistroy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookHistroyData extends AbstractRequest {

	public List<YuyueHistroy> YuyueHistroyData;

	Context context;

	public BookHistroyData(Context context, int pageNow, int pagePerCount, int baikeId, String strUserId, String strUUID) {
		// For example, page 2 with a page size of 10 ends the URL with "&count=10&page=2".
		super("http://api.example/api.php?m=baike&a=get_reserve_history&datatype=json&baike_id=" + baikeId + "&userid="
				+ strUserId + "&uuid=" + strUUID + "&count=" + pagePerCount + "&page=" + pageNow);
		this.context = context;
	}

	@Override
	protected void parseRemaingInfo(String json) throws ErrorMsg, JSONException {

		YuyueHistroyData = getHistroyListFromJsonData(json);
		if (YuyueHistroyData == null) throw new JSONException("history");
		Log.d("YuyueHistroyData", "" + YuyueHistroyData.size());
	}

	/**
	 * Returns an empty list when status is missing or not 1, or when value is null or empty.
	 * Returns null on any JSONException, including a missing field in one entry, so a single bad
	 * entry discards the whole page.
	 */
	public List<YuyueHistroy> getHistroyListFromJsonData(String jsonHistroyListData) {

		List<YuyueHistroy> histroys = new ArrayList<YuyueHistroy>();

		try {
			JSONObject jsonHistroyListObj = new JSONObject(jsonHistroyListData);
			if (jsonHistroyListObj != null) {
				if (!jsonHistroyListObj.isNull("status") && jsonHistroyListObj.getInt("status") == 1) {

					if (!jsonHistroyListObj.isNull("value")) {

						JSONArray jsonValueList = jsonHistroyListObj.getJSONArray("value");

						int valueCount = jsonValueList == null ? 0 : jsonValueList.length();

						if (valueCount > 0) {
							for (int index = 0; index < valueCount; index++) {
								JSONObject jsonHistroyObj = jsonValueList.getJSONObject(index);
								if (jsonHistroyObj != null) {

									YuyueHistroy histroy = new YuyueHistroy();

									// Each entry must carry all eight fields. The JSON key shopid
									// goes to shop_id and name goes to shop_name.
									histroy.id = jsonHistroyObj.getString("id");

									histroy.shop_id = jsonHistroyObj.getString("shopid");

									histroy.shop_name = jsonHistroyObj.getString("name");

									histroy.address = jsonHistroyObj.getString("address");

									histroy.status = jsonHistroyObj.getString("status");

									histroy.type = jsonHistroyObj.getString("type");

									histroy.remarks = jsonHistroyObj.getString("remarks");

									histroy.time = jsonHistroyObj.getString("time");

									histroys.add(histroy);
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			return null;
		}

		return histroys;

	}
}
