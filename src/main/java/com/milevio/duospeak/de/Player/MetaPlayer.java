/*
 * Plays a whole list of phrases in order on a background thread: for each phrase, the bundled
 * audio, then the user's recording when one is marked available. play starts a PlayAllRunnable,
 * which owns its own AudioPlayer and listens to it. The worker sets mPlaybackActive before each
 * load and polls until the listener clears it on STOPPED. stop and pause only set volatile flags
 * that the worker reads between clips, and each state change is posted to the dialog on the main
 * thread. mPosition is shared between the threads and goes back to 0 when a run ends.
 */
package com.milevio.duospeak.de.Player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.milevio.duospeak.de.AppConstants;
import com.milevio.duospeak.de.language.Phrase;
import com.milevio.duospeak.de.language.PhraseUserData;

import java.util.ArrayList;

public class MetaPlayer {
    private ArrayList<Phrase> mPhrases;
    private ArrayList<PhraseUserData> mPhraseUserData;
    /**
     * Written by the worker thread and read by play on the caller's thread, so a play issued
     * before a stopped worker has reset it to 0 is ignored.
     */
    private volatile int mPosition;
    private IMetaPlayerUpdateDialog mUpdateDialog;
    private volatile IAudioPlayerListener.State mState;
    private Context mContext;
    private PlayAllRunnable mPlayAllRunnable = null;
    private Thread mThread = null;

    private final int PAUSEATEND = 1000; //ms

    private static final String TAG = AppConstants.getLogTag("MetaPlayer");

    public MetaPlayer(Context context, Bundle args, IMetaPlayerUpdateDialog dialog) {
        mContext = context;
        // Both lists are read by the same index, so the user-data list needs at least as many
        // entries as the phrase list.
        mPhrases = args.getParcelableArrayList(AppConstants.PHRASE_LIST_PARCEL_ARGUMENT);
        mPhraseUserData = args.getParcelableArrayList(AppConstants.PHRASEUSERDATA_LIST_PARCEL_ARGUMENT);
        mPosition = 0;
        mUpdateDialog = dialog;
        mState = IAudioPlayerListener.State.STOPPED;
    }

    public void init() {
    }

    /**
     * Starts only from STOPPED with mPosition at 0. mPosition goes back to 0 when a run ends, after
     * the whole list has played or after a stop.
     */
    public void play() {
        if (mState != IAudioPlayerListener.State.PLAYING &&
            mState != IAudioPlayerListener.State.PAUSED) {
            if (mPosition == 0) {
                if (mState == IAudioPlayerListener.State.STOPPED) {
                    setState(IAudioPlayerListener.State.PLAYING);
                    mPlayAllRunnable = new PlayAllRunnable(mContext);
                    mThread = new Thread(mPlayAllRunnable);
                    mThread.start();
                }
            }
        }
    }

    /**
     * mState changes at once; the dialog update is posted to the main looper, so it runs there
     * even when the worker calls this at the end of the list.
     */
    private void setState(final IAudioPlayerListener.State state) {
        mState = state;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                mUpdateDialog.setState(state);
            }
        });
    }

    /**
     * The worker is not interrupted: it sees mRun false only after the current clip reports
     * STOPPED, then skips the rest of the phrase and resets mPosition.
     */
    public void stop() {
        setState(IAudioPlayerListener.State.STOPPED);
        if (mPlayAllRunnable != null) {
            mPlayAllRunnable.stop();
        }
    }

    /**
     * Both branches toggle the worker's flag; the clip already playing goes on, and the wait
     * happens after the phrase's clips end, before the next phrase.
     */
    public void pause() {
        if (mState == IAudioPlayerListener.State.PLAYING) {
            setState(IAudioPlayerListener.State.PAUSED);
            mPlayAllRunnable.pause();
        }
        else
        if (mState == IAudioPlayerListener.State.PAUSED) {
            setState(IAudioPlayerListener.State.PLAYING);
            mPlayAllRunnable.pause();
        }
    }

    public void destroy() {
        if (mState == IAudioPlayerListener.State.PLAYING ||
            mState == IAudioPlayerListener.State.PAUSED) {
            stop();
        }
    }

    class PlayAllRunnable implements Runnable, IAudioPlayerListener {
        private Context mContext;
        private IAudioPlayer mAudioPlayer;
        /**
         * mRun ends the loop, mPlaybackActive is cleared by onStateChange on STOPPED, and mPaused
         * holds the worker between phrases; all are written by other threads.
         */
        private volatile boolean mRun = true;
        private volatile boolean mPlaybackActive = false;
        private volatile boolean mPaused = false;
        private State mPrevState = State.STOPPED;

        public PlayAllRunnable(Context context) {
            mContext = context;
            mAudioPlayer = PlayerFactory.create(mContext, this);
        }

        /**
         * A STOPPED ends the current clip, also one with no preceding PLAYING: a clip that fails to
         * load reports only STOPPED.
         */
        public void onStateChange(State state) {
            if (state == State.PLAYING) {
                mPrevState = state;
            }
            else
            if (state == State.STOPPED) {
                mPrevState = state;
                mPlaybackActive = false;
            }
        }

        /**
         * Polls every 100 ms; an interrupt is swallowed and the loop goes on.
         */
        private void waitForPlaybackToFinish() {
            while (mPlaybackActive) {
                try {
                    Thread.sleep(100);
                }
                catch (InterruptedException e) {

                }
            }
        }

        private void waitForResume() {
            while (mPaused) {
                try {
                    Thread.sleep(100);
                }
                catch (InterruptedException e) {

                }
            }
        }

        /**
         * Unpausing lets a worker held in waitForResume leave it and see mRun false.
         */
        public void stop() {
            mRun = false;

            if (mPaused) {
                pause();
            }
        }

        public void pause() {
            if (mPaused) {
                mPaused = false;
            }
            else {
                mPaused = true;
            }
        }

        private void playPhrase(final Phrase phrase, PhraseUserData userData) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    mUpdateDialog.updatePhrases(phrase.phone, phrase.email, phrase.message);
                }
            });

            // Set before load because a failed load reports STOPPED right inside the call; setting
            // it afterwards would overwrite that and leave the wait looping.
            mPlaybackActive = true;
            mAudioPlayer.load(phrase, true);
            waitForPlaybackToFinish();

            // After a stop, the recording and the position step are skipped, so the loop ends
            // without advancing.
            if (mRun) {
                if (userData.recordingAvailable) {
                    mPlaybackActive = true;
                    mAudioPlayer.loadRecording(phrase, true);
                    waitForPlaybackToFinish();
                }

                if (mPaused) {
                    waitForResume();
                }

                // Advances only after both clips and any pause, e.g. from 2 to 3 before the fourth
                // phrase.
                mPosition++;
            }
        }

        @Override
        public void run() {
            // Normal speed, with 1000 ms added after each clip's length for its timer.
            mAudioPlayer.init(false, PAUSEATEND);
            while (mRun) {
                if (mPosition < mPhrases.size()) {
                    Phrase phrase = mPhrases.get(mPosition);
                    PhraseUserData userData = mPhraseUserData.get(mPosition);

                    playPhrase(phrase, userData);
                }
                else {
                    // Past the last phrase: report STOPPED, end the loop, and reset mPosition so
                    // play can start a new run.
                    setState(IAudioPlayerListener.State.STOPPED);
                    mRun = false;
                    mPosition = 0;
                }
            }
            // A stopped run starts over from the first phrase.
            mPosition = 0;
            // Releases this run's SoundPool; each play builds a new runnable with its own player.
            mAudioPlayer.destroy();
        }
    }

    private class ThreadEvent {
        private final Object lock = new Object();

        public void signal() {
            synchronized (lock) {
                lock.notify();
            }
        }

        public void await() throws InterruptedException {
            synchronized (lock) {
                lock.wait();
            }
        }
    }
}
