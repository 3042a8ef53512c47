/*
 * Plain holder for the summary of one advertising pull: which notice to show and how many are new.
 */
package com.vallavex.qiye.Base.Model;

/**
 * 一条广告通知
 */
public class Advertise {
	public int noticeID;			//广告ID（通知栏显示的那一条）
	public String title;			//标题
	public String packagename;		//包名
	public String serids;			//新拉取的ID，以逗号开头拼接，如",5,7"
	public int count;				//新广告条数
}
