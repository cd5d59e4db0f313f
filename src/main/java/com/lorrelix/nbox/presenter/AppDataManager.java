/*
 * Builds a list and a map of the installed apps the user may pick from: non-system apps, plus
 * system apps that either receive SMS_DELIVER broadcasts or are listed in isIgnoredApp. init
 * stores the context, rebuilds both collections, then initialises WhiteListManager with the same
 * context. reInit runs clear and init under the class lock that getAppPackages also takes.
 * getAppItem and getAppIcon look items and icons up by package name. Every method that reaches
 * PackageManager needs init to have run after the last clear.
 */
package com.lorrelix.nbox.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Process;

import com.lorrelix.nbox.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppDataManager
{
	/**
	 * Package names in the order getInstalledApplications returned them; getAppPackages hands out
	 * copies of it.
	 */
	private List appPackages = new ArrayList();
	
	/**
	 * Maps package name to AppItem; a later item with the same name replaces the earlier one.
	 */
	private Map appItemMap = new HashMap();
	
	private Context context;
	
	/**
	 * Created lazily by getInstance, with a second check inside the class lock so that two threads
	 * racing past the first check build only one instance.
	 */
	private static AppDataManager instance;

	public static AppDataManager getInstance()
	{
		if (instance == null)
		{
			synchronized (AppDataManager.class)
			{
				if (instance == null)
				{
					instance = new AppDataManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Collects the package of every broadcast receiver that resolves the SMS_DELIVER action. A
	 * package with several such receivers appears several times, which the contains() test in
	 * initAllList does not mind.
	 */
	private ArrayList getSmsReceiverPackages()
	{
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent();
		intent.setAction("android.provider.Telephony.SMS_DELIVER");
		List<ResolveInfo> resolveInfos = pm.queryBroadcastReceivers(intent, PackageManager.GET_INTENT_FILTERS);
		ArrayList receivers = new ArrayList();
		for(int i = 0;i < resolveInfos.size();i ++ )
		{
			ResolveInfo info = resolveInfos.get(i);
			String packageName = info.activityInfo.packageName;
			receivers.add(packageName);
		}
		return receivers;
	}

	private void initAllList()
	{
		LogUtil.debug("AppDataManager", "InitAllList enter");
		// Both collections are cleared first, so a repeated init drops apps that have since been
		// uninstalled.
		appPackages.clear();
		appItemMap.clear();
		PackageManager manager = context.getPackageManager();
		ArrayList receivers = getSmsReceiverPackages();
		List<ApplicationInfo> apps = manager.getInstalledApplications(0);
		Iterator<ApplicationInfo> it = apps.iterator();
		while (it.hasNext())
		{
			ApplicationInfo info = it.next();
			
			//如果是系统程序，但却接收短信，则不过滤并加入列表；如果是系统程序，不接收短信，则将其过滤
			if(isSystemApp(info) && !receivers.contains(info.packageName) && !isIgnoredApp(info.packageName))
			{
				// A system app is skipped only when it neither receives SMS_DELIVER nor passes
				// isIgnoredApp. For example, a FLAG_SYSTEM app with no SMS receiver that is not in
				// that list never reaches the map.
				continue;
			}
			AppItem item = new AppItem(this);
			// loadLabel falls back to the package name when the app has no label, so the empty
			// default is replaced here.
			item.label = info.loadLabel(manager).toString();
			item.packageName = info.packageName;
			appItemMap.put(item.packageName, item);
			appPackages.add(info.packageName);
		}
		
		LogUtil.debug("AppDataManager", "InitAllList m_listAllTruly size:" + appPackages.size());
	}

	public AppItem getAppItem(String packageName)
	{
		return (AppItem)appItemMap.get(packageName);
	}

	public void init(Context c)
	{
		this.context = c;
		initAllList();
		WhiteListManager.getInstance().init(c);
	}

	/**
	 * The package-name checks run before the uid and flag tests, so they override them. Uids below
	 * FIRST_APPLICATION_UID belong to the system. A null info counts as not a system app.
	 */
	public boolean isSystemApp(ApplicationInfo info)
	{
		if (info == null)
		{
			return false;
		}
		if(info.packageName.equals("com.samsung.SMT"))
		{
			return false;
		}
		if(info.packageName.equals("com.google.android.tts"))
		{
			return false;
		}
		if(info.packageName.equals("com.pcmgr.falcon"))
		{
			return true;
		}
		if(info.uid < Process.FIRST_APPLICATION_UID)
		{
			return true;
		}
		if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
			return true;
		if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
			return true;
		return false;
	}

	/**
	 * Returns null when the package is not installed or when decoding the icon runs out of memory;
	 * both errors are printed and swallowed rather than thrown.
	 */
	public Drawable getAppIcon(String packageName)
	{
		Drawable appIcon = null;
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try
		{
			pi = pm.getPackageInfo(packageName, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		if (pi != null)
		{
			try
			{
				appIcon = pi.applicationInfo.loadIcon(pm);
			}
			catch (OutOfMemoryError e)
			{
				e.printStackTrace();
			}
		}
		return appIcon;
	}

	public void clear()
	{
		// With the context dropped, getAppIcon and the list rebuild cannot reach PackageManager
		// until init supplies a new context.
		this.context = null;
		appPackages.clear();
		appItemMap.clear();
	}

	/**
	 * Holds the same class lock as getAppPackages, which hands out a copy, so callers never see
	 * the list that this method clears and refills.
	 */
	public void reInit(Context context)
	{
		synchronized (AppDataManager.class)
		{
			LogUtil.trace("AppDataManager", "reInit() enter Thread id: " + Thread.currentThread().getId());
			clear();
			init(context);
			LogUtil.trace("AppDataManager", "reInit() leave Thread id: " + Thread.currentThread().getId());
		}
	}

	public List getAppPackages()
	{
		synchronized (AppDataManager.class)
		{
			return new ArrayList(appPackages);
		}
	}

	/**
	 * Packages that initAllList keeps even when isSystemApp calls them system apps. packageName
	 * must be non-null: the first two tests tolerate null, but the third calls equals on it.
	 */
	public boolean isIgnoredApp(String packageName)
	{
		return "com.tencent.mm".equals(packageName)
				|| "com.tencent.mobileqq".equals(packageName)
				|| packageName.equals("com.google.android.talk")
				|| packageName.equals("com.google.android.gm")
				|| packageName.equals("com.google.android.calendar");
	}

	/**
	 * Public, so callers can build instances besides the shared one from getInstance.
	 */
	public AppDataManager()
	{
		
	}
}
