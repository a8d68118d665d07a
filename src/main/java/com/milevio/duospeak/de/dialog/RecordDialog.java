/*
 * Dialog that records the user saying one phrase, shows the phrase's target and phonetic text, and
 * offers a stop button. onCreate reads the phrase from PHRASE_PARCEL_ARGUMENT and creates a
 * recorder with this dialog as its listener. onCreateView starts recording at once. The recorder's
 * state changes enable the stop button only while RECORDING. When the view is destroyed, recording
 * is stopped and the recorder is released.
 */
package com.milevio.duospeak.de.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milevio.duospeak.de.AppConstants;
import com.milevio.duospeak.de.R;
import com.milevio.duospeak.de.Recorder.IAudioRecorder;
import com.milevio.duospeak.de.Recorder.IAudioRecorderListener;
import com.milevio.duospeak.de.Recorder.RecorderFactory;
import com.milevio.duospeak.de.language.Phrase;

public class RecordDialog extends DialogFragment implements IAudioRecorderListener {
    private static final String TAG = AppConstants.getLogTag("RecordDialog");

    private IAudioRecorder mRecorder;
    private ImageButton    mStopButton;
    private Phrase         mPhrase;

    public RecordDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhrase = getArguments().getParcelable(AppConstants.PHRASE_PARCEL_ARGUMENT);
        mRecorder = RecorderFactory.create(getActivity(), this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // stop must come before destroy. It does nothing if recording already ended, for example
        // through the stop button.
        mRecorder.stop();
        mRecorder.destroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_record, null);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        TextView targetPhrase = (TextView) v.findViewById(R.id.TargetPhrase);
        TextView phoneticForTargetPhrase = (TextView) v.findViewById(R.id.PhoneticForTargetPhrase);

        // The phone and email fields fill the target and phonetic texts, matching PlayDialog.
        targetPhrase.setText(mPhrase.phone);
        phoneticForTargetPhrase.setText(mPhrase.email);

        mStopButton = (ImageButton) v.findViewById(R.id.StopButton);
        mStopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mRecorder.stop();
                dismiss();
            }
        });

        // init calls back synchronously with STOPPED, so mStopButton must already be assigned
        // here. record then reports RECORDING, which enables the button, or STOPPED if it fails.
        mRecorder.init();
        mRecorder.record(mPhrase);
        return v;
    }

    private void sendMessage(Context context, String intentName) {
        Intent intent = new Intent(intentName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Any state other than RECORDING disables stop, so the button stays off after a failed prepare
     * or start.
     */
    public void onStateChange(State state) {
        if (state == State.RECORDING) {
            mStopButton.setEnabled(true);
        } else {
            mStopButton.setEnabled(false);
        }
    }
}
