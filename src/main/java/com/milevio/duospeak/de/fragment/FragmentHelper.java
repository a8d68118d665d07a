/*
 * Static helpers that build a fresh Bundle for each kind of screen and attach it with
 * setArguments, using the AppConstants keys that the receiving fragments read back. Each call
 * replaces any arguments set earlier, so the whole set must be passed in one call. Android
 * requires setArguments to happen before the fragment is added.
 */
package com.milevio.duospeak.de.fragment;

import android.app.Fragment;
import android.os.Bundle;

import com.milevio.duospeak.de.AppConstants;
import com.milevio.duospeak.de.language.Phrase;
import com.milevio.duospeak.de.language.PhraseUserData;
import com.milevio.duospeak.de.language.Topic;

import java.util.ArrayList;

public abstract class FragmentHelper {
    static final String TAG = AppConstants.getLogTag("FragmentHelper");

    public static void addOptions(MainFragment mainScreen, String language) {
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.LANG_ARGUMENT, language);
        mainScreen.setArguments(bundle);
    }

    public static void addOptions(TopicFragment fragment, Topic topic) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(AppConstants.TOPIC_PARCEL_ARGUMENT, topic);
        fragment.setArguments(bundle);
    }

    /**
     * Stores one phrase under PHRASE_PARCEL_ARGUMENT, the key RecordDialog reads in onCreate.
     */
    public static void addOptions(Fragment fragment, Phrase phrase) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(AppConstants.PHRASE_PARCEL_ARGUMENT, phrase);
        fragment.setArguments(bundle);
    }

    /**
     * Both lists are stored as given. PlayDialog reads the phrase list and needs it to be
     * non-empty.
     */
    public static void addPlayOptions(Fragment fragment, ArrayList<Phrase> phraseList,ArrayList<PhraseUserData> phraseUserDataList) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(AppConstants.PHRASE_LIST_PARCEL_ARGUMENT, phraseList);
        bundle.putParcelableArrayList(AppConstants.PHRASEUSERDATA_LIST_PARCEL_ARGUMENT, phraseUserDataList);
        fragment.setArguments(bundle);
    }

    /**
     * Produces the same bundle as addOptions(Fragment, Phrase), under the same key.
     */
    public static void addRecordOptions(Fragment fragment, Phrase phrase) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(AppConstants.PHRASE_PARCEL_ARGUMENT, phrase);
        fragment.setArguments(bundle);
    }
}
