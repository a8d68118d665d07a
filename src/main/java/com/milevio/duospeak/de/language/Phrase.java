/*
 * Carries one phrase's text fields, audio file names, favourite marker and two integers, and
 * passes them between Android components as a Parcelable. The Parcel constructor reads an
 * eight-string array and then a two-int array, in exactly the order writeToParcel writes them. The
 * favourite state is stored as the string "yes" or "no" by setFav and read back by isFav.
 * getFilenameForUserRecording builds the path to a user recording inside the app's files
 * directory.
 */
package com.milevio.duospeak.de.language;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.milevio.duospeak.de.AppConstants;

public class Phrase implements Parcelable {

    public String email;
    public String message;
    public String name;
    public String phone;
    public int type;
    public int onOff;
    public String originalAudio;
    public String recordedAudio;
    public String imageName;
    public String isFavourite;

    /**
     * The array lengths must equal those written by writeToParcel. String slots map in order to
     * name, email, imageName, phone, message, originalAudio, recordedAudio and isFavourite, and
     * the int slots to type and onOff.
     */
    public Phrase(Parcel in) {
        String[] data = new String[8];
        in.readStringArray(data);
        name = data[0];
        email = data[1];
        imageName = data[2];
        phone = data[3];
        message = data[4];
        originalAudio = data[5];
        recordedAudio = data[6];
        isFavourite = data[7];

        int[] intData = new int[2];
        in.readIntArray(intData);
        this.type = intData[0];
        this.onOff = intData[1];
    }

    @Override
    public void writeToParcel(Parcel pc, int i) {
        // Any change to the order or count here needs the same change in the Parcel constructor,
        // or fields land in the wrong slots.
        pc.writeStringArray(new String[] {
                this.name,
                this.email,
                this.imageName,
                this.phone,
                this.message,
                this.originalAudio,
                this.recordedAudio,
                this.isFavourite,
        });

        pc.writeIntArray(new int[] {
                this.type,
                this.onOff,
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Phrase createFromParcel(Parcel parcel) {
            return new Phrase(parcel);
        }

        @Override
        public Phrase[] newArray(int i) {
            return new Phrase[i];
        }
    };

    @Override
    public String toString() {
        return "Phrase " + this.name + ", " + this.email + ", " + this.phone;
    }

    public void setFav(boolean value)
    {
        if (value)
           this.isFavourite = "yes";
        else
           this.isFavourite = "no";
    }
    public boolean isFav()
    {
        boolean status = false;

        // Any value other than exactly "yes" counts as false. isFavourite must be non-null here,
        // set either by setFav or from a parcel, or equals throws NullPointerException.
        if (this.isFavourite.equals("yes")) {
            status = true;
        }
        return status;
    }
    /**
     * Example: recordedAudio "a.3gp" gives filesDir/RECORDINGSFOLDER/a.3gp. Nothing checks that
     * the file exists.
     */
    public static String getFilenameForUserRecording(Context c, Phrase p) {
        return c.getFilesDir().getAbsolutePath() + "/" + AppConstants.RECORDINGSFOLDER + "/" + p.recordedAudio;
    }
}
