/*
 * Same shape as CommitModel, except that strMsg defaults to null instead of an empty string.
 */
package com.vallavex.qiye.Base.Model;

/**
 * 反馈建议提交后的反馈信息
 */
public class DisscutionCommitModel {
	public String strMsg = null;
	public int status = 0;
}
