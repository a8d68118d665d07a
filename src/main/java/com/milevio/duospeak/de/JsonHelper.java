/*
 * Reads the app's JSON data with Gson: the enabled languages from a raw resource, one topic per
 * JSON asset file of a language, and a topic's phrases with their per-phrase user data. User data
 * lives in a private folder, with one file per topic named like the topic's asset file. getPhrases
 * loads the phrases first because their count sizes the default user data created when that file
 * does not exist yet. updateUserData overwrites the same file.
 */
package com.milevio.duospeak.de;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.milevio.duospeak.de.language.Language;
import com.milevio.duospeak.de.language.Phrase;
import com.milevio.duospeak.de.language.PhraseUserData;
import com.milevio.duospeak.de.language.Topic;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public abstract class JsonHelper {   	
	private static final String TAG = AppConstants.getLogTag("JsonHelper");

	/**
	 * Appends to output only languages whose enabled field is 1, read from the raw resource resourceId.
	 */
	public static void readLanguageArray(Context c, int resourceId, ArrayList<Language> output) {
		Resources res = c.getResources();
		InputStream inputStream = res.openRawResource(resourceId);
		Reader reader = new BufferedReader(new InputStreamReader(inputStream), 8092);
		Gson gson = new Gson();
		Type DataType = new TypeToken<Collection<Language>>(){}.getType();

		// The TypeToken tells Gson the element type, so the items come back as Language objects
		// and not as generic maps.
		Collection<Language> languageArray = gson.fromJson(reader, DataType);
		for(Language l : languageArray) {
			if(l.enabled == 1) {
				output.add(l);
			}
		}
		try {
			reader.close();
		} catch (IOException e) {
			Log.e(TAG, "Unable to close the language list", e);
		}
	}

	public static void getCategoriesForLanguage(Context c, String language, ArrayList<Topic> output) {
		AssetManager am = c.getAssets();
		// Example: language "zh" gives the asset folder language/zh/json, and each file in it
		// becomes one topic.
		String assetDirForLanguage = AppConstants.LANGUAGEFOLDER + "/" + language + "/" + "json";
		Gson gson = new Gson();

		try {
			String[] list = am.list(assetDirForLanguage);
			for(String filename : list) {
				String jsonFullName = assetDirForLanguage + "/" + filename;
				String[] s = filename.split("\\.(?=[^\\.]+$)"); // removes .json extension
				if(s.length == 0)
					continue;
				String topicName = s[0];
				Type DataType = new TypeToken<Collection<Phrase>>(){}.getType();
				InputStream inStream = am.open(jsonFullName);
				BufferedReader reader = new BufferedReader(new InputStreamReader(inStream), 8092);
				// the first phrase of a topic file holds the topic name
				for(Phrase p : (Collection<Phrase>)gson.fromJson(reader, DataType)) {
					String topicImageFullName = String.format("menu_images/buton_%s@2x.png", topicName);
					output.add(new Topic(p.name, jsonFullName, topicImageFullName.toLowerCase()));
					// Only the first phrase is needed, so the loop stops after one; a file with no
					// phrases adds no topic.
					break;
				}
				reader.close();
			}
		}
		catch (IOException e) {
		}
	}

	public static void getPhrases(Context c, Topic topic, ArrayList<Phrase> phraseOutput, ArrayList<PhraseUserData> userDataOutput) {
		getPhrasesFromFile(c, topic, phraseOutput);
		getUserDataFromFile(c, topic, phraseOutput.size(), userDataOutput);
	}

	public static void updateUserData(Context c, Topic topic, ArrayList<PhraseUserData> input) {
		Gson gson = new Gson();
		File userDataDir = c.getDir(AppConstants.USERDATAFOLDER, Context.MODE_PRIVATE);
		File f = new File(userDataDir, new File(topic.filename).getName());
		try {
			Writer writer = new FileWriter(f);
			gson.toJson(input, writer);
			writer.close();
		} catch (IOException e) {
			Log.e(TAG, "Unable to write user data to file", e);
		}
	}

	private static void getUserDataFromFile(Context c, Topic topic, int numOfPhrases, ArrayList<PhraseUserData> output) {
		Gson gson = new Gson();
		Type DataType = new TypeToken<Collection<PhraseUserData>>(){}.getType();

		File userDataDir = c.getDir(AppConstants.USERDATAFOLDER, Context.MODE_PRIVATE);
		File f = new File(userDataDir, new File(topic.filename).getName());
		// When the file exists, its entries are returned in stored order; if reading fails,
		// defaults for every phrase are used instead but are not written.
		if(f.exists()) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(f));
				Collection<PhraseUserData> userdata = gson.fromJson(reader, DataType);
				reader.close();

				for(PhraseUserData ud : userdata) {
					output.add(ud);
				}
			} catch (IOException e) {
				Log.e(TAG, "Unable to read user data from file", e);
				populateArrayList(numOfPhrases, output);
			}
		} else {
			// On the first visit to a topic, defaults are built and saved at once, so later calls
			// read them from the file.
			populateArrayList(numOfPhrases, output);

			try {
				Writer writer = new FileWriter(f);
				gson.toJson(output, writer);
				writer.close();
			} catch (IOException e) {
				Log.e(TAG, "Unable to write user data to file", e);
			}
		}
	}

	/**
	 * Adds one entry per phrase, indexed from 0: three phrases give PhraseUserData(0), (1) and
	 * (2).
	 */
	private static void populateArrayList(int numOfPhrases, ArrayList<PhraseUserData> output) {
		for(int count = 0; count < numOfPhrases; count++) {
			output.add(new PhraseUserData(count));
		}
	}


	/**
	 * topic.filename is the full asset path stored by getCategoriesForLanguage; on an IOException
	 * the error is only logged and the output may stay empty.
	 */
	private static void getPhrasesFromFile(Context c, Topic topic, ArrayList<Phrase> output) {
		AssetManager am = c.getAssets();
		Gson gson = new Gson();
		Type DataType = new TypeToken<Collection<Phrase>>(){}.getType();
		try {
			InputStream inStream = am.open(topic.filename);
			BufferedReader reader = new BufferedReader(new InputStreamReader(inStream), 8092);
			Collection<Phrase> phrases = gson.fromJson(reader, DataType);
			for(Phrase p : phrases) {
				output.add(p);
			}
			reader.close();
		} catch (IOException e) {
			Log.e(TAG, "getPhrases failed", e);
		}
	}


}
