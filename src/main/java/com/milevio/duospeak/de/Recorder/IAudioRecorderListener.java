/*
 * Callback for recorder state changes, which are only RECORDING or STOPPED.
 */
package com.milevio.duospeak.de.Recorder;

public interface IAudioRecorderListener {
    public static enum State {
        RECORDING,
        STOPPED
    }

    public void onStateChange(State state);
}
