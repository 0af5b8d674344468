/*
 * Parcels an Identity as two enum ordinals and a device-id string, then passes the IP settings to
 * a nested ParcelableIpSettings.
 */
package com.zentetor.thermalsdk.androidsdk.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;

public class ParcelableIdentity implements Parcelable {
	private Identity identity;

	public ParcelableIdentity(Identity identity) {

		this.identity = identity;
	}

	public Identity getIdentity() {
		return identity;
	}

	ParcelableIdentity(Parcel in) {
		// Ordinals index into values(), so both sides need the same constant order; for example,
		// ordinal 2 maps to the third constant.
		CommunicationInterface communicationInterface = CommunicationInterface.values()[in.readInt()];
		CameraType cameraType = CameraType.values()[in.readInt()];
		String deviceId = in.readString();
		// The class loader lets readParcelable find ParcelableIpSettings. Because the writer
		// always supplies a wrapper, this value is non-null, while the settings inside it may be
		// null.
		ParcelableIpSettings parcelableIpSettings = in.readParcelable(ParcelableIpSettings.class.getClassLoader());
		ParcelableIpSettings ips = new ParcelableIpSettings(parcelableIpSettings.getIpSettings());
		identity = new Identity(communicationInterface, cameraType, deviceId, ips.getIpSettings());
	}

	public static final Creator<ParcelableIdentity> CREATOR = new Creator<ParcelableIdentity>() {
		@Override
		public ParcelableIdentity createFromParcel(Parcel in) {
			return new ParcelableIdentity(in);
		}

		@Override
		public ParcelableIdentity[] newArray(int size) {
			return new ParcelableIdentity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(identity.communicationInterface.ordinal());
		dest.writeInt(identity.cameraType.ordinal());
		dest.writeString(identity.deviceId);
		// A wrapper is written even when ipSettings is null; the null case is encoded by the
		// wrapper's own flag.
		dest.writeParcelable(new ParcelableIpSettings(identity.ipSettings), flags);
	}
}
