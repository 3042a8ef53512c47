/*
 * Collects the outcome of one share attempt across the four platforms. WeiboUIConstant.sendMessage
 * reads it and turns each field into Handler messages.
 */
package com.vallavex.qiye.Module.Share.Data;

import java.io.Serializable;

public class WeiboResult implements Serializable {

	private static final long serialVersionUID = -8435013684595471114L;
	/**
	 * The defaults count as no outcome, so sendMessage posts nothing for a platform until the
	 * share code sets its fields.
	 */
	public int renren_result = -1;
	public boolean renren_failed = false;
	public int renren_post_id = -1;

	public int sina_id = 0;
	public boolean sina_failed = false;
	public String sina_error;
	public int sina_error_code = 0;
	public String sina_request;

	/**
	 * tencent_ret counts as success only when it is 0, so its -1 default does not read as a
	 * success.
	 */
	public int tencent_ret = -1;
	public int tencent_errcode = -1;
	public boolean tencent_falied = false;
	public String tencent_msg;

	public boolean wangyi_failed = false;
	public String wangyi_user_id;

	/**
	 * A finish value of 1 makes sendMessage add a final SHARE_SUCCESS_COUNT message.
	 */
	public int finish = 0;

	// 封装前三个
	public int flag = -1;
	public int failed_count = 0;
	public int success_coutn = 0;
}
