/*
 * First screen for choosing a language, with names read from the raw language JSON resource.
 * Picking one stores it as the language preference and makes sure the recordings folder exists
 * under the app's files directory. It then replaces the container with a MainFragment that is
 * given the language. The names are copied into an array in list order, so a clicked position is
 * the same index in mLanguages. On entry and exit the fragment broadcasts action-bar setup through
 * LocalBroadcastHelper: it clears the title on entry and sets the learning-language title on
 * leaving.
 */
package com.milevio.duospeak.de.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.milevio.duospeak.de.AppConstants;
import com.milevio.duospeak.de.JsonHelper;
import com.milevio.duospeak.de.LanguagePreference;
import com.milevio.duospeak.de.LocalBroadcastHelper;
import com.milevio.duospeak.de.R;
import com.milevio.duospeak.de.language.Language;

import java.io.File;
import java.util.ArrayList;

public class LanguageListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private final static String  TAG = "LanguageList";

    private ArrayList<Language> mLanguageList = new ArrayList<Language>();
    private String[]     mLanguages;
    private ArrayAdapter<String> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The array is sized after the read, so it holds exactly the entries that
        // readLanguageArray left in mLanguageList.
        JsonHelper.readLanguageArray(getActivity(), R.raw.language, mLanguageList);
        mLanguages = new String[mLanguageList.size()];
        int count = 0;
        for (Language lang : mLanguageList)  {
            mLanguages[count++] = lang.name;
        }
        // The list rows come from mLanguages, so row n shows mLanguages[n].
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, mLanguages);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lang_list, null);
        ListView listview = (ListView) v.findViewById(R.id.LanguageList);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // For example, tapping the third row gives position 2, the name of the third Language
        // read.
        String language = mLanguages[position];

        // Store language
        LanguagePreference lp = new LanguagePreference(getActivity());
        // The stored value is the display name, the same string that is passed to MainFragment.
        lp.setLanguage(language);
        // Create recordings dir, if not exists
        File dir = new File(getActivity().getFilesDir(), AppConstants.RECORDINGSFOLDER);
        // The exists check skips mkdirs on later picks. A failed mkdirs is only logged, and
        // navigation continues regardless.
        if (!dir.exists()) {
            boolean status = dir.mkdirs();
            if (!status) {
                Log.e(TAG, "Unable to create recordings");
            }
        }
        // Show main screen
        MainFragment mainScreen = new MainFragment();
        FragmentHelper.addOptions(mainScreen, language);
        // replace is used without addToBackStack, so Back does not undo this transaction and
        // return to the list.
        getFragmentManager().beginTransaction().replace(R.id.container, mainScreen)
                .commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        setupUILeave();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupUIEnter();
    }

    /**
     * Clears the title and shows the language top menu while the list is visible.
     */
    private void setupUIEnter() {
        Context context = getActivity();
        LocalBroadcastHelper.setActionBarIconResource(context, android.R.color.transparent);
        LocalBroadcastHelper.disableUpNavigation(context);
        LocalBroadcastHelper.disableBottomMenu(context);
        LocalBroadcastHelper.enableLanguageTopMenu(context);
        LocalBroadcastHelper.clearTitle(context);
    }

    /**
     * Restores the main top menu and the learning-language title for the screen that follows.
     */
    private void setupUILeave()  {
        Context context = getActivity();
        LocalBroadcastHelper.setActionBarIconResource(context, android.R.color.transparent);
        LocalBroadcastHelper.disableUpNavigation(context);
        LocalBroadcastHelper.disableBottomMenu(context);
        LocalBroadcastHelper.enableMainTopMenu(context);

        String title = getResources().getString(R.string.learningLanguage);
        LocalBroadcastHelper.setTitle(context, title);
    }
}
