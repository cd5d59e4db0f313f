/*
 * Keeps a list of important contacts, each a package name and contact name, mirrored in the
 * private file importantcontacts.xml. The file is a root element of contact elements with pkg and
 * name attributes. The list loads lazily on the first getContacts, addContact or removeContact, or
 * eagerly through loadContacts. Each add or remove rewrites the whole file. Errors are printed and
 * swallowed, so a failed read leaves whatever was parsed before the failure.
 */
package com.lorrelix.nbox.manager;

import android.content.Context;

import com.lorrelix.nbox.util.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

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

public class ImportantContactManager {
	/**
	 * Null until the first read; the null test in callers is what triggers the lazy load.
	 */
	ArrayList contacts;

	/**
	 * Always starts a fresh list, so earlier in-memory contents are dropped. With a null context
	 * the list stays empty and no file is touched.
	 */
	private void readContacts(Context ctx) {
		contacts = new ArrayList();
		if (ctx != null) {
			FileInputStream inputStream = null;
			try {
				// A missing file is printed and yields an empty list.
				inputStream = ctx.openFileInput("importantcontacts.xml");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			if (inputStream != null) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				try {
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document document = builder.parse(inputStream);
					Element root = document.getDocumentElement();
					NodeList contactNodes = root.getChildNodes();

					for (int i = 0; i < contactNodes.getLength(); i++) {
						// The cast needs every child of root to be an element. writeContacts
						// produces exactly that, with no text between contact elements.
						Element contactElement = (Element) contactNodes.item(i);

						ImportantContact contact = new ImportantContact();
						// A missing attribute reads as an empty string, not null.
						contact.packageName = contactElement.getAttribute("pkg");
						contact.contactName = contactElement.getAttribute("name");
						contacts.add(contact);

						LogUtil.debug("ImportantContactManager", "pkg:" + contact.packageName);
						LogUtil.debug("ImportantContactManager", "name:" + contact.contactName);
					}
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
	 * Rewrites the whole file from the in-memory list. MODE_PRIVATE replaces the previous contents, so
	 * anything not in contacts is dropped from disk.
	 */
	private void writeContacts(Context ctx) {
		LogUtil.debug("ImportantContactManager", "commit()");
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.newDocument();
			Element root = document.createElement("root");
			document.appendChild(root);
			// contacts must already be loaded, and every caller reads it first. An empty list
			// writes a bare root element.
			Iterator itr = contacts.iterator();
			while (itr.hasNext()) {
				ImportantContact contact = (ImportantContact) itr.next();
				Element element = document.createElement("contact");
				element.setAttribute("pkg", contact.packageName);
				element.setAttribute("name", contact.contactName);
				root.appendChild(element);
			}
			
			FileOutputStream outStream = ctx.openFileOutput("importantcontacts.xml", Context.MODE_PRIVATE);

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
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Re-reads even when already loaded and replaces the list object, so a list returned earlier
	 * by getContacts is no longer the one being updated.
	 */
	public void loadContacts(Context ctx) {
		readContacts(ctx);
	}
	
	/**
	 * Appends without a duplicate check, so adding the same pair twice stores it twice. A null
	 * context does nothing.
	 */
	public void addContact(Context ctx, String packageName, String contactName) {
		if (ctx != null) {
			if (contacts == null) {
				readContacts(ctx);
			}
			ImportantContact contact = new ImportantContact();
			contact.packageName = packageName;
			contact.contactName = contactName;
			contacts.add(contact);
			writeContacts(ctx);
		}
	}
	
	/**
	 * Returns the live list. A first call with a null context caches an empty list, and later
	 * calls never read the file.
	 */
	public ArrayList getContacts(Context ctx) {
		if (contacts == null) {
			readContacts(ctx);
		}
		return contacts;
	}
	
	/**
	 * Removes only the first entry matching both names and stops iterating right after the
	 * removal. The file is rewritten even when nothing matched.
	 */
	public void removeContact(Context ctx, String packageName, String contactName) {
		if (ctx != null) {
			if (contacts == null) {
				readContacts(ctx);
			}
			Iterator itr = contacts.iterator();
			while (itr.hasNext()) {
				ImportantContact contact = (ImportantContact) itr.next();
				if (contact.packageName.equals(packageName) && contact.contactName.equals(contactName)) {
					contacts.remove(contact);
					break;
				}
			}
			writeContacts(ctx);
		}
	}

}
