/*
 * Carries an AdapterInfo, including a null one, across a Parcel. writeToParcel writes a presence
 * flag followed by the name and the description, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order.
 */
package com.zentetor.thermalsdk.androidsdk.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentetor.thermalsdk.live.AdapterInfo;

public class ParcelableAdapterInfo implements Parcelable {
    private AdapterInfo adapterInfo;

    public ParcelableAdapterInfo(AdapterInfo adapterInfo) {
        this.adapterInfo = adapterInfo;
    }

    public AdapterInfo getAdapterInfo() {
        return adapterInfo;
    }

    ParcelableAdapterInfo(Parcel in) {
        // A flag of 0 leaves adapterInfo null; otherwise the two strings must be read in the order
        // writeToParcel wrote them.
        if (in.readInt() == 1) {
            String name = in.readString();
            adapterInfo = new AdapterInfo(name, in.readString());
        }
    }

    public static final Creator<ParcelableAdapterInfo> CREATOR = new Creator<ParcelableAdapterInfo>() {
        @Override
        public ParcelableAdapterInfo createFromParcel(Parcel in) {
            return new ParcelableAdapterInfo(in);
        }

        @Override
        public ParcelableAdapterInfo[] newArray(int size) {
            return new ParcelableAdapterInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Nothing such as a file descriptor is written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(adapterInfo != null ? 1 : 0);
        if (adapterInfo != null) {
            dest.writeString(adapterInfo.name);
            dest.writeString(adapterInfo.description);
        }
    }
}
