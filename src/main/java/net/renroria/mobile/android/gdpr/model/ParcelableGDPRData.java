/*
 * Wraps GDPRData so it can travel in an Android Bundle: writeToParcel flattens its seven strings,
 * and the Parcel constructor, reached through CREATOR, rebuilds them.
 */
package net.renroria.mobile.android.gdpr.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableGDPRData implements Parcelable{
    public GDPRData data;

    public ParcelableGDPRData(GDPRData data) {
        this.data = data;
    }

    /**
     * Reads the strings back in the order they were written, appId first and pinServiceUrl last,
     * and passes them by position to the GDPRData constructor.
     */
    protected ParcelableGDPRData(Parcel in) {
        // Order matters!
        data = new GDPRData(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public static final Creator<ParcelableGDPRData> CREATOR = new Creator<ParcelableGDPRData>() {
        @Override
        public ParcelableGDPRData createFromParcel(Parcel in) {
            return new ParcelableGDPRData(in);
        }

        @Override
        public ParcelableGDPRData[] newArray(int size) {
            return new ParcelableGDPRData[size];
        }
    };

    @Override
    public int describeContents() {
        // No special objects such as file descriptors are written, so no content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters!
        dest.writeString(data.appId);
        dest.writeString(data.meldelixId);
        dest.writeString(data.authToken);
        dest.writeString(data.csUrl);
        dest.writeString(data.gdprPortalUrl);
        dest.writeString(data.popupUrl);
        dest.writeString(data.pinServiceUrl);
    }
}
