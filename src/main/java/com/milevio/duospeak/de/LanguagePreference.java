/*
 * Stores the chosen learning language in the default shared preferences, with a separate flag
 * telling whether a choice was ever made; setLanguage writes both together and commits them at
 * once.
 */
package com.milevio.duospeak.de;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LanguagePreference {
	private static final String LANGUAGE_KEY = "language";
	private static final String LANGUAGE_SET_KEY = "language-set";

	private final SharedPreferences mPrefs;

	public LanguagePreference(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
	}

	public boolean isLanguageSet() {
		return mPrefs.getBoolean(LANGUAGE_SET_KEY, false);
	}

	public void setLanguage(String language) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean(LANGUAGE_SET_KEY, true);
		editor.putString(LANGUAGE_KEY, language);
		editor.commit();
	}
	
	public String getLanguage() {
		// Returns an empty string when no language was stored.
		return mPrefs.getString(LANGUAGE_KEY, "");
	}
}
