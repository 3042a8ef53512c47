/*
 * Serializable data holder for one article, with public fields that the getter and setter pairs
 * also expose. art_public_time and art_views have no accessors and can be reached only as fields.
 * Numbers default to 0 and most strings to null, so an unset article has art_id 0 and no title.
 */
package com.vallavex.qiye.Base.Model;

import java.io.Serializable;

/**
 * 类说明 ： 文章信息
 */
public class Article implements Serializable {

	/**
	 * Same value as in ArticleId. Changing it makes earlier serialized Article data fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -6585474994160778012L;
	public int art_id = 0;
	public int type = 0;
	/**
	 * This string id is separate from the numeric art_id, and neither accessor pair touches the
	 * other.
	 */
	public String id;
	public String art_title = null;
	public String art_content = null;
	public String art_summary = null; // 文章简介
	public String art_image_url = null;
	public String art_small_image_url = null; // 小图
	public String advertise_url; // 广告链接
	public String art_public_time = null; // 文章发布日期
	/**
	 * Declared long, so view counts beyond the int range fit.
	 */
	public long art_views = 0; // 阅读量
	public int art_is_fav_show = 0;
	
	public String getArt_small_image_url() {
		return art_small_image_url;
	}

	public void setArt_small_image_url(String art_small_image_url) {
		this.art_small_image_url = art_small_image_url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getArt_image_url() {
		return art_image_url;
	}

	public void setArt_image_url(String art_image_url) {
		this.art_image_url = art_image_url;
	}

	public String getArt_summary() {
		return art_summary;
	}

	public void setArt_summary(String art_summary) {
		this.art_summary = art_summary;
	}

	public int getArt_id() {
		return art_id;
	}

	public void setArt_id(int art_id) {
		this.art_id = art_id;
	}

	public String getArt_title() {
		return art_title;
	}

	public void setArt_title(String art_title) {
		this.art_title = art_title;
	}

	public String getArt_content() {
		return art_content;
	}

	public void setArt_content(String art_content) {
		this.art_content = art_content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAdvertise_url() {
		return advertise_url;
	}

	public void setAdvertise_url(String advertise_url) {
		this.advertise_url = advertise_url;
	}

	public int getArt_is_fav_show() {
		return art_is_fav_show;
	}

	public void setArt_is_fav_show(int art_is_fav_show) {
		this.art_is_fav_show = art_is_fav_show;
	}
}
