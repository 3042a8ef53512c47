/*
 * Serializable instance counterpart of several static ApkUpdateInfo fields. Its status likewise
 * starts at -1.
 */
package com.vallavex.qiye.Base.Model;

import java.io.Serializable;

public class MantullyUpdataInfo implements Serializable{
	
	private static final long serialVersionUID = 5980692251431215803L;
	
	public String serverVersionName = null;
	public String updateContent = null;
	public String downloadURL = null;
	public String appName = null;
	public int status = -1;
}
