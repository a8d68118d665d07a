/*
 * Low-level playback an AudioPlayer drives: init links it back, then assets or user files are
 * prepared and played.
 */
package com.milevio.duospeak.de.Player;

public interface IMediaPlayer {
    public void init(AudioPlayer player, float playbackRate, int pauseMsAtEnd);
    public void destroy();
    public void setPlayAfterLoad(boolean play);
    public void prepareAsset(String filename);
    public void prepareUserFile(String filename);

    public void play();
    public void stop();
    public void pause();
}
