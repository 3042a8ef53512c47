/*
 * Result of a submission: a message that defaults to empty and a status that defaults to 0.
 */
package com.vallavex.qiye.Base.Model;

public class CommitModel {

	public String strMsg = "";
	public int status = 0;

}
