/*
 * Wraps an IMediaPlayer behind the IAudioPlayer calls, turning a Phrase into a file path and
 * keeping the last playback state. init must come first: it hands this object to the media player,
 * which from then on reports each state change through setState. setState stores the state for
 * getState and passes it to the optional listener. load and loadRecording only pick the path and
 * the auto-play flag; the media player starts playback itself once loading completes.
 */
package com.milevio.duospeak.de.Player;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;

import com.milevio.duospeak.de.AppConstants;
import com.milevio.duospeak.de.LanguagePreference;
import com.milevio.duospeak.de.R;
import com.milevio.duospeak.de.language.Phrase;

public class AudioPlayer implements IAudioPlayer {
    private IMediaPlayer mIMediaPlayer;
    private IAudioPlayerListener mIAudioPlayerListener;
    private Context mContext;
    private IAudioPlayerListener.State mState;
    private LanguagePreference mLanguagePreference;

    private static final String TAG = AppConstants.getLogTag("AudioPlayer");

   public AudioPlayer(Context context, IMediaPlayer mediaPlayer) {
        this(context, mediaPlayer, null);
    }

    public AudioPlayer(Context context, IMediaPlayer mediaPlayer, IAudioPlayerListener listener) {
        mContext = context;
        mLanguagePreference = new LanguagePreference(context);
        mIMediaPlayer = mediaPlayer;
        mIAudioPlayerListener = listener;
        mState = IAudioPlayerListener.State.STOPPED;
    }

    /**
     * Reads the rate from a resource dimension, following references; if the resource is missing,
     * the exception is logged and the given fallback is returned.
     */
    private float getSlowRate(float default_value) {
        try {
            TypedValue value = new TypedValue();
            mContext.getResources().getValue(R.dimen.slow_audio_play_rate, value, true);
            default_value = value.getFloat();
        }
        catch (Resources.NotFoundException e) {
            Log.e(TAG, "Unable to load resource", e);
        }

        return default_value;
    }

    /**
     * Normal speed is 1.0; slow speed is the resource value, or 0.8 when it cannot be found. pause
     * is passed on as extra time after each clip.
     */
    public void init(boolean slow, int pause) {
        float rate = 1.0f;
        if (slow) {
            rate = getSlowRate(0.8f);
        }
        mIMediaPlayer.init(this, rate, pause);
    }

    public void destroy() {
        mIMediaPlayer.destroy();
    }

    public void loadRecording(Phrase phrase, boolean autoPlay) {
        String filename = Phrase.getFilenameForUserRecording(mContext, phrase);

        // The flag is set before the prepare call, so it is already in place when the load
        // callback decides whether to play.
        mIMediaPlayer.setPlayAfterLoad(autoPlay);
        mIMediaPlayer.prepareUserFile(filename);
    }

    public void load(Phrase phrase, boolean autoPlay) {
        String filename = AppConstants.MP3FOLDER + "/" + phrase.originalAudio;

        mIMediaPlayer.setPlayAfterLoad(autoPlay);
        mIMediaPlayer.prepareAsset(filename);
    }

    public void play() {
        mIMediaPlayer.play();
    }

    public void stop() {
        mIMediaPlayer.stop();
    }

    public void pause() {
        mIMediaPlayer.pause();
    }

    public void setState(IAudioPlayerListener.State state) {
        mState = state;
        if (mIAudioPlayerListener != null) {
            mIAudioPlayerListener.onStateChange(mState);
        }
    }

    public IAudioPlayerListener.State getState() {
        return mState;
    }

}
