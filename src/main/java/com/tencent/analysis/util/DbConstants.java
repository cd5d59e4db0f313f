/*
 * Names the analysis database file and a directory prefix built with the platform path separator.
 */
package com.tencent.analysis.util;

import java.io.File;

public class DbConstants {
	public static String dbFileName = "wxop_tencent_analysis.db";
	public static final String dbDirPrefix = "tencent.mta"+File.separator+"datawxop_";
	
}
