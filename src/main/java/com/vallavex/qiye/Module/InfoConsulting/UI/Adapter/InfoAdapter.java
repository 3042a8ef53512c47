/*
 * Fills rows of the article list from the list InfoUI shares with it: title, optional summary,
 * time, view count and an optional small image. Row views are reused through a ViewHolder kept in
 * the view tag, and images come from ImageLoader, which returns a cached bitmap or sets the view
 * later.
 */
package com.vallavex.qiye.Module.InfoConsulting.UI.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavex.qiye.Base.Model.Article;
import com.vallavex.qiye.Base.Utils.ImageLoader;
import com.vallavex.qiye.bjfxzkyy.R;

import java.util.ArrayList;

/**
 * 资讯文章列表的适配器。The list is kept by reference; InfoUI changes it and then calls
 * notifyDataSetChanged.
 */
public class InfoAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Article> articles;
	private ImageLoader imageLoader = new ImageLoader();

	public InfoAdapter(Context context, ArrayList<Article> articles) {
		this.context = context;
		this.articles = articles;
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public Article getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when InfoUI inserts or removes articles.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A new row is inflated and its views looked up once; a recycled row takes the holder back
		// from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_info_list, null);
			vh = new ViewHolder();
			vh.title = (TextView) convertView.findViewById(R.id.txt_info_title);
			vh.summary = (TextView) convertView
					.findViewById(R.id.txt_info_summary);
			vh.time = (TextView) convertView.findViewById(R.id.txt_info_time);
			vh.views = (TextView) convertView.findViewById(R.id.txt_info_views);
			vh.image = (ImageView) convertView.findViewById(R.id.image_info_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Article art = articles.get(position);
		vh.title.setText(art.art_title);
		// Both branches set visibility because a recycled row may still carry the previous
		// article's state.
		if (TextUtils.isEmpty(art.art_summary)) {
			vh.summary.setVisibility(View.GONE);
		} else {
			vh.summary.setVisibility(View.VISIBLE);
			vh.summary.setText(art.art_summary);
		}
		vh.time.setText(art.art_public_time == null ? "" : art.art_public_time);
		// Example: art_views 25 shows 浏览：25.
		vh.views.setText("浏览：" + art.art_views);

		String url = art.art_small_image_url;
		// Without a URL the image view is hidden so the text has the row.
		if (TextUtils.isEmpty(url)) {
			vh.image.setVisibility(View.GONE);
		} else {
			vh.image.setVisibility(View.VISIBLE);
			// 未缓存的图片先显示占位图，下载完成后由ImageLoader设置
			Bitmap bitmap = imageLoader.loadImg(url, vh.image);
			if (bitmap == null) {
				vh.image.setImageResource(R.drawable.index_no_pic);
			} else {
				vh.image.setImageBitmap(bitmap);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView summary;
		TextView time;
		TextView views;
		ImageView image;
	}
}
