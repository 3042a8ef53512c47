/*
 * Serializable holder for just an article's numeric id, which defaults to 0. It uses the same
 * serialVersionUID as Article.
 */
package com.vallavex.qiye.Base.Model;

import java.io.Serializable;

/**
 * 类说明 ： 文章ID
 */
public class ArticleId implements Serializable {

	private static final long serialVersionUID = -6585474994160778012L;
	public int art_id = 0;

	public int getArt_id() {
		return art_id;
	}

	public void setArt_id(int art_id) {
		this.art_id = art_id;
	}

}
