/*
 * Plain record pairing a contact name with a package name through public fields.
 */
package com.lorrelix.nbox.manager;

public class ImportantContact {

	// 联系人信息，包括包名和联系人名
	public String contactName;
	public String packageName;
	
}
