/*
 * Shared holder of a WhiteListStore. init creates the store, loads the white list and refreshes
 * the installed apps; every other method delegates to that store, so init must run first.
 */
package com.lorrelix.nbox.presenter;

import android.content.Context;

import com.lorrelix.nbox.model.WhiteListStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个工具类，读取和修改白名单列表
 */
public class WhiteListManager
{
	private Context context = null;
	private WhiteListStore store = null;
	private static WhiteListManager instance = null;

	public static WhiteListManager getInstance()
	{
		if (instance == null)
		{
			instance = new WhiteListManager();
		}

		return instance;
	}

	public void init(Context c)
	{
		context = c;
		store = new WhiteListStore();
		store.initWhiteList(c);
		store.refreshInstalledApps();
	}

	/**
	 * Returns whatever the store holds; handleNotification drops packages that are absent from it.
	 */
	public ArrayList getWhiteList()
	{
		return store.getWhiteList();
	}

	public void saveWhiteList(Context c)
	{
		store.commit(c);
	}

	public List getWhiteListPackages()
	{
		return store.getInstalledApps();
	}

}
