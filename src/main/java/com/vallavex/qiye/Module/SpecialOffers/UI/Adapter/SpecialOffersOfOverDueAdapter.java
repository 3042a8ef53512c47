/*
 * Binds Article records to ListView rows for expired offers, using the overdue row layout but the
 * same fields as the main offers adapter: title, summary, formatted time, view count and image.
 * Rows are reused through a ViewHolder kept in the row's tag, and each call to getView overwrites
 * every field and visibility, so recycled rows show only the current article. The caller owns the
 * list and must call notifyDataSetChanged after changing it. The constructor also takes the
 * application object from the given context.
 */
package com.vallavex.qiye.Module.SpecialOffers.UI.Adapter;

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
import com.vallavex.qiye.Base.Utils.ApplicationEx;
import com.vallavex.qiye.Base.Utils.ImageLoader;
import com.vallavex.qiye.bjfxzkyy.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SpecialOffersOfOverDueAdapter extends BaseAdapter{
	private List<Article> lstTuiguang;
	private Context context;
    /**
     * Shared by all rows and formats in the device's default locale and time zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private ApplicationEx app = null;
	 public SpecialOffersOfOverDueAdapter(List<Article> lstTuiguang, Context context) {
			this.lstTuiguang = lstTuiguang;
			this.context = context;
			// The cast requires the context's application object to be an ApplicationEx; otherwise
			// the constructor throws ClassCastException.
			app = (ApplicationEx)(context.getApplicationContext());
		}
	@Override
	public int getCount() {
		return lstTuiguang.size();
	}

	@Override
	public Article getItem(int position) {
		return lstTuiguang.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id names a slot, not a particular article.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Inflation and the five findViewById lookups happen only for new rows; a recycled row
		// gets its holder back from the tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_special_offers_overdue, null);
			vh = new ViewHolder();
			vh.textViewTuiguangTitle = (TextView) convertView.findViewById(R.id.txt_tuiguang_title);
			vh.textViewTuiguangContent = (TextView) convertView.findViewById(R.id.txt_tuiguang_summary);
			vh.textViewTuiguangTime = (TextView) convertView.findViewById(R.id.txt_tuiguang_time);
			vh.textViewTuiguangViews = (TextView) convertView.findViewById(R.id.txt_tuiguang_views);
			vh.imageView = (ImageView) convertView.findViewById(R.id.image_tuiguang_img);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder)convertView.getTag();
		}
		String title = lstTuiguang.get(position).art_title;
		String content = lstTuiguang.get(position).art_content;
		String views = lstTuiguang.get(position).art_views + "";
		String time = lstTuiguang.get(position).art_public_time ;
		// The stored time is read as seconds and scaled to milliseconds, e.g. "1400000000" becomes
		// 1400000000000; text that isn't a decimal number makes Long.valueOf throw
		// NumberFormatException.
		Long longTime = Long.valueOf(time)*1000L;
		vh.textViewTuiguangTime.setText(sdf.format(new Date(longTime)));
		vh.textViewTuiguangTitle.setText(title);
		// Null and empty summaries both use GONE, so the row collapses instead of keeping a blank
		// line.
		if((content == null) || (content.length() == 0))
		{
			vh.textViewTuiguangContent.setVisibility(View.GONE);
		}
		else
		{
			// a recycled row may have hidden the summary before
			vh.textViewTuiguangContent.setVisibility(View.VISIBLE);
			vh.textViewTuiguangContent.setText(content);
		}
		vh.textViewTuiguangViews.setText("浏览：" + views);
		String url = lstTuiguang.get(position).art_image_url;
		vh.imageView.setVisibility(View.VISIBLE);
		// TextUtils.isEmpty treats null and "" alike; either one hides the image view entirely
		// rather than showing the placeholder.
		if(!TextUtils.isEmpty(url)){
			ImageLoader imageLoader = new ImageLoader();
			Bitmap bitmap = imageLoader.loadImg(url, vh.imageView);
			// A null bitmap from loadImg falls back to the placeholder drawable.
			if(bitmap == null){
				vh.imageView.setImageResource(R.drawable.index_no_pic);
			}else{
				vh.imageView.setImageBitmap(bitmap);
			}
		}else{
			vh.imageView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	static class ViewHolder{
		TextView textViewTuiguangTitle;
		TextView textViewTuiguangContent;
		TextView textViewTuiguangTime;
		TextView textViewTuiguangViews;
		ImageView imageView;
	}

}
