package com.milevio.duospeak.de.fragment;

import android.app.Fragment;
import android.os.Bundle;

import com.milevio.duospeak.de.AppConstants;
import com.milevio.duospeak.de.language.Phrase;
import com.milevio.duospeak.de.language.PhraseUserData;
import com.milevio.duospeak.de.language.Topic;

import java.util.ArrayList;

/**
 * Builds argument bundles. The keys must match the getArguments reads in the target fragments and
 * dialogs.
 */
public abstract class FragmentHelper {
    static final String TAG = AppConstants.getLogTag("FragmentHelper");

    public static void addOptions(MainFragment mainScreen, String language) {
        Bundle bundle = new Bundle();
        bundle.putString("language", language);
        mainScreen.setArguments(bundle);
    }

    public static void addOptions(TopicFragment fragment, Topic topic) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("topic_parcel", topic);
        fragment.setArguments(bundle);
    }

    /**
     * Uses the same key as addRecordOptions, so either one can feed RecordDialog.
     */
    public static void addOptions(Fragment fragment, Phrase phrase) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("phrase_parcel", phrase);
        fragment.setArguments(bundle);
    }

    /**
     * PlayDialog itself reads only the phrase list. The whole bundle, including user data, goes to
     * MetaPlayer.
     */
    public static void addPlayOptions(Fragment fragment, ArrayList<Phrase> phraseList,ArrayList<PhraseUserData> phraseUserDataList) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("phrase-list_parcel", phraseList);
        bundle.putParcelableArrayList("phrase-userdata-list_parcel", phraseUserDataList);
        fragment.setArguments(bundle);
    }

    public static void addRecordOptions(Fragment fragment, Phrase phrase) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("phrase_parcel", phrase);
        fragment.setArguments(bundle);
    }
}
