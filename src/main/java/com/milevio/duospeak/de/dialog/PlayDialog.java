/*
 * Dialog that plays a list of phrases through a MetaPlayer and shows the current phrase's target,
 * phonetic and mother-language texts with pause and stop buttons. The player is built in onCreate
 * from the fragment's argument bundle. onCreateView shows the first phrase of the list under
 * PHRASE_LIST_PARCEL_ARGUMENT, then calls init and play on the player. The player calls back
 * through setState, which enables buttons and swaps the pause icon, and through updatePhrases,
 * which changes the texts. The player is destroyed when the view is.
 */
package com.milevio.duospeak.de.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milevio.duospeak.de.AppConstants;
import com.milevio.duospeak.de.Player.IAudioPlayerListener;
import com.milevio.duospeak.de.Player.IMetaPlayerUpdateDialog;
import com.milevio.duospeak.de.Player.MetaPlayer;
import com.milevio.duospeak.de.R;
import com.milevio.duospeak.de.language.Phrase;

import java.util.ArrayList;

public class PlayDialog extends DialogFragment implements IMetaPlayerUpdateDialog {
    private static final String TAG = AppConstants.getLogTag("PlayDialog");

    private TextView mTargetPhrase;
    private TextView mPhoneticForTargetPhrase;
    private TextView mMotherPhrase;
    private MetaPlayer mPlayer;
    private ImageButton mPlayButton;
    private ImageButton mPauseButton;
    private ImageButton mStopButton;

    public PlayDialog() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MetaPlayer gets the whole argument bundle, plus this dialog as the target of its
        // updates.
        mPlayer = new MetaPlayer(getActivity(), getArguments(), this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPlayer.destroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_play, null);

        // requestFeature must run before the dialog's content is set, which is why this happens
        // here while the view is created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mTargetPhrase = (TextView) v.findViewById(R.id.TargetPhrase);
        mPhoneticForTargetPhrase = (TextView) v.findViewById(R.id.PhoneticForTargetPhrase);
        mMotherPhrase = (TextView) v.findViewById(R.id.MotherPhrase);

        mTargetPhrase.setText("");
        mPhoneticForTargetPhrase.setText("");
        mMotherPhrase.setText("");

        mPlayButton = (ImageButton) v.findViewById(R.id.PlayButton);
        mPlayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPlayer.play();
            }
        });
        // The play button is hidden. In PAUSED state the pause button carries the play icon
        // instead (see setState).
        mPlayButton.setVisibility(View.GONE);

        mPauseButton = (ImageButton) v.findViewById(R.id.PauseButton);
        mPauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPlayer.pause();
            }
        });

        mStopButton = (ImageButton) v.findViewById(R.id.StopButton);
        mStopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Playback is stopped before dismissing. Dismissing then destroys the view, and
                // onDestroyView destroys the player.
                mPlayer.stop();
                dismiss();
            }
        });

        // The list must hold at least one phrase, because get(0) throws on an empty list. The
        // phone, email and message fields fill the target, phonetic and mother texts, in that
        // order.
        ArrayList<Phrase> phraseList = getArguments().getParcelableArrayList(AppConstants.PHRASE_LIST_PARCEL_ARGUMENT);
        // Setup initial text phrases
        Phrase firstPhrase = phraseList.get(0);
        updatePhrases(firstPhrase.phone,firstPhrase.email,firstPhrase.message);
        // init runs before play, and only after the buttons exist, because the player's state
        // callbacks touch them.
        mPlayer.init();
        mPlayer.play();
        return v;
    }

    /**
     * STOPPED enables play and stop but disables pause. PLAYING and PAUSED both disable play and
     * enable pause and stop; they differ only in the pause button's icon.
     */
    public void setState(IAudioPlayerListener.State state) {
        switch(state) {
            case STOPPED:
                mPlayButton.setEnabled(true);
                mPauseButton.setEnabled(false);
                mStopButton.setEnabled(true);
                break;
            case PLAYING:
                mPlayButton.setEnabled(false);
                mPauseButton.setEnabled(true);
                mPauseButton.setImageResource(R.drawable.button_pause);
                mStopButton.setEnabled(true);
                break;
            case PAUSED:
                mPlayButton.setEnabled(false);
                mPauseButton.setEnabled(true);
                mPauseButton.setImageResource(R.drawable.button_play);
                mStopButton.setEnabled(true);
                break;
        }
    }

    public void updatePhrases(String targetPhrase, String phoneticForTargetPhrase, String motherPhrase)
    {
        // The views are null until onCreateView binds them, so calls made before then are dropped
        // instead of throwing.
        if (mTargetPhrase != null) {
            mTargetPhrase.setText(targetPhrase);
        }
        if (mPhoneticForTargetPhrase != null) {
            mPhoneticForTargetPhrase.setText(phoneticForTargetPhrase);
        }
        if (mMotherPhrase != null) {
            mMotherPhrase.setText(motherPhrase);
        }
    }
}
