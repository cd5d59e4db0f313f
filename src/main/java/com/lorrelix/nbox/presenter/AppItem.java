/*
 * Label and package name of one app listed by AppDataManager, linked back to that manager.
 */
package com.lorrelix.nbox.presenter;

public class AppItem
{
	final AppDataManager owner;
	public String label;
	public String packageName;
	
	public AppItem(AppDataManager owner)
	{
		this.owner = owner;
		label = "";
		packageName = "";
	}
}
