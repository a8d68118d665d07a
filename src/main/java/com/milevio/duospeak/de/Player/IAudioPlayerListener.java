/*
 * Receives playback state changes; STOPPED, PLAYING and PAUSED are the states used.
 */
package com.milevio.duospeak.de.Player;

public interface IAudioPlayerListener {
    public void onStateChange(State state);

    public enum State {
        STOPPED,
        PLAYING,
        PAUSED;
    }
}
