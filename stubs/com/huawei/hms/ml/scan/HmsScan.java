// Stand-in for Huawei HMS Scan Kit's HmsScan (one scanned code; not served here).
package com.huawei.hms.ml.scan;

import android.os.Parcel;
import android.os.Parcelable;

public class HmsScan implements Parcelable {
    /** The code's text as shown to the user. */
    public final String showResult;

    public HmsScan(String showResult) {
        this.showResult = showResult;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels only showResult; Scan Kit's HmsScan also carries the original value and type.
        dest.writeString(showResult);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HmsScan> CREATOR = new Creator<HmsScan>() {
        @Override
        public HmsScan createFromParcel(Parcel in) {
            return new HmsScan(in.readString());
        }

        @Override
        public HmsScan[] newArray(int size) {
            return new HmsScan[size];
        }
    };
}
