/*
 * Records microphone audio for one phrase into a file named by Phrase.getFilenameForUserRecording,
 * using one MediaRecorder, and reports each RECORDING or STOPPED change to a listener. Callers go
 * init (which reports STOPPED), then record, then stop, then destroy. destroy releases the
 * MediaRecorder and nulls it, so no other method may be called after it. The mRecording flag links
 * record to stop, so that MediaRecorder.stop runs only after start has succeeded.
 */
package com.milevio.duospeak.de.Recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import com.milevio.duospeak.de.language.Phrase;

import java.io.IOException;

public class AudioRecorder implements IAudioRecorder, MediaRecorder.OnInfoListener {
    private static final String  TAG = "AudioRecorder";
    private IAudioRecorderListener  mAudioRecorderListener;
    private MediaRecorder           mRecorder;
    /**
     * Set only after start returns and cleared by stop. A failed prepare or start leaves it false,
     * so a later stop() does nothing.
     */
    private boolean                 mRecording;
    private Context                 mContext;

    public AudioRecorder(Context context, IAudioRecorderListener audioRecorderListener) {
        mContext = context;
        mAudioRecorderListener = audioRecorderListener;
        mRecording = false;

        mRecorder = new MediaRecorder();
    }

    @Override
    public void onInfo(MediaRecorder recorder, int what, int extra) {
        // When the recorder hits a maximum duration or file size, the listener is told STOPPED.
        // Other info codes are ignored.
        switch (what) {
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                mAudioRecorderListener.onStateChange(IAudioRecorderListener.State.STOPPED);
                break;
            default:
                break;
        }
    }

    public void init() {
        mAudioRecorderListener.onStateChange(IAudioRecorderListener.State.STOPPED);
    }

    public void destroy() {
        mRecorder.release();
        mRecorder = null;
    }

    public void record(Phrase phrase) {
        String filename = Phrase.getFilenameForUserRecording(mContext,phrase);
        mRecorder.setOutputFile(filename);

        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOnInfoListener(this);
            mRecorder.prepare();
        } catch (IOException exception) {
            // If prepare fails, the failure is logged, STOPPED is reported and the method returns
            // before start, so mRecording stays false.
            Log.e(TAG, "Recorded unable to prepare", exception);
            mAudioRecorderListener.onStateChange(IAudioRecorderListener.State.STOPPED);
            return;
        }
        try {
            // RECORDING is reported before start. If start throws, the listener sees RECORDING and
            // then STOPPED.
            mAudioRecorderListener.onStateChange(IAudioRecorderListener.State.RECORDING);
            mRecorder.start();
            mRecording = true;
        } catch (IllegalStateException exception) {
            Log.e(TAG, "Unable to record", exception);
            mAudioRecorderListener.onStateChange(IAudioRecorderListener.State.STOPPED);
        }
    }

    public void stop() {
        if (mRecording) {
            // The flag is cleared before stopping, so the recorder is marked idle even when stop
            // throws, and STOPPED is still reported below.
            mRecording = false;
            try {
                mRecorder.stop();
            } catch (RuntimeException exception) {
                // Thrown when no audio was captured yet, as when stop follows start at once.
                Log.e(TAG, "Unable to stop recording", exception);
            }
            mAudioRecorderListener.onStateChange(IAudioRecorderListener.State.STOPPED);
        }
    }
}
