/*
 * Loads booking help entries. parseRemaingInfo hands the reply to parseJson, which builds one
 * YuyueTypeHelp per entry of "value" and, alongside it, one child list per entry for display.
 */
package com.vallavex.qiye.Module.Booking.Data;

import android.content.Context;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.ErrorMsg;
import com.vallavex.qiye.Base.Json;
import com.vallavex.qiye.Base.Model.YuyueTypeHelp;
import com.vallavex.qiye.Base.Utils.CommonTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BookHelpData extends AbstractRequest {

	public List<YuyueTypeHelp> yuyueTypeHelps;

	public List<List<String>> child = new ArrayList<List<String>>();

	Context context;


	public BookHelpData(Context context) {
		super(BOOKING_HELP_URL);
		this.context = context;
	}

	@Override
	protected void parseRemaingInfo(String strJson) throws ErrorMsg, JSONException {

		parseJson(strJson);
	}

	public void parseJson(String strJson) {

		// Any status other than 1 leaves yuyueTypeHelps as this empty list.
		yuyueTypeHelps = new ArrayList<YuyueTypeHelp>();

		Json json = new Json(strJson);

		if (json != null) {

			int status = json.getInt("status");
			if (status == 1) {

				Json[] jsons = json.getJsonArray("value");

				int jaYuyueTypeHelpListLength = jsons == null ? 0 : jsons.length;

				if (jaYuyueTypeHelpListLength > 0) {
					for (int i = 0; i < jaYuyueTypeHelpListLength; i++) {

						Json jsonYuyueHelpObj = jsons[i];
						if (jsonYuyueHelpObj != null) {

							YuyueTypeHelp yuyueTypeHelp = new YuyueTypeHelp();
							yuyueTypeHelp.id = jsonYuyueHelpObj.getString("id");
							yuyueTypeHelp.category = jsonYuyueHelpObj.getString("category");
							yuyueTypeHelp.desc = jsonYuyueHelpObj.getString("desc");
							yuyueTypeHelps.add(yuyueTypeHelp);
						}
					}

					// child.get(i) matches yuyueTypeHelps.get(i). The inner loop looks only at
					// index i, adding that entry's desc when it is non-empty and otherwise leaving
					// an empty list. For descs "a" and "", child gains [a] and then [].
					for (int i = 0; i < yuyueTypeHelps.size(); i++) {

						List<String> childItem = new ArrayList<String>();

						for (int j = i; j < i + 1; j++) {

							String desc = yuyueTypeHelps.get(j).desc;
							if (!CommonTool.isEmpty(desc)) {
								childItem.add(desc);
								break;
							}
						}
						child.add(childItem);
					}
				}

			}
		}
	}

}
