/*
 * Creates an AudioRecorder bound to a context and a state listener. RecordDialog keeps the result
 * as an IAudioRecorder.
 */
package com.milevio.duospeak.de.Recorder;

import android.content.Context;

public class RecorderFactory {
    public static AudioRecorder create(Context context, IAudioRecorderListener audioRecorderListener) {
        return new AudioRecorder(context, audioRecorderListener);
    }
}
