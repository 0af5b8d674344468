/*
 * Lets a CameraInformation value cross Android Parcel boundaries. writeToParcel writes its fields
 * in a fixed sequence, and the Parcel constructor reads them back in that same sequence into a
 * CameraInformation.Builder. Adding or reordering a field means changing both methods together.
 */
package com.zentetor.thermalsdk.androidsdk.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentetor.thermalsdk.live.CameraInformation;

public class ParcelableCameraInformation implements Parcelable {
	private CameraInformation cameraInformation;

	public ParcelableCameraInformation(CameraInformation cameraInformation) {
		this.cameraInformation = cameraInformation;
	}

	public CameraInformation getCameraInformation() {
		return cameraInformation;
	}

	/**
	 * The reads mirror writeToParcel one for one. Most values are strings, so swapping two
	 * readString calls would not fail; it would silently swap fields. Width and height are the
	 * tenth and eleventh values and the only ints.
	 */
	ParcelableCameraInformation(Parcel in) {
		CameraInformation.Builder cameraInformationBuilder = new CameraInformation.Builder();
		cameraInformationBuilder.name(in.readString());
		cameraInformationBuilder.displayName(in.readString());
		cameraInformationBuilder.description(in.readString());
		cameraInformationBuilder.serialNumber(in.readString());
		cameraInformationBuilder.osImageKitName(in.readString());
		cameraInformationBuilder.swCombinationVersion(in.readString());
		cameraInformationBuilder.confKitName(in.readString());
		cameraInformationBuilder.article(in.readString());
		cameraInformationBuilder.date(in.readString());
		cameraInformationBuilder.width(in.readInt());
		cameraInformationBuilder.height(in.readInt());
		cameraInformationBuilder.firmwareRevision(in.readString());
		cameraInformation = cameraInformationBuilder.build();
	}

	/**
	 * Android uses CREATOR to rebuild instances from a Parcel, and newArray to build typed arrays
	 * of them.
	 */
	public static final Creator<ParcelableCameraInformation> CREATOR = new Creator<ParcelableCameraInformation>() {
		@Override
		public ParcelableCameraInformation createFromParcel(Parcel in) {
			return new ParcelableCameraInformation(in);
		}

		@Override
		public ParcelableCameraInformation[] newArray(int size) {
			return new ParcelableCameraInformation[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The public constructor accepts any value, but writing dereferences cameraInformation, so
		// it must be non-null here.
		dest.writeString(cameraInformation.name);
		dest.writeString(cameraInformation.displayName);
		dest.writeString(cameraInformation.description);
		dest.writeString(cameraInformation.serialNumber);
		dest.writeString(cameraInformation.osImageKitName);
		dest.writeString(cameraInformation.swCombinationVersion);
		dest.writeString(cameraInformation.confKitName);
		dest.writeString(cameraInformation.article);
		dest.writeString(cameraInformation.date);
		dest.writeInt(cameraInformation.width);
		dest.writeInt(cameraInformation.height);
		dest.writeString(cameraInformation.firmwareRevision);
	}
}
