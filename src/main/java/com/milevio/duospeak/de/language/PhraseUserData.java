/*
 * Tracks per-phrase user state keyed by an integer id: whether the phrase is a favourite and
 * whether a recording exists. It is parcelled for passing between components. New instances start
 * with both flags false, and the setters change them. writeToParcel writes the id and then a
 * two-element boolean array, which the Parcel constructor reads back in the same order.
 */
package com.milevio.duospeak.de.language;

import android.os.Parcel;
import android.os.Parcelable;

public class PhraseUserData implements Parcelable {

    public int id;
    public boolean favourite;
    public boolean recordingAvailable;

    public PhraseUserData(Parcel in) {
        this.id = in.readInt();

        // Length 2 must match the array written in writeToParcel. Index 0 is favourite and index 1
        // is recordingAvailable.
        boolean[] data = new boolean[2];
        in.readBooleanArray(data);
        this.favourite = data[0];
        this.recordingAvailable = data[1];
    }

    /**
     * Fresh state for an id: neither a favourite nor recorded.
     */
    public PhraseUserData(int id) {
        this.id = id;
        this.favourite = false;
        this.recordingAvailable = false;
    }

    public void setFavourite(boolean value) {
        this.favourite = value;
    }

    public boolean isFavourite() {
        return this.favourite;
    }

    public void setRecording(boolean value) {
        this.recordingAvailable = value;
    }

    public boolean hasRecording() {
        return this.recordingAvailable;
    }

    @Override
    public String toString() {
        return "PhraseUserData " + this.id + ", " + this.favourite + ", " + this.recordingAvailable;
    }

    @Override
    public void writeToParcel(Parcel pc, int i) {
        // The id goes first as a plain int, so the Parcel constructor reads it before the boolean
        // array.
        pc.writeInt(this.id);
        pc.writeBooleanArray(new boolean[]{
                this.favourite,
                this.recordingAvailable
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public PhraseUserData createFromParcel(Parcel parcel) {
            return new PhraseUserData(parcel);
        }

        @Override
        public PhraseUserData[] newArray(int i) {
            return new PhraseUserData[i];
        }
    };
}
