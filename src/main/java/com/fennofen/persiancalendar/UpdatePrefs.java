/*
 * Keeps update-prompt settings (text, link, title, two button labels, version, show and force
 * flags) in the private "myconfig_update" preferences file. All of these static accessors share
 * one static prefs and editor pair and call loadPrefs first, so TypoGraphy.appContext must be
 * non-null before the first call. Each setter commits synchronously.
 */
package com.fennofen.persiancalendar;

import android.content.SharedPreferences;

public class UpdatePrefs {

	public static SharedPreferences prefs;
	public static SharedPreferences.Editor editor;

	public static void loadPrefs() {

		// Reloaded on every call, and a fresh editor replaces the old one, so edits never carry
		// over between calls.
		prefs = TypoGraphy.appContext.getSharedPreferences("myconfig_update",android.content.Context.MODE_PRIVATE);
		editor = prefs.edit();

	}

	public static void saveUpdateInfo(String getupdatetext, String geturl,
			String gettitleup, String getbutton1text, String getbutton2text,
			String getnewversion, boolean shoupdate, boolean getisforceup) {

		// Each setter below reloads and commits on its own, so the eight values are written as
		// eight separate commits rather than one atomic save.
		loadPrefs();

		saveUpdateText(getupdatetext);
		setUrl(geturl);
		setTitle(gettitleup);
		setButton1Text(getbutton1text);
		setButton2Text(getbutton2text);
		setNewVersion(getnewversion);
		setAutoUpdate(shoupdate);
		setForceUpdate(getisforceup);
	
	}

	public static void saveUpdateText(String text) {

		loadPrefs(); editor.putString("getupdatetext",text).commit();

	}

	public static String getUpdateText() {

		// Returns the built-in default text when no update text has been saved.
		loadPrefs(); return prefs.getString("getupdatetext", "\u062f\u0627\u0646\u0644\u0648\u062f \u0646\u0633\u062e\u0647 \u062c\u062f\u06cc\u062f");

	}

	public static void setUrl(String geturl) {

		loadPrefs();
		editor.putString("geturl", geturl).commit();
	}

	public static String getUrl() {
	
		loadPrefs();
		// Falls back to a bare scheme prefix when no URL is stored.
		return prefs.getString("geturl", "https://");
		
	}

	public static void setTitle(String gettitleup) {

		loadPrefs();
		editor.putString("gettitleup", gettitleup).commit();
	
	}

	public static void setButton1Text(String button1) {
    
		loadPrefs();
		editor.putString("getbutton1text", button1).commit();
	
    }

	public static void setButton2Text(String button2) {
    
		loadPrefs();
		editor.putString("getbutton2text", button2).commit();
	
	}

	public static boolean isAutoUpdate() {

		loadPrefs();
	    return prefs.getBoolean("shoupdate", false);

	}

	public static void setNewVersion(String getnewversion) {

		loadPrefs(); editor.putString("getnewversion", getnewversion).commit();
	
	}
	
	public static String getNewVersion() {
		
		loadPrefs();
		// Defaults to "0" when no version is saved; the version is stored as a string, not a
		// number.
		return prefs.getString("getnewversion", "0");

    	}

	public static void setAutoUpdate(boolean shoupdate) {

		loadPrefs();
		editor.putBoolean("shoupdate", shoupdate).commit();	

	}

	public static void setForceUpdate(boolean getisforceup) {
	
		loadPrefs();
		editor.putBoolean("getisforceup", getisforceup).commit();
	
	}

	public static boolean isForceUpdate() {

		loadPrefs();
		return prefs.getBoolean("getisforceup", false);

	}

}
