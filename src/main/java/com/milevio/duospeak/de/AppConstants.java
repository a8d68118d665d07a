/*
 * Holds the shared names and ids that link the app's parts: asset and private folder names,
 * fragment argument keys, and the action names and bundle keys of the in-app broadcasts that
 * fragments send and the main activity handles. generateInternalIntentFilter gathers those action
 * names into one filter for registering the receiver, and getLogTag builds log tags with a common
 * prefix.
 */
package com.milevio.duospeak.de;

import android.content.IntentFilter;

public class AppConstants {
	public static final String DIALOG_TAG = "dialog-tag";

	//Folders
	public static final String RECORDINGSFOLDER = "recordings";
	/**
	 * Name passed to Context.getDir for the private folder that holds one user-data JSON file per
	 * topic.
	 */
	public static final String USERDATAFOLDER = "userdata";
	public static final String MP3FOLDER = "mp3";
	/**
	 * Root asset folder; a language's topic JSON files are read from language/<language>/json.
	 */
	public static final String LANGUAGEFOLDER = "language";
	public static final String IMAGENOTFOUND = "misc/imagenotfound.png";

	//Argument tags
	public static final String TOPIC_PARCEL_ARGUMENT = "topic_parcel";
	public static final String PHRASE_LIST_PARCEL_ARGUMENT = "phrase-list_parcel";
	public static final String PHRASE_PARCEL_ARGUMENT = "phrase_parcel";
	public static final String PHRASEUSERDATA_LIST_PARCEL_ARGUMENT = "phrase-userdata-list_parcel";
	public static final String LANG_ARGUMENT = "language";
	public static final String PLAY_SLOW_ARGUMENT = "play-audio-slow";

	//tags for local broadcast messages
	public static final String LOCAL_BROADCAST_BUNDLE_KEY = "LOCAL-BROADCAST-BUNDLE_KEY";

	/**
	 * Action bar title and icon updates
	 */
	public static final String UPDATE_TITLE = "LOCAL-BROADCAST-UPDATE-TITLE";
	public static final String UPDATE_TITLE_ARG0 = "TITLE";
	public static final String UPDATE_ACTIONBAR_ICON = "LOCAL-BROADCAST-UPDATE-ICON";
	public static final String UPDATE_ACTIONBAR_ICON_ARG0 = "RESOURCE-ID";
	/**
	 * Up navigation
	 */
	public static final String UPDATE_ENABLE_UP_NAVI = "LOCAL-BROADCAST-UPDATE-ENABLE-UP-NAVI";
	public static final String UPDATE_DISABLE_UP_NAVI = "LOCAL-BROADCAST-UPDATE-DISABLE-UP-NAVI";
	/**
	 * Bottom menu
	 */
	public static final String UPDATE_ACTIONBAR_ENABLE_BOTTOM_MENU = "LOCAL-BROADCAST-UPDATE-ENABLE-BOTTOM-MENU";
	public static final String UPDATE_ACTIONBAR_DISABLE_BOTTOM_MENU = "LOCAL-BROADCAST-UPDATE-DISABLE-BOTTOM-MENU";
	/**
	 * Top menu
	 */
	public static final String UPDATE_ACTIONBAR_SET_TOP_MENU = "LOCAL-BROADCAST-UPDATE-SET-TOP-MENU";
	/**
	 * Bundle key for the int menu id, which must be one of the four values below; the activity's
	 * menu switch logs an error and inflates no menu for any other value.
	 */
	public static final String UPDATE_ACTIONBAR_SET_TOP_MENU_ARG0 = "MENU-ID";
	public static final int UPDATE_ACTIONBAR_SET_TOP_MENU_MAIN = 1;
	public static final int UPDATE_ACTIONBAR_SET_TOP_MENU_PHRASE = 2;
	public static final int UPDATE_ACTIONBAR_SET_TOP_MENU_LANGUAGE = 3;
	public static final int UPDATE_ACTIONBAR_SET_TOP_MENU_INFO = 4;

	/**
	 * Lists all seven broadcast actions above; an action left out here never reaches the
	 * activity's receiver, even when a fragment sends it.
	 */
	public static IntentFilter generateInternalIntentFilter() {
		IntentFilter f = new IntentFilter();
		String[] intents = new String[] { UPDATE_TITLE,
				UPDATE_ACTIONBAR_ICON,
				UPDATE_ENABLE_UP_NAVI, UPDATE_DISABLE_UP_NAVI,
				UPDATE_ACTIONBAR_ENABLE_BOTTOM_MENU,
				UPDATE_ACTIONBAR_DISABLE_BOTTOM_MENU,
				UPDATE_ACTIONBAR_SET_TOP_MENU};

		for(String s : intents) {
			f.addAction(s);
		}

		return f;
	}

	private static final String TAG = getLogTag("AppConstants");

	/**
	 * For example, getLogTag("JsonHelper") gives "DuoSpeak.JsonHelper".
	 */
	public static String getLogTag(String local) {
		return String.format("%s.%s", "DuoSpeak", local);
	}
}
