/*
 * Turns one page of the special-offers JSON reply into Article objects and saves the item ids to
 * the "Config" store through CommonTool. The constructor builds the request URL from the list kind
 * and page number. The request base class then hands the reply body to parseRemaingInfo, which
 * keeps the parsed list in LstTuiguangData for the screen to read.
 */
package com.vallavex.qiye.Module.SpecialOffers.Data;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.Constant;
import com.vallavex.qiye.Base.ErrorMsg;
import com.vallavex.qiye.Base.Model.Article;
import com.vallavex.qiye.Base.Utils.CommonTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialOffersData extends AbstractRequest{
	public SpecialOffersData(Context context, boolean isNew, int page)
	{
		// Only the expired list adds the isexpired flag; for example, page 2 of that list gives
		// SPECIAL_OFFERS_URL + "&page=2&isexpired=1", while page 2 of the new list gives
		// SPECIAL_OFFERS_URL + "&page=2".
		super( isNew ? SPECIAL_OFFERS_URL + "&page=" + page  : SPECIAL_OFFERS_URL + "&page=" + page + "&isexpired=1");
		this.context = context;

	}
	
	/**
	 * Held only so the parser can write the id list through CommonTool.setGlobal.
	 */
	private Context context;

	/**
	 * Stays null until a reply is parsed; after that it holds a list that may be empty.
	 */
	public List<Article> LstTuiguangData;

	@Override
	protected void parseRemaingInfo(String json) throws ErrorMsg, JSONException
	{
		LstTuiguangData = getIndexTuiguangImageList(json);
	}
	
	//获取首页推广图片数据
	
	public List<Article> getIndexTuiguangImageList(String jsonData)
	{
		List<Article> lstIndexTuiguangData = new ArrayList<Article>();
		JSONObject jsonDataObj;
		
		try {
			jsonDataObj = new JSONObject(jsonData);
			// Only a status of 1 is accepted; a missing "value" array makes getJSONArray throw,
			// which the catch below turns into an empty result.
			if (jsonDataObj != null && jsonDataObj.getInt("status") == 1 && jsonDataObj.getJSONArray("value") != null) {
				int jaLen = jsonDataObj.getJSONArray("value").length();
				if (jaLen > 0) {
					JSONArray ja = jsonDataObj.getJSONArray("value");
					JSONObject jsonItemObj ;
					JSONArray jsonSerIds = new JSONArray();
					for (int i=0; i<jaLen; i++)
					{
						jsonItemObj = ja.getJSONObject(i);
						
						Article art = new Article();
						art.id = jsonItemObj.getString("id");
						
						// Ids are collected in reply order and saved as one JSON array string once
						// every item has parsed.
						jsonSerIds.put(art.id);
						
						art.type = jsonItemObj.getInt("type");
						
						if(!TextUtils.isEmpty(jsonItemObj.getString("articleid"))){
							art.art_id = Integer.valueOf(jsonItemObj.getString("articleid"));
						}
						art.advertise_url = jsonItemObj.getString("url");
						art.art_title = jsonItemObj.getString("title");
						art.art_content = jsonItemObj.getString("content");
						art.art_public_time = jsonItemObj.getString("publish_time");
						art.art_views = jsonItemObj.getLong("views");
						art.art_image_url = jsonItemObj.getString("image_url");
						// "smallimgurl" is optional; without it the full image URL is used for
						// both sizes.
						try{
							art.art_small_image_url = jsonItemObj.getString("smallimgurl");
						}catch (Exception e) {
							art.art_small_image_url = art.art_image_url;
						}
						
						lstIndexTuiguangData.add(art);
					}
					
					// Written only when the page has at least one item, so an empty page leaves
					// the stored ids unchanged.
					CommonTool.setGlobal("Config", Constant.LOCAL_HAVE_SHOWN_ADVERTISE_SERIDS, jsonSerIds.toString(), context);
				}
			}
		} catch (JSONException e) {
          
		}
		
		return lstIndexTuiguangData;
	}
	
	/**
	 * Stores "1" for true and "0" for false under the refresh-index key in the "Config" store.
	 */
	public static void setIsRefreshIndex(boolean flag , Activity activity)
	{
		if(flag){
			CommonTool.setGlobal("Config", Constant.IS_REFRESH_INDEX_KEY, "1",activity);
		}else{
			CommonTool.setGlobal("Config", Constant.IS_REFRESH_INDEX_KEY, "0",activity);
		}
	}
}
