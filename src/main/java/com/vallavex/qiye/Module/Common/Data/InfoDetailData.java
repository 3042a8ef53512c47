package com.vallavex.qiye.Module.Common.Data;

import android.text.Html;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.ErrorMsg;
import com.vallavex.qiye.Base.Model.Article;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯接口地址，以及读取一篇文章的请求。
 * The article reply has the code/msg envelope and the article in "value", with the keys of an
 * InfoData list item plus "content": {"code":1,"msg":"","value":{"id":..,"title":..,"summary":..,
 * "content":..,"image_url":..,"smallimgurl":..,"last_update_date":..,"views":..}}.
 */
public class InfoDetailData extends AbstractRequest {

	/**
	 * type 1 category list, 2 article list, 3 article view; para holds the query parameters,
	 * e.g. "category_id=3&baike_id=5&start=0&limit=10". A para that already starts with "&" is
	 * appended as it is. Any other type gives null.
	 */
	public static String getSiteIntefaceURL(int type, String para) {
		String url;
		switch (type) {
		case 1:
			url = URL_CATIGORY_LIST_INTEFACE;
			break;
		case 2:
			url = URL_CATIGORY_ARTICLE_LIST_INTEFACE;
			break;
		case 3:
			url = URL_ARTICLE_VIEW_INTEFACE;
			break;
		default:
			return null;
		}
		if (para == null || para.length() == 0) {
			return url;
		}
		return para.startsWith("&") ? url + para : url + "&" + para;
	}

	private Article article = null;

	public InfoDetailData(int baikeId, int artId) {
		super(getSiteIntefaceURL(3, "baike_id=" + baikeId + "&article_id="
				+ artId));
	}

	/**
	 * The article of the last reply, or null when the reply held none.
	 */
	public Article getArticle() {
		return article;
	}

	@Override
	protected void parseRemaingInfo(String json) throws ErrorMsg,
			JSONException {
		article = null;
		if (json == null) {
			return;
		}
		// "value" may be null, the text "null" or an empty array when there is no such article.
		JSONObject value = new JSONObject(json).optJSONObject("value");
		if (value == null) {
			return;
		}
		Article art = new Article();
		art.art_id = value.getInt("id");
		art.art_title = Html.fromHtml(value.getString("title")).toString();
		if (!value.isNull("summary")) {
			art.art_summary = Html.fromHtml(value.getString("summary"))
					.toString();
		}
		art.art_content = value.getString("content");
		art.art_image_url = value.isNull("image_url") ? null : value
				.getString("image_url");
		art.art_small_image_url = value.isNull("smallimgurl") ? art.art_image_url
				: value.getString("smallimgurl");
		art.art_public_time = value.isNull("last_update_date") ? null : value
				.getString("last_update_date");
		art.art_views = value.optLong("views");
		article = art;
	}
}
