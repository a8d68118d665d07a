/*
 * Shows the phrases of one topic in a grid and handles the record and favourite events that its
 * PhraseAdapter forwards. onCreate reads the topic from the arguments, loads the phrases and their
 * user data into parallel lists, and builds the adapter once. The activity's PlayAll button and
 * its action bar and menus are set up when the view is created and on resume, then reverted on
 * pause. Each record or favourite event updates the shared user data, refreshes the grid and saves
 * the whole list for the topic through JsonHelper.
 */
package com.milevio.duospeak.de.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.milevio.duospeak.de.AppConstants;
import com.milevio.duospeak.de.JsonHelper;
import com.milevio.duospeak.de.LocalBroadcastHelper;
import com.milevio.duospeak.de.R;
import com.milevio.duospeak.de.dialog.PlayDialog;
import com.milevio.duospeak.de.dialog.RecordDialog;
import com.milevio.duospeak.de.language.Phrase;
import com.milevio.duospeak.de.language.PhraseUserData;
import com.milevio.duospeak.de.language.Topic;

import java.util.ArrayList;

public class TopicFragment extends Fragment implements IPhraseEventReceiver {

    private static final String TAG = AppConstants.getLogTag(TopicFragment.class.getSimpleName());

    private String mLanguage;
    private Topic mTopic;
    /**
     * Index-aligned with mPhraseUserData: entry i of each list describes the same phrase, and the
     * adapter, playAll and updateUserData all rely on that.
     */
    private ArrayList<Phrase> mPhrases = new ArrayList<Phrase>();
    private ArrayList<PhraseUserData> mPhraseUserData = new ArrayList<PhraseUserData>();
    private PhraseAdapter mPhraseAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Requires an arguments bundle holding a Topic parcel under TOPIC_PARCEL_ARGUMENT.
        mTopic = getArguments().getParcelable(AppConstants.TOPIC_PARCEL_ARGUMENT);

        JsonHelper.getPhrases(getActivity(), mTopic, mPhrases, mPhraseUserData);

        // Create the adapter.
        mPhraseAdapter = new PhraseAdapter(getActivity(), this, mTopic, mPhrases, mPhraseUserData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create a view.
        View v = inflater.inflate(R.layout.fragment_topic, null);

        TextView tv = (TextView)v.findViewById(R.id.TopicName);

        // Set title.
        tv.setText(mTopic.name);

        GridView gr = (GridView) v.findViewById(R.id.Topics);
        gr.setAdapter(mPhraseAdapter);

        // The PlayAll button belongs to the activity's layout, not this fragment's. Setting the
        // listener replaces any earlier one, so the button acts on the latest TopicFragment.
        ImageButton playAllButton = (ImageButton) getActivity().findViewById(R.id.PlayAll);
        playAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                playAll(false); // Play all phrases from this topic.
            }
        });

        // onResume also calls this, so the enter broadcasts go out twice when the fragment is
        // first shown.
        setupUIEnter();

        return v;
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


    private void setupUIEnter() {
        // Set up parent activity's UI.
        Context context = getActivity();

        LocalBroadcastHelper.setActionBarIconResource(context, android.R.color.transparent);
        LocalBroadcastHelper.enableUpNavigation(context);
        LocalBroadcastHelper.enableBottomMenu(context);
        LocalBroadcastHelper.enablePhraseTopMenu(context);
    }

    private void setupUILeave() {
        // Revert the activity's UI.
        Context context = getActivity();

        LocalBroadcastHelper.setActionBarIconResource(context, android.R.color.transparent);
        LocalBroadcastHelper.disableUpNavigation(context);
        LocalBroadcastHelper.disableBottomMenu(context);
        // Leaving switches the top menu back to the main menu instead of only hiding the phrase
        // menu.
        LocalBroadcastHelper.enableMainTopMenu(context);
    }

    /**
     * When favourites is true, only the favourite pairs are passed on. With none, a toast is shown
     * and the method returns before show, so the transaction is never committed and any earlier
     * dialog stays.
     */
    public void playAll(boolean favourites) {

        DialogFragment df = new PlayDialog();

        // Remove any previous dialog and put this one on the back stack.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Only one dialog is kept under DIALOG_TAG. An existing one is removed in the same
        // transaction that shows the new one.
        Fragment prev = getFragmentManager().findFragmentByTag(AppConstants.DIALOG_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // We should only play the items marked as favourite.
        if(favourites) {

            ArrayList<Phrase> phrases = new ArrayList<Phrase>();
            ArrayList<PhraseUserData> phraseUserData = new ArrayList<PhraseUserData>();

            // Walks both lists by the same index so that each kept pair stays aligned. For
            // example, phrases A, B and C with only C marked favourite give the lists [C] and [C's
            // user data].
            for(int index=0; index < mPhrases.size(); index++) {
                PhraseUserData pu = mPhraseUserData.get(index);

                if(pu.isFavourite()) {
                    Phrase p = mPhrases.get(index);

                    phrases.add(p);
                    phraseUserData.add(pu);
                }
            }

            if(phrases.size() == 0) {
                Toast.makeText(getActivity(), R.string.NoFavouritesToPlay, Toast.LENGTH_SHORT).show();
                Log.w(TAG, "No favourite phrases to play");
                return;
            }

            FragmentHelper.addPlayOptions(df, phrases, phraseUserData);
        }
        else {
            FragmentHelper.addPlayOptions(df, mPhrases, mPhraseUserData);
        }

        // Create and show the dialog.
        df.show(ft, AppConstants.DIALOG_TAG);
    }

    public void playFavourites() {

        playAll(true);
    }

    /**
     * Follows the same pattern as playAll: remove any dialog under DIALOG_TAG, add a back-stack
     * entry, then show and commit in one transaction.
     */
    private void showRecordDialog(DialogFragment f, Phrase p) {

        // Remove any previous dialog and put this one on the back stack.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(AppConstants.DIALOG_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Show a "record" dialog.
        FragmentHelper.addRecordOptions(f, p);

        // Create and show the dialog.
        f.show(ft, AppConstants.DIALOG_TAG);
    }


    //----------------------------------------------------------------------------------------------
    // IPhraseEventReceiver
    //----------------------------------------------------------------------------------------------
    @Override
    public void record(Phrase p, PhraseUserData pd) {

        DialogFragment df = new RecordDialog();

        showRecordDialog(df, p);

        // The flag is set as soon as the dialog is shown, not when the dialog finishes.
        // updateUserData then refreshes the grid and saves the flag.
        pd.setRecording(true);

        updateUserData();
    }

    @Override
    public void favouriteUpdated(Phrase p) {

        updateUserData();
    }

    /**
     * Refreshes the grid before saving, and always saves the full user-data list for the topic,
     * not just the phrase that changed. The method is synchronized on this fragment.
     */
    private synchronized void updateUserData() {

        // This will refresh our gridview.
        mPhraseAdapter.notifyDataSetChanged();

        // Save the user data.
        JsonHelper.updateUserData(getActivity(), mTopic, mPhraseUserData);
    }
}
