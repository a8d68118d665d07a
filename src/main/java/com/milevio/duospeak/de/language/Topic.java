/*
 * Describes a topic by a display name, a file name and an image, and parcels the three strings as
 * one array in the order name, filename, image, which the Parcel constructor mirrors.
 * getBaseFileName strips the directory and the last extension from filename.
 */
package com.milevio.duospeak.de.language;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class Topic implements Parcelable {
    public String name;
    public String filename;
    public String image;

    public Topic(String name, String filename, String image) {
        this.name = name;
        this.filename = filename;
        this.image = image;
    }

    public Topic(Parcel in) {
        String[] data = new String[3];
        in.readStringArray(data);
        this.name = data[0];
        this.filename = data[1];
        this.image = data[2];
    }

    @Override
    public String toString() {
        return "Topic: " + this.name + ", " + this.filename + ", " + this.image;
    }

    @Override
    public void writeToParcel(Parcel pc, int i) {
        pc.writeStringArray(new String[]{
                this.name,
                this.filename,
                this.image
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Topic createFromParcel(Parcel parcel) {
            return new Topic(parcel);
        }

        @Override
        public Topic[] newArray(int i) {
            return new Topic[i];
        }
    };

    public static String getBaseFileName(Topic t) {
        File full = new File(t.filename);
        // The lookahead splits only at the final dot that is followed by non-dot characters up to
        // the end, so "dir/basics.v2.json" yields ["basics.v2", "json"].
        String[] fileAndExtension = full.getName().split("\\.(?=[^\\.]+$)");
        // With no such dot, as in "readme" or "notes.", one piece remains and the whole name is
        // returned. ".hidden" splits into ["", "hidden"] and returns an empty string.
        return fileAndExtension.length > 1 ? fileAndExtension[0] : full.getName();
    }

}
