/*
 * Plain holder for about text, a logo and a name, all null until assigned.
 */
package com.vallavex.qiye.Base.Model;

public class AboutInfo {

	public String about = null;
	public String logo = null;
	public String name = null;

}
