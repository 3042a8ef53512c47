/*
 * Builds a two-level category tree from the "value" array of a reply. A first pass turns every
 * entry whose parent_id reads "0" into a group node and records each group id's position.
 * right_child is then padded with one null slot per group. A second pass appends every entry whose
 * parent is a group to that group's slot. getGroupList and getChildList expose the two
 * index-aligned lists, and a group without children keeps null in its slot.
 */
package com.vallavex.qiye.Module.InfoConsulting.Data;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.ErrorMsg;
import com.vallavex.qiye.Module.InfoConsulting.UI.Adapter.InfoMuluApater.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息目录的数据解析
 */
public class InfoMuluData extends AbstractRequest {

	public InfoMuluData(String url) {
		super(url);

	}

	/**
	 * right_group.get(i) is a group node and right_child.get(i) holds its children, so the two
	 * lists are aligned by index.
	 */
	private List<TreeNode> right_group = new ArrayList<TreeNode>();
	private List<List<TreeNode>> right_child = new ArrayList<List<TreeNode>>();

	public List<TreeNode> getGroupList() {
		if (right_group == null) {
			right_group = new ArrayList<TreeNode>();
		}
		return right_group;
	}

	public List<List<TreeNode>> getChildList() {
		if (right_child == null) {
			right_child = new ArrayList<List<TreeNode>>();
		}
		return right_child;
	}

	@Override
	protected void parseRemaingInfo(String json)
			throws ErrorMsg, JSONException {
		initData(json);
	}

	/**
	 * JSON errors are caught and printed here rather than thrown, so a bad reply leaves the lists
	 * filled only up to the failing entry.
	 */
	private void initData(String jsonString) {

		if (jsonString != null) {

			try {
				JSONObject jobject = new JSONObject(jsonString);
				if (jobject != null) {

					JSONArray articleClassArray = jobject
							.getJSONArray("value");
					if (articleClassArray != null
							&& articleClassArray.length() > 0) {

						// Starts at -1 so the first group found gets index 0.
						int groupIndex = -1;
					
						// Maps a group's category id to its position in right_group; both the key
						// and the value are stored as strings.
						Map<String, String> hmGroupIndex = new HashMap<String, String>();
						Map<String, String> hmClassArrayIndex = new HashMap<String, String>();

						int catParentID, catID, catBaikeID, catStatus;
						String catName, catParentIDStr, catParentInfo;

						for (int i = 0; i < articleClassArray.length(); i++) {

							JSONObject articleClassParent = (JSONObject) articleClassArray
									.get(i);

							catParentID = articleClassParent
									.getInt("parent_id");
							catName = articleClassParent
									.getString("category_name");
							catID = articleClassParent.getInt("id");
							catBaikeID = articleClassParent.getInt("baike_id");
							catStatus = articleClassParent.getInt("status");

							// The test is on the text of parent_id, so a top-level entry is one
							// whose parent_id reads exactly "0".
							if (articleClassParent.getString("parent_id")
									.equals("0")) {
								groupIndex++;

								TreeNode treeNodeGroup = new TreeNode();
								treeNodeGroup.catname = catName;
								treeNodeGroup.baikeId = catBaikeID;
								treeNodeGroup.id = catID;// 一级栏目的ID
								treeNodeGroup.parentId = catParentID;
								treeNodeGroup.status = catStatus;

								right_group.add(treeNodeGroup);

								hmGroupIndex.put(String.valueOf(catID),
										String.valueOf(groupIndex));

								hmClassArrayIndex
										.put(String.valueOf(catID),
												String.valueOf(i));
							}
						}

						// Padding makes right_child.get(groupIndex) valid for every group;
						// consumers must handle null for groups that have no children.
						int childSize = hmGroupIndex.size();
						for (int i = 0; i < childSize; i++) {
							right_child.add(null);
						}

						for (int i = 0; i < articleClassArray.length(); i++) {

							JSONObject articleClassChild = (JSONObject) articleClassArray
									.get(i);

							catParentID = articleClassChild
									.getInt("parent_id");
							catName = articleClassChild
									.getString("category_name");
							catID = articleClassChild.getInt("id");
							catBaikeID = articleClassChild.getInt("baike_id");
							catStatus = articleClassChild.getInt("status");

							catParentIDStr = String.valueOf(catParentID);
							catParentInfo = hmGroupIndex.get(catParentIDStr);

							// Only entries whose parent is a group are kept. With groups id 5 at
							// index 0 and id 9 at index 1, an entry with parent_id 9 goes to slot
							// 1, while one with parent_id 12, the child of a child, is dropped.
							if (catParentInfo != null) {
								groupIndex = Integer.parseInt(catParentInfo);

								List<TreeNode> itemChild = right_child
										.get(groupIndex);

								TreeNode treeNodeChild = new TreeNode();
								treeNodeChild.catname = catName;
								treeNodeChild.baikeId = catBaikeID;
								treeNodeChild.id = catID;
								treeNodeChild.parentId = catParentID;
								treeNodeChild.status = catStatus;

								// The first child of a group creates its list and stores it in the
								// null slot; later children are appended to it.
								if (itemChild == null) {
									itemChild = new ArrayList<TreeNode>();
									itemChild.add(treeNodeChild);
									right_child.set(groupIndex, itemChild);
								} else {
									itemChild.add(treeNodeChild);
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	

}
