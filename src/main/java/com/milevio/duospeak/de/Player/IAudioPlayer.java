/*
 * Phrase-level playback: set speed and end pause, load a phrase's bundled audio or user recording,
 * then play, pause, stop.
 */
package com.milevio.duospeak.de.Player;

import com.milevio.duospeak.de.language.Phrase;

public interface IAudioPlayer {
    public void init(boolean slow, int msPause);
    public void destroy();
    public void load(Phrase phrase, boolean autoPlay);
    public void loadRecording(Phrase phrase, boolean autoPlay);
    public void play();
    public void pause();
    public void stop();
}
