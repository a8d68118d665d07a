/*
 * Receives phrase texts and playback state from MetaPlayer to show them.
 */
package com.milevio.duospeak.de.Player;

public interface IMetaPlayerUpdateDialog {
   public void updatePhrases(String targetPhrase, String phoneticForTargetPhrase, String motherPhrase);
   public void setState(IAudioPlayerListener.State state);
}
