/*
 * Turns each action-bar change into a local broadcast whose action is one of the AppConstants
 * names and whose extras carry one bundle, which the activity's receiver reads. A caller needs
 * only a Context, and a message takes effect only while that receiver is registered.
 */
package com.milevio.duospeak.de;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Helper methods that broadcast intents to communicate back to the DuoSpeakActivity
 * without needing a reference to it.
 */
public abstract class LocalBroadcastHelper {
	private static final String TAG = AppConstants.getLogTag("LocalBroadcastHelper");

	/**
	 * Each message puts its bundle under LOCAL_BROADCAST_BUNDLE_KEY, even when the bundle is
	 * empty, so every message from this class carries one.
	 */
	private static void sendMessage(Context c, String intentName, Bundle b) {
		Intent intent = new Intent(intentName);
		intent.putExtra(AppConstants.LOCAL_BROADCAST_BUNDLE_KEY, b);
		LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
	}
	
	/**
	 * resourceId should be a drawable id; the activity sets it on the image view with id
	 * android.R.id.home.
	 */
	public static void setActionBarIconResource(Context c, int resourceId) {
		Bundle b = new Bundle();
		b.putInt(AppConstants.UPDATE_ACTIONBAR_ICON_ARG0, resourceId);
		sendMessage(c, AppConstants.UPDATE_ACTIONBAR_ICON, b);
	}

	public static void disableUpNavigation(Context c) {
		Bundle b = new Bundle();
		sendMessage(c, AppConstants.UPDATE_DISABLE_UP_NAVI, b);
	}
	
	public static void enableUpNavigation(Context c) {
		Bundle b = new Bundle();
		sendMessage(c, AppConstants.UPDATE_ENABLE_UP_NAVI, b);
	}

	public static void enableBottomMenu(Context c) {
		Bundle b = new Bundle();
		sendMessage(c, AppConstants.UPDATE_ACTIONBAR_ENABLE_BOTTOM_MENU, b);
	}
	
	public static void disableBottomMenu(Context c) {
		Bundle b = new Bundle();
		sendMessage(c, AppConstants.UPDATE_ACTIONBAR_DISABLE_BOTTOM_MENU, b);
	}

	/**
	 * The four top-menu methods differ only in the id they send; the activity stores it and
	 * rebuilds its options menu, so this one selects the language menu (3).
	 */
	public static void enableLanguageTopMenu(Context c) {
		Bundle b = new Bundle();
		b.putInt(AppConstants.UPDATE_ACTIONBAR_SET_TOP_MENU_ARG0, AppConstants.UPDATE_ACTIONBAR_SET_TOP_MENU_LANGUAGE);
		sendMessage(c, AppConstants.UPDATE_ACTIONBAR_SET_TOP_MENU, b);
	}

	public static void enablePhraseTopMenu(Context c) {
		Bundle b = new Bundle();
		b.putInt(AppConstants.UPDATE_ACTIONBAR_SET_TOP_MENU_ARG0, AppConstants.UPDATE_ACTIONBAR_SET_TOP_MENU_PHRASE);
		sendMessage(c, AppConstants.UPDATE_ACTIONBAR_SET_TOP_MENU, b);
		
	}

	public static void enableMainTopMenu(Context c) {
		Bundle b = new Bundle();
		b.putInt(AppConstants.UPDATE_ACTIONBAR_SET_TOP_MENU_ARG0, AppConstants.UPDATE_ACTIONBAR_SET_TOP_MENU_MAIN);
		sendMessage(c, AppConstants.UPDATE_ACTIONBAR_SET_TOP_MENU, b);
	}
	
	public static void enableInfoTopMenu(Context c) {
		Bundle b = new Bundle();
		b.putInt(AppConstants.UPDATE_ACTIONBAR_SET_TOP_MENU_ARG0, AppConstants.UPDATE_ACTIONBAR_SET_TOP_MENU_INFO);
		sendMessage(c, AppConstants.UPDATE_ACTIONBAR_SET_TOP_MENU, b);
	}
	
	public static void clearTitle(Context c) {
		// Clears the title by sending an empty title through setTitle, not through a separate
		// action.
		setTitle(c, "");
	}

	public static void setTitle(Context c, String title) {
		Bundle b = new Bundle();
		b.putString(AppConstants.UPDATE_TITLE_ARG0, title);
		sendMessage(c, AppConstants.UPDATE_TITLE, b);
	}
}
