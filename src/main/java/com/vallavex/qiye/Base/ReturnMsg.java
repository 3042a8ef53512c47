/*
 * Outcome of an operation. toString reports only code and message, for example code=0,msg=null,
 * and leaves out succeed.
 */
package com.vallavex.qiye.Base;

public class ReturnMsg {
	public boolean succeed;// 操作成功与否
	public String retMsg;// 返回信息
	public int retCode;// 返回错误码

	@Override
	public String toString() {
		return "code=" + retCode + "," + "msg=" + retMsg;
	}
}
