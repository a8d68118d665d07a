/*
 * Plays one clip at a time through a single-stream SoundPool and reports PLAYING, PAUSED and
 * STOPPED back to the AudioPlayer given in init, so init must come before any other call.
 * prepareAsset and prepareUserFile only request an asynchronous load. onLoadComplete then measures
 * the clip with a short-lived MediaPlayer, adds the end pause, and starts playback if
 * play-after-load was set. SoundPool gives no signal when a stream ends, so play starts a
 * PlayBackTimer for that length, and its finish reports STOPPED. pause swaps the timer for a new
 * one that holds only the time left.
 */
package com.milevio.duospeak.de.Player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.util.Log;

import com.milevio.duospeak.de.AppConstants;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;

public class DefaultMediaPlayer implements IMediaPlayer, SoundPool.OnLoadCompleteListener {
    private Context mContext;
    private int mNumSounds;
    private AudioPlayer mPlayer;
    private AudioManager mAudioManager;
    private int mSampleId;
    private int mPlayId;
    private int mStreamVolume;
    private boolean mUseAssets;
    private boolean mSampleLoaded;
    private String mFilename;
    private PlayBackTimer mCountDownTimer;
    private long mDuration;
    private boolean mPlayAfterLoad;
    private int mPauseAtEnd;

    private SoundPool mSoundPool;
    private float mPlayBackRate;
    private IAudioPlayerListener.State mInternalState;
    private static final int INVALID_ID = -1;
    private static final String TAG = AppConstants.getLogTag("DefaultMediaPlayer");

    public DefaultMediaPlayer(Context context) {
        mContext = context;
        mPlayer = null;
        mNumSounds = 1;

        // maxStreams is 1, so the pool plays at most one stream at once.
        mSoundPool = new SoundPool(mNumSounds, AudioManager.STREAM_MUSIC, 0);
        mSoundPool.setOnLoadCompleteListener(this);

        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Read once here and passed as both left and right volume on every play.
        mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        mInternalState = IAudioPlayerListener.State.STOPPED;

        mSampleId = INVALID_ID;
        mPlayId = INVALID_ID;

        mSampleLoaded = false;
        mFilename = "";
        mPlayBackRate = 1.0f;
        mDuration = 0;
        mCountDownTimer = null;
        mUseAssets = true;
        mPlayAfterLoad = false;
        mPauseAtEnd = 0;
    }

    /**
     * Ignores other samples, so only the most recent load can mark the sample loaded or trigger
     * auto-play. A non-zero status for it reports STOPPED, as a failed prepare does.
     */
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Worked case: a 2000 ms clip with a 1000 ms end pause gives 3000 ms; at rate 0.8 that
        // becomes round(3000 × 1.8) = 5400 ms, while at 1.0 it stays 3000.
        if (sampleId == mSampleId && status == 0) {
            mSampleLoaded = true;
            if (mUseAssets) {
                mDuration = getSoundDurationForAssets(mFilename);
            }
            else {
                mDuration = getSoundDurationForFiles(mFilename);
            }
            mDuration = mDuration + mPauseAtEnd;

            if (mPlayBackRate < 1.0f) {
                mDuration = Math.round(mDuration * (1.0 + mPlayBackRate));
            }

            if (mPlayAfterLoad) {
                play();
            }
        }
        else if (sampleId == mSampleId) {
            mPlayer.setState(IAudioPlayerListener.State.STOPPED);
        }
    }

    /**
     * Opens the asset in a throwaway MediaPlayer only to read its length in ms. Any failure is
     * logged and gives 0, so the timer then runs for the end pause alone.
     */
    private int getSoundDurationForAssets(String filename) {
        MediaPlayer mp = new MediaPlayer();
        try {
            AssetFileDescriptor afd = mContext.getAssets().openFd(filename);
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mp.prepare();
        }
        catch (Exception e) {
            Log.e(TAG, "Unable to load audio", e);
            mp.release();
            return 0;
        }
        int duration = mp.getDuration();
        mp.release();
        return duration;
    }

    /**
     * Same measurement for a file path; the stream is closed once setDataSource has the
     * descriptor, and a failure gives 0.
     */
    private int getSoundDurationForFiles(String filename) {
        MediaPlayer mp = new MediaPlayer();
        try {
            File audioFile = new File(filename);
            FileInputStream inputStream = new FileInputStream(audioFile);
            FileDescriptor fd = inputStream.getFD();

            mp.setDataSource(fd);
            inputStream.close();
            mp.prepare();
        }
        catch (Exception e) {
            Log.e(TAG, "Unable to load audio", e);
            mp.release();
            return 0;
        }
        int duration = mp.getDuration();
        mp.release();
        return duration;
    }

    public void onCompletion(MediaPlayer mp) {
        mPlayer.setState(IAudioPlayerListener.State.STOPPED);
    }

    /**
     * Counts down the clip length in 100 ms ticks. onFinish reports STOPPED to the AudioPlayer,
     * and each tick stores the time left so pause can build a fresh timer for the rest.
     */
    private class PlayBackTimer extends CountDownTimer {
        private long mTimeLeft;
        private boolean mPlaying;
        private DefaultMediaPlayer mDefaultMediaPlayer;

        public PlayBackTimer(DefaultMediaPlayer player, long time) {
            super(time, 100);
            mTimeLeft = time;
            mDefaultMediaPlayer = player;
        }

        @Override
        public void onFinish() {
            mPlayer.setState(IAudioPlayerListener.State.STOPPED);
            mTimeLeft = 0;
        }

        @Override
        public void onTick(long left) {
            mTimeLeft = left;
            if (mTimeLeft < 0) {
                mTimeLeft = 0;
            }
        }

        public long getTimeLeft() {
            return mTimeLeft;
        }
    }

    /**
     * Every prepare, play, stop and pause calls mPlayer, so this must run first; it also reports
     * STOPPED at once. pauseAtEnd is in ms and only lengthens the timer.
     */
    public void init(AudioPlayer player, float rate, int pauseAtEnd) {
        mPlayer = player;
        mPlayer.setState(IAudioPlayerListener.State.STOPPED);
        mPlayBackRate = rate;
        mPauseAtEnd = pauseAtEnd;
    }

    /**
     * The timer is cancelled first, so it cannot report STOPPED after the pool is released; the
     * pool cannot be used after release.
     */
    public void destroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mSoundPool.unload(mSampleId);
        mSoundPool.release();
    }

    public void setPlayAfterLoad(boolean play) {
        mPlayAfterLoad = play;
    }

    public void prepareAsset(String filename) {
        // A name equal to the current one loads nothing and fires no load callback, so the old
        // sample stays and the play-after-load flag is not acted on.
        if (!mFilename.equals(filename)) {
            mUseAssets = true;
            mFilename = filename;
            mSampleLoaded = false;
            // The previous sample is unloaded before the new one is requested; mSampleLoaded stays
            // false until onLoadComplete arrives with the new id.
            mSoundPool.unload(mSampleId);
            try {
                AssetFileDescriptor afd = mContext.getAssets().openFd(filename);
                // load returns at once with an id; the sample can be played only after
                // onLoadComplete reports success for that id.
                mSampleId = mSoundPool.load(afd, 0);
                afd.close();
            } catch (Exception e) {
                Log.e(TAG, "Unable to load audio", e);
                mPlayer.setState(IAudioPlayerListener.State.STOPPED);
            }
        }
    }

    public void prepareUserFile(String filename) {
        if (!mFilename.equals(filename)) {
            mUseAssets = false;
            mFilename = filename;
            mSampleLoaded = false;
            mSoundPool.unload(mSampleId);
            try {
                File audioFile = new File(filename);
                FileInputStream inputStream = new FileInputStream(audioFile);
                FileDescriptor fd = inputStream.getFD();

                // The whole file, from offset 0, is handed to the pool.
                long length = audioFile.length();
                mSampleId = mSoundPool.load(fd, 0, length, 0);
                inputStream.close();
            } catch (Exception e) {
                Log.e(TAG, "Unable to load audio", e);
                mPlayer.setState(IAudioPlayerListener.State.STOPPED);
            }
        }
    }

    public void play() {
        // A playing or paused stream is stopped and its timer dropped first, so play always
        // restarts the clip from its start.
        if (mInternalState == IAudioPlayerListener.State.PLAYING ||
            mInternalState == IAudioPlayerListener.State.PAUSED) {
            mInternalState = IAudioPlayerListener.State.STOPPED;
            mSoundPool.stop(mPlayId);
            mPlayId = INVALID_ID;
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        // When no sample is loaded, this only logs and leaves every state as it was.
        if (mSampleLoaded) {
            mCountDownTimer = new PlayBackTimer(this, mDuration);

            // Priority 0, no loop, at the rate set in init; mDuration was already lengthened for
            // rates below 1.0.
            mPlayId = mSoundPool.play(mSampleId, mStreamVolume, mStreamVolume, 0, 0, mPlayBackRate);

            mCountDownTimer.start();
            mInternalState = IAudioPlayerListener.State.PLAYING;
            mPlayer.setState(IAudioPlayerListener.State.PLAYING);
        }
        else {
            Log.e(TAG, "Stream not loaded!");
        }
    }

    public void stop() {
        // stop and pause decide by the AudioPlayer's stored state rather than mInternalState.
        IAudioPlayerListener.State state = mPlayer.getState();
        if (state == IAudioPlayerListener.State.PLAYING || state == IAudioPlayerListener.State.PAUSED) {
            mSoundPool.stop(mPlayId);
            mPlayId = INVALID_ID;

            mCountDownTimer.cancel();
            mCountDownTimer = null;
            mInternalState = IAudioPlayerListener.State.STOPPED;
            mPlayer.setState(IAudioPlayerListener.State.STOPPED);
        }
        else {
            Log.e(TAG, "Stop in invalid state: " + state);
        }
    }

    public void pause() {
        IAudioPlayerListener.State state = mPlayer.getState();
        if (state == IAudioPlayerListener.State.PLAYING) {
            mSoundPool.pause(mPlayId);
            // The stored time is the value from the last tick: paused about 1.2 s into a 3000 ms
            // timer, the new timer gets about 1800 ms and is not started yet.
            mCountDownTimer.cancel();
            long timeLeft = mCountDownTimer.getTimeLeft();
            mCountDownTimer = new PlayBackTimer(this, timeLeft);
            mInternalState = IAudioPlayerListener.State.PAUSED;
            mPlayer.setState(IAudioPlayerListener.State.PAUSED);
        }
        else
        if (state == IAudioPlayerListener.State.PAUSED) {
            // Resumes the stream and starts the timer built at pause time, which counts down only
            // the remainder.
            mSoundPool.resume(mPlayId);
            mCountDownTimer.start();
            mInternalState = IAudioPlayerListener.State.PLAYING;
            mPlayer.setState(IAudioPlayerListener.State.PLAYING);
        }
        else {
            Log.e(TAG, "Pause in invalid state: " + state);
        }
    }
}
