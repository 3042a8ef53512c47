/*
 * Binds a list of YuyueHistroy records to list rows. Each row shows the shop name, a relative
 * time, and the type, status and remarks behind fixed label prefixes. A row's five text views are
 * looked up once and kept in a ViewHolder stored as the view's tag, so recycled rows skip
 * findViewById.
 */
package com.vallavex.qiye.Module.Booking.UI.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vallavex.qiye.Base.Model.YuyueHistroy;
import com.vallavex.qiye.Base.Utils.ConvertUtils;
import com.vallavex.qiye.bjfxzkyy.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BookHistroyAdapter extends ArrayAdapter<YuyueHistroy> {
	
	/**
	 * Parses each record's time string. It is shared by every row, and because SimpleDateFormat is
	 * not thread-safe, getView must keep running on one thread.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public BookHistroyAdapter(Context context, List<YuyueHistroy> histroys) {
		// Passes 0 as the resource id because getView inflates its own layout and never uses
		// ArrayAdapter's default row view.
		super(context, 0, histroys);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public YuyueHistroy getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires the adapter to have been built with an Activity as its context; any
		// other Context throws ClassCastException here.
		Activity activity = (Activity) getContext();
		
		YuyueHistroy yuyue = getItem(position);
		
		View view;
		ViewHolder viewHolder;
		// A null convertView means no recycled row exists, so one is inflated and its holder made.
		// Otherwise the tag is read back as a ViewHolder, which holds only because every row comes
		// from this branch.
		if (convertView == null) {
			// Inflating with a null parent means the layout root's own layout parameters are not
			// applied against the list.
			view = activity.getLayoutInflater().inflate(R.layout.item_book_histroy, null);
			viewHolder = new ViewHolder();
			viewHolder.mTextViewShopName = (TextView) view.findViewById(R.id.histroy_shop_name);
			viewHolder.mTextViewYuyueTime = (TextView) view.findViewById(R.id.histroy_shop_time);
			viewHolder.mTextViewYuyueType = (TextView) view.findViewById(R.id.histroy_shop_type);
			viewHolder.mTextViewYuyueStatus = (TextView)view.findViewById(R.id.histroy_shop_status);
			viewHolder.mTextViewRemarks = (TextView) view.findViewById(R.id.histroy_shop_remarks);
			
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		
		TextView txtShopName = viewHolder.mTextViewShopName;
		txtShopName.setText(yuyue.shop_name);
		TextView txtYuyueTime = viewHolder.mTextViewYuyueTime;
		try {
			// A time matching the yyyy-MM-dd HH:mm:ss pattern is shown as
			// ConvertUtils.getTimePassed of that date; a string that fails to parse is shown
			// unchanged.
			Date yuyueDate = sdf.parse(yuyue.time);
			
			txtYuyueTime.setText(ConvertUtils.getTimePassed(yuyueDate));
		} catch (ParseException ex) {
			txtYuyueTime.setText(yuyue.time);
		}
		
		// A null type, status or remarks shows as the word null after its label, since string
		// concatenation turns null into that text.
		viewHolder.mTextViewYuyueType.setText("预约类型:"+yuyue.type);
		viewHolder.mTextViewYuyueStatus.setText("预约状态:"+yuyue.status);
		viewHolder.mTextViewRemarks.setText("备注:"+yuyue.remarks);
		
		return view;
	}
	
	private static class ViewHolder {
		private TextView mTextViewShopName;
		private TextView mTextViewYuyueTime;
		private TextView mTextViewYuyueType;
		private TextView mTextViewYuyueStatus;
		private TextView mTextViewRemarks;
	}

}
