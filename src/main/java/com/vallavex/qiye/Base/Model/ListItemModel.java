/*
 * item_type stays -1 until set, and the reader must cast item_obj according to it.
 */
package com.vallavex.qiye.Base.Model;

/**
 * 类说明 ： ListView中的Item信息,保存信息以及类型,根据类型显示不同样式的ListViewItem
 */
public class ListItemModel {
	public Object item_obj = null;
	public int item_type = -1;
}
