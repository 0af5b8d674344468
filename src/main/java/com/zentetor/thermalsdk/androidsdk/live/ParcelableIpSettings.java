/*
 * Carries IpSettings, which may be null, through an Android Parcel and hands adapter info to
 * ParcelableAdapterInfo. The writer and the Parcel constructor mirror each other field by field. A
 * null value comes back as a wrapper whose getIpSettings returns null.
 */
package com.zentetor.thermalsdk.androidsdk.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentetor.thermalsdk.live.IpSettings;

/**
 * Order on the wire: 1 if settings follow (0 for null settings, then nothing), five strings, the
 * DHCP and valid flags as ints, then the adapter info as a nested parcelable. The reader depends on
 * this exact order.
 */
public class ParcelableIpSettings implements Parcelable {
	private IpSettings ipSettings;

	public ParcelableIpSettings(IpSettings ipSettings) {
		this.ipSettings = ipSettings;
	}

	public IpSettings getIpSettings() {
		return ipSettings;
	}

	ParcelableIpSettings(Parcel in) {
		// A zero flag ends the read here and leaves ipSettings null, matching the writer, which
		// writes nothing after that flag.
		if (in.readInt() == 0)
			return;
		IpSettings.Builder ipSettingsBuilder = new IpSettings.Builder();
		ipSettingsBuilder.hostTarget(in.readString());
		ipSettingsBuilder.ipAddress(in.readString());
		ipSettingsBuilder.macAddress(in.readString());
		ipSettingsBuilder.defaultGateway(in.readString());
		ipSettingsBuilder.subnetMask(in.readString());
		// Only 1 counts as true, so any other stored int, such as 2, reads as false.
		ipSettingsBuilder.isDhcpEnabled(in.readInt() == 1);
		ipSettingsBuilder.isValid(in.readInt() == 1);
		// getAdapterInfo is called on the result, which relies on the writer always parcelling a
		// wrapper object here.
		ParcelableAdapterInfo parcelableAdapterInfo = in.readParcelable(ParcelableAdapterInfo.class.getClassLoader());
		ipSettingsBuilder.adapterInfo(parcelableAdapterInfo.getAdapterInfo());
		ipSettings = ipSettingsBuilder.build();
	}

	public static final Creator<ParcelableIpSettings> CREATOR = new Creator<ParcelableIpSettings>() {
		@Override
		public ParcelableIpSettings createFromParcel(Parcel in) {
			return new ParcelableIpSettings(in);
		}

		@Override
		public ParcelableIpSettings[] newArray(int size) {
			return new ParcelableIpSettings[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flag is written first so the reader can tell a null value apart before reading any
		// fields.
		dest.writeInt(ipSettings != null ? 1 : 0);
		if (ipSettings != null) {
			dest.writeString(ipSettings.hostTarget);
			dest.writeString(ipSettings.ipAddress);
			dest.writeString(ipSettings.macAddress);
			dest.writeString(ipSettings.defaultGateway);
			dest.writeString(ipSettings.subnetMask);
			dest.writeInt(ipSettings.isDhcpEnabled ? 1 : 0);
			dest.writeInt(ipSettings.isValid ? 1 : 0);
			// A fresh wrapper is created even if adapterInfo is null, so the reader always gets an
			// object back.
			dest.writeParcelable(new ParcelableAdapterInfo(ipSettings.adapterInfo), flags);
		}
	}
}
