/*
 * Turns an article-list reply into Article objects by overriding the base request's parse hook.
 * The parse keeps the raw reply text in jsonString, reads the "articlelist" array inside the
 * "value" object, and refills artList with one Article per element, with HTML stripped from title
 * and summary. Callers read the results through getArtList, which never returns null, and through
 * getJsonString for fields this parse does not extract, such as the total count.
 */
package com.vallavex.qiye.Module.InfoConsulting.Data;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.ErrorMsg;
import com.vallavex.qiye.Base.Model.Article;
import com.vallavex.qiye.Base.Utils.CommonTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoData extends AbstractRequest {

	
	public InfoData(String url) {
		super(url);
	
	}

	private ArrayList<Article> artList = null;

	public InfoData() {

	}

	public String getJsonString() {
		return jsonString;
	}

	private String jsonString;

	/**
	 * The list is created on first use, so a caller asking before any parse gets an empty list,
	 * not null.
	 */
	public ArrayList<Article> getArtList() {
		if (artList == null)
			artList = new ArrayList<Article>();
		return artList;
	}

	@Override
	protected void parseRemaingInfo(String jsonArtListData)
			throws ErrorMsg, JSONException {
		// The raw text is kept so the screen can read the total count from the same reply.
		jsonString = jsonArtListData;
		if (artList == null) {
			artList = new ArrayList<Article>();
		} else {
			// The same list object is cleared, not replaced, so a reference obtained earlier from
			// getArtList sees the new page.
			artList.clear();
		}

		JSONObject jsonArtListObject = null;

		if (jsonArtListData != null) {
			jsonArtListObject = new JSONObject(jsonArtListData);
		}

		if (jsonArtListObject != null) {
			// A reply without a "value" object throws JSONException, which leaves this method
			// through its throws clause.
			jsonArtListObject = jsonArtListObject.getJSONObject("value");

			JSONArray jaArtList = null;
			JSONObject joArt = null;

			// Both a JSON null and the literal string "null" mean no articles, and the list stays
			// empty.
			if (!jsonArtListObject.isNull("articlelist")
					&& !TextUtils.equals("null",
							jsonArtListObject.getString("articlelist")))
				jaArtList = jsonArtListObject.getJSONArray("articlelist");
			int n = 0;

			if (jaArtList != null && jaArtList.length() > 0) {
				n = jaArtList.length();

				for (int i = 0; i < n; i++) {
					
					int art_id = 0;
					String art_title = null;
					String art_summary = null;
					String art_image_url = null;
					String art_small_image_url = null;
					String art_public_time=null;
					long art_views = 0;
					try {
						joArt = (JSONObject) jaArtList.get(i);
						art_id = joArt.getInt("id");
						art_title = joArt.getString("title");
						if (art_title != null)
							art_title = Html.fromHtml(art_title).toString();

						art_summary = joArt.getString("summary");
						if (art_summary != null)
							art_summary = Html.fromHtml(art_summary)
									.toString();

						art_image_url = joArt.getString("image_url");

						try{
							art_small_image_url = joArt.getString("smallimgurl");
						}catch(Exception e){
							art_small_image_url = art_image_url;
						}
						art_public_time = joArt.getString("last_update_date");

						art_views = joArt.getLong("views");

					} catch (JSONException e) {
						Log.e(CommonTool.class.getName(), e.getMessage(),
								e.fillInStackTrace());
						// One bad element stops the whole loop: with five elements where the third
						// lacks "views", the list keeps only the first two.
						return;
					}

					Article art = new Article();
					art.setArt_id(art_id);
					art.setArt_title(art_title);
					art.setArt_summary(art_summary);
					art.setArt_image_url(art_image_url);
					art.setArt_small_image_url(art_small_image_url);
					art.art_views = art_views;
					art.art_public_time = art_public_time;
					artList.add(art);
				}
			}
		}
	}

}
