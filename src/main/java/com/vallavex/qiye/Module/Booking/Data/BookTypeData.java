/*
 * Loads booking types. For a reply with status 1, parseRemaingInfo turns each entry of "value"
 * into a YuyueType and also copies ids and names into two parallel arrays for selection lists.
 */
package com.vallavex.qiye.Module.Booking.Data;

import android.content.Context;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.ErrorMsg;
import com.vallavex.qiye.Base.Json;
import com.vallavex.qiye.Base.Model.YuyueType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BookTypeData extends AbstractRequest {

	public int status = 0;

	public String msg = "";

	/**
	 * Remains null unless status is 1. The two arrays remain null unless value is non-empty.
	 */
	public List<YuyueType> yuyueTypes = null;

	public String[] strArrayYuyueTypeId = null;
	public String[] strArrayYuyueTypeName = null;

	Context context;

	public BookTypeData(Context context) {
		super(BOOKING_TYPE_URL);
		this.context = context;
	}

	@Override
	protected void parseRemaingInfo(String strJson) throws ErrorMsg, JSONException {

		Json json = new Json(strJson);
		if (json != null) {
			int status = json.getInt("status");

			if (status == 1) {
				yuyueTypes = new ArrayList<YuyueType>();

				Json[] jsons = json.getJsonArray("value");

				int count = jsons == null ? 0 : jsons.length;
				if (count > 0) {
					// Both arrays are filled at index i, so a null entry leaves null at i in both
					// while yuyueTypes skips it.
					strArrayYuyueTypeId = new String[count];
					strArrayYuyueTypeName = new String[count];
					for (int i = 0; i < count; i++) {

						Json jsonYuyueObj = jsons[i];
						if (jsonYuyueObj != null) {
							YuyueType yuyueType = new YuyueType();
							yuyueType.id = jsonYuyueObj.getString("id");
							yuyueType.type = jsonYuyueObj.getString("type");

							strArrayYuyueTypeId[i] = yuyueType.id;
							strArrayYuyueTypeName[i] = yuyueType.type;
							yuyueTypes.add(yuyueType);

						}
					}
				}
			}
		}
	}
}
