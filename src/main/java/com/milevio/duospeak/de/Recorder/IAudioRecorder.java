/*
 * Lifecycle of a phrase recorder: init, record, stop, then destroy.
 */
package com.milevio.duospeak.de.Recorder;

import com.milevio.duospeak.de.language.Phrase;

public interface IAudioRecorder {
    public void init();
    public void destroy();
    public void record(Phrase phrase);
    public void stop();
}
