/*
 * Builds an AudioPlayer over a new DefaultMediaPlayer, with or without a state listener; each call
 * gives a separate player and SoundPool.
 */
package com.milevio.duospeak.de.Player;

import android.content.Context;

public class PlayerFactory {
    public static AudioPlayer create(Context context) {
        IMediaPlayer mediaPlayer = new DefaultMediaPlayer(context);
        return new AudioPlayer(context, mediaPlayer);
    }

    public static AudioPlayer create(Context context, IAudioPlayerListener listener) {
        IMediaPlayer mediaPlayer = new DefaultMediaPlayer(context);
        return new AudioPlayer(context, mediaPlayer, listener);
    }
}
