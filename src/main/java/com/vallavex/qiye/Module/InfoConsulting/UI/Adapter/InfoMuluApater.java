/*
 * Adapter for the two-level category menu: groups are top categories and children.get(i) holds the
 * sub-categories of groups.get(i). Both lists are the ones TabActivity refills in place, so
 * changes show after notifyDataSetChanged. Row views come from UITool; the group row is told
 * whether it has children and whether it is expanded.
 */
package com.vallavex.qiye.Module.InfoConsulting.UI.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.vallavex.qiye.Base.Utils.UITool;

import java.util.List;

/**
 * 资讯分类目录（右侧菜单）：一级分类为组，二级分类为子项。
 * The child list has one slot per group; a group without sub-categories has a null slot.
 */
public class InfoMuluApater extends BaseExpandableListAdapter {

	/**
	 * 一个分类
	 */
	public static class TreeNode {
		/**
		 * id is the value TabActivity sends to InfoUI on a pick and also this node's row id.
		 */
		public String catname;
		public int baikeId;
		public int id;
		public int parentId;
		public int status;
	}

	private Context context;
	private List<TreeNode> groups;
	private List<List<TreeNode>> children;

	public InfoMuluApater(Context context, List<TreeNode> groups,
			List<List<TreeNode>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with no slot or a null slot counts 0 children, which makes TabActivity treat a
		// click on it as a pick.
		if (groupPosition >= children.size()) {
			return 0;
		}
		List<TreeNode> list = children.get(groupPosition);
		return list == null ? 0 : list.size();
	}

	@Override
	public TreeNode getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public TreeNode getChild(int groupPosition, int childPosition) {
		// Only reached for positions counted by getChildrenCount, so the slot here is not null.
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groups.get(groupPosition).id;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getChild(groupPosition, childPosition).id;
	}

	@Override
	public boolean hasStableIds() {
		// Stable ids rely on category ids being unique within the tree.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		return UITool.menuGroupView(context, convertView, parent,
				getGroup(groupPosition).catname,
				getChildrenCount(groupPosition) > 0, isExpanded);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		return UITool.menuChildView(context, convertView, parent,
				getChild(groupPosition, childPosition).catname);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
