/*
 * Maintains the notification whitelist of package names, stored in the private file
 * notificationwhitelist.xml as white elements with an app attribute. On first use the file is
 * seeded from the asset whitelist_config.xml. initWhiteList then parses it and drops duplicates
 * and packages AppDataManager does not list as installed. commit writes the in-memory list back
 * over the file's old entries. Separately, the installed subset of DEFAULT_APPS is cached. Errors
 * are printed and swallowed.
 */
package com.lorrelix.nbox.model;

import android.content.Context;
import android.content.res.AssetManager;

import com.lorrelix.nbox.presenter.AppDataManager;
import com.lorrelix.nbox.util.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WhiteListStore {

	/**
	 * Fixed candidate packages; only their installed subset is exposed, through getInstalledApps.
	 */
	private static final String[] DEFAULT_APPS = new String[] {
			"com.whatsapp", "com.instagram.android", "com.facebook.katana", "com.twitter.android", "com.tencent.mm",
			"jp.naver.line.android", "com.google.android.gm", "com.tencent.mobileqq", "com.facebook.orca",
			"org.telegram.messenger", "com.google.android.talk", "com.textra" };

	/**
	 * Starts empty and is only ever replaced by a parsed list, so getWhiteList never returns null.
	 */
	private ArrayList whiteList = new ArrayList();
	/**
	 * Null until getInstalledApps or refreshInstalledApps builds it.
	 */
	private ArrayList installedApps;

	/**
	 * Returns an empty list on any parse failure, so a broken file reads as an empty whitelist.
	 */
	private ArrayList parseXml(InputStream inputStream) {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		ArrayList list = new ArrayList();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(inputStream);
			Element root = document.getDocumentElement();
			// Matches white elements at any depth under the root, not only direct children.
			NodeList whiteConfigs = root.getElementsByTagName("white");

			// The set drops duplicate app values, so the list order is unspecified rather than
			// file order. An element without app contributes an empty string.
			Set set = new HashSet();
			for (int i = 0; i < whiteConfigs.getLength(); ++i) {
				Element white = (Element) whiteConfigs.item(i);
				set.add(white.getAttribute("app"));
			}
			list.addAll(set);

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Seeds the file from assets if it is absent, then opens it; returns null if it still cannot
	 * be opened. The caller closes the stream.
	 */
	private InputStream loadXml(Context context) {
		LogUtil.info("WhiteListManager", "loadXml()");
		InputStream inputStream = null;
		if (!hasConfigFile(context)) {
			copyDefaultConfig(context);
		}
		try {
			inputStream = context.openFileInput("notificationwhitelist.xml");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return inputStream;

	}

	private boolean hasConfigFile(Context ctx) {
		boolean hasConfigFile = false;
		try {
			InputStream in = ctx.openFileInput("notificationwhitelist.xml");
			if (in != null) {
				hasConfigFile = true;
			}
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return hasConfigFile;
	}

	/**
	 * Rebuilds the cache every time, keeping DEFAULT_APPS order. For example, with only com.textra
	 * and com.whatsapp installed, the result is [com.whatsapp, com.textra].
	 */
	public void refreshInstalledApps() {
		installedApps = new ArrayList();

		List appList = AppDataManager.getInstance().getAppPackages();
		for (int i = 0; i < DEFAULT_APPS.length; ++i) {
			if (appList.contains(DEFAULT_APPS[i])) {
				installedApps.add(DEFAULT_APPS[i]);
			}
		}
	}

	public void initWhiteList(Context context) {
		LogUtil.info("WhiteListManager", "initWhiteList() Enter");

		InputStream inputStream = loadXml(context);
		if (inputStream != null) {
			// When the file cannot be opened, this is skipped and the previous list is kept.
			whiteList = parseXml(inputStream);
			LogUtil.debug("WhiteListManager", "mWhiteList parseXml:" + whiteList);

			List appList = AppDataManager.getInstance().getAppPackages();

			// 移除未安装的 app
			ArrayList removedList = new ArrayList();
			// Removals are gathered and applied after the loop, because removing inside the
			// for-each loop would throw ConcurrentModificationException.
			for (String app: (ArrayList<String>) whiteList) {
				if (!appList.contains(app)) {
					removedList.add(app);
				}
			}
			whiteList.removeAll(removedList);

		}
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		LogUtil.info("WhiteListManager", "initWhiteList() Leave" + whiteList);
	}

	/**
	 * Builds the same cache as refreshInstalledApps, but only on the first call; later calls
	 * return it unchanged even if installed apps change.
	 */
	public List getInstalledApps() {
		if (installedApps == null) {
			installedApps = new ArrayList();
			List appList = AppDataManager.getInstance().getAppPackages();
			for (int i = 0; i < DEFAULT_APPS.length; ++i) {
				if (appList.contains(DEFAULT_APPS[i])) {
					installedApps.add(DEFAULT_APPS[i]);
				}
			}
		}
		return installedApps;
	}

	/**
	 * The file must already exist, otherwise nothing is written. The parsed document keeps its
	 * root element while its children are replaced by one white element per list entry, in list
	 * order.
	 */
	public void commit(Context ctx) {
		LogUtil.info("WhiteListManager", "commit() list=" + whiteList);

		if (ctx != null) {
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			
			InputStream inputStream = null;
			try {
				inputStream = ctx.openFileInput("notificationwhitelist.xml");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			if (inputStream != null) {
				try {
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document document = builder.parse(inputStream);
					Element root = document.getDocumentElement();
					// The count is taken once and the first child removed that many times, since
					// the live node list shrinks. Three children mean three removals and an empty
					// root; text nodes count as children.
					int originAppCount = root.getChildNodes().getLength();
					for (int i = 0; i < originAppCount; ++i) {
						root.removeChild(root.getFirstChild());
					}
					
					Iterator itr = whiteList.iterator();
					while (itr.hasNext()) {
						String packageName = (String) itr.next();
						Element eNew = document.createElement("white");
						eNew.setAttribute("app", packageName);
						root.appendChild(eNew);
					}
					
					LogUtil.debug("WhiteListManager", "root children num:::" + root.getChildNodes().getLength());

					// MODE_PRIVATE truncates the file before the transformed document is written.
					FileOutputStream outStream = ctx.openFileOutput("notificationwhitelist.xml", Context.MODE_PRIVATE);
					
					TransformerFactory tf = TransformerFactory.newInstance();
					DOMSource source = new DOMSource(document);
					Transformer transformer = null;
					try {
						transformer = tf.newTransformer();
					} catch (TransformerConfigurationException e) {
						e.printStackTrace();
					}
					transformer.setOutputProperty("encoding", "utf-8");
					StreamResult result = new StreamResult(outStream);
					try {
						transformer.transform(source, result);
					} catch (TransformerException e) {
						e.printStackTrace();
					}
					
					outStream.close();
					
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Returns the live list; changes made through it reach disk only on commit.
	 */
	public ArrayList getWhiteList() {
		return whiteList;
	}

	/**
	 * Copies the asset byte for byte into the private file, but only when that file cannot already
	 * be opened. A missing asset leaves nothing written.
	 */
	public void copyDefaultConfig(Context context) {
		LogUtil.debug("WhiteListManager", "CopyDefaultConfig enter");

		AssetManager am = context.getAssets();
		InputStream is = null;
		try {
			is = am.open("whitelist_config.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (is != null) {

			FileInputStream existingFile = null;
			try {
				existingFile = context.openFileInput("notificationwhitelist.xml");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (existingFile == null) {
				try {
					FileOutputStream os = context.openFileOutput("notificationwhitelist.xml", Context.MODE_PRIVATE);
					int length;
					byte[] buffer = new byte[1024];
					while ((length = is.read(buffer)) != -1) {
						os.write(buffer, 0, length);
					}
					is.close();
					os.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				LogUtil.debug("WhiteListManager", "CopyDefaultConfig leave");
			}
		}
	}
	
}
