package com.milevio.duospeak.de.Player;

/**
 * UI callbacks. MetaPlayer always posts these to the main looper.
 */
public interface IMetaPlayerUpdateDialog {
   public void updatePhrases(String phrase1, String phrase2, String phrase);
   public void setState(IAudioPlayerListener.State state);
}
