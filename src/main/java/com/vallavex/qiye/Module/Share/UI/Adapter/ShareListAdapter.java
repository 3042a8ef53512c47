/*
 * Backs the share screen's platform list with WeiboAuthorizeInfo records. Each row's icon, name,
 * user line and switch text come from two things: whether getStatus.statusUnbind reports the
 * record bound, and its be_used flag. setList replaces the list, recounts the bound and enabled
 * entries into the two public counters, and notifies the view. The counters change only there, so
 * an edit made through the list that getList returns leaves them stale until the next setList.
 */
package com.vallavex.qiye.Module.Share.UI.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavex.qiye.Module.Share.Data.WeiboAuthorizeInfo;
import com.vallavex.qiye.Module.Share.Data.WeiboIcon;
import com.vallavex.qiye.Module.Share.Data.WeiboShareUtilty;
import com.vallavex.qiye.Module.Share.Data.WeiboUIConstant;
import com.vallavex.qiye.Module.Share.Data.getStatus;
import com.vallavex.qiye.bjfxzkyy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The platforms of the share list with their state. beBindCount counts the bound platforms and
 * beUsedCount the bound ones that are also enabled; both follow every setList.
 */
public class ShareListAdapter extends BaseAdapter {

	public int beBindCount = 0;
	public int beUsedCount = 0;

	private Context context;
	private List<WeiboAuthorizeInfo> list = new ArrayList<WeiboAuthorizeInfo>();

	public ShareListAdapter(Context context, List<WeiboAuthorizeInfo> list) {
		this.context = context;
		setList(list);
	}

	public void setList(List<WeiboAuthorizeInfo> list) {
		// A null list becomes an empty one, so getCount and getView never see null; ShareListUI
		// relies on this when it builds the adapter with null.
		this.list = list != null ? list : new ArrayList<WeiboAuthorizeInfo>();
		int bind = 0;
		int used = 0;
		for (WeiboAuthorizeInfo info : this.list) {
			// statusUnbind receives the context, which is why the constructor assigns context
			// before it calls setList.
			if (!getStatus.statusUnbind(context, info)) {
				bind++;
				// be_used is checked only for bound entries, so an unbound record with be_used 1
				// is not counted. Example: three records, two of them bound and one of those with
				// be_used 1, give beBindCount 2 and beUsedCount 1.
				if (info.be_used == 1) {
					used++;
				}
			}
		}
		beBindCount = bind;
		beUsedCount = used;
		notifyDataSetChanged();
	}

	public List<WeiboAuthorizeInfo> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public WeiboAuthorizeInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The platform id serves as the row id; the same id picks the icon and indexes
		// WeiboUIConstant.platName in getView.
		return list.get(position).plat_id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Rows are reused, so every view below is set on each call, not only when the row is
			// freshly inflated.
			view = LayoutInflater.from(context).inflate(R.layout.item_share_list, parent, false);
		}
		WeiboAuthorizeInfo info = list.get(position);
		boolean bound = !getStatus.statusUnbind(context, info);
		ImageView icon = (ImageView) view.findViewById(R.id.iv_share_item_icon);
		// The bound state picks between the B and N icon for the same plat_id.
		icon.setImageResource(bound ? WeiboIcon.getBIcon(info.plat_id) : WeiboIcon.getNIcon(info.plat_id));
		TextView name = (TextView) view.findViewById(R.id.tv_share_item_name);
		name.setText(WeiboUIConstant.platName[info.plat_id]);
		TextView user = (TextView) view.findViewById(R.id.tv_share_item_user);
		// An unbound row shows msg[3] in place of a username.
		user.setText(bound ? info.username : WeiboUIConstant.msg[3]);
		TextView state = (TextView) view.findViewById(R.id.tv_share_item_switch);
		if (!bound) {
			state.setText(R.string.share_item_bind);
		} else if (info.be_used == 1) {
			state.setText(R.string.share_item_on);
		} else {
			state.setText(R.string.share_item_off);
		}
		// setback2List is handed the position, the row and the whole list, after all texts are
		// set.
		WeiboShareUtilty.setback2List(position, view, list);
		return view;
	}
}
