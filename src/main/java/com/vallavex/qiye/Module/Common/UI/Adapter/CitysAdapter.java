/*
 * Feeds an expandable list with provinces as groups and their cities as children. Both levels are
 * drawn through UITool row builders from each City's name. Groups and children are found by
 * position in the two lists passed in, which the adapter reads but never changes.
 */
package com.vallavex.qiye.Module.Common.UI.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.vallavex.qiye.Base.Model.City;
import com.vallavex.qiye.Base.Utils.UITool;

import java.util.List;

/**
 * 城市选择：省份为组，城市为子项。childCity.get(i) holds the cities of groupCity.get(i).
 */
public class CitysAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<City> groupCity;
	/**
	 * Must have an entry for every group. getChildrenCount indexes it by group position with no
	 * bounds or null check.
	 */
	private List<List<City>> childCity;

	public CitysAdapter(Context context, List<City> groupCity,
			List<List<City>> childCity) {
		this.context = context;
		this.groupCity = groupCity;
		this.childCity = childCity;
	}

	@Override
	public int getGroupCount() {
		return groupCity.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childCity.get(groupPosition).size();
	}

	@Override
	public City getGroup(int groupPosition) {
		return groupCity.get(groupPosition);
	}

	@Override
	public City getChild(int groupPosition, int childPosition) {
		return childCity.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds returns false. A child id also
		// repeats across groups.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// 直辖市等没有下级城市的省份不显示箭头
		return UITool.menuGroupView(context, convertView, parent,
				getGroup(groupPosition).getCityName(),
				getChildrenCount(groupPosition) > 0, isExpanded);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		return UITool.menuChildView(context, convertView, parent,
				getChild(groupPosition, childPosition).getCityName());
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every city row can be tapped.
		return true;
	}
}
