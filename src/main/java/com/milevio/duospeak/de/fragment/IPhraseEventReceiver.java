/*
 * Package-private callbacks for asking to record a phrase together with its user data, and for
 * reporting a favourite update on a phrase.
 */
package com.milevio.duospeak.de.fragment;

import com.milevio.duospeak.de.language.Phrase;
import com.milevio.duospeak.de.language.PhraseUserData;

interface IPhraseEventReceiver {
    void record(Phrase phrase, PhraseUserData phraseUserData);
    void favouriteUpdated(Phrase phrase);
}
