/*
 * Stand-in for Urban Airship's PushMessage (com.urbanairship.push): the data of a push, as a Bundle.
 */
package com.urbanairship.push;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push message. Its alert is the Bundle's {@value #EXTRA_ALERT} string.
 */
public class PushMessage implements Parcelable {

    /** Key of the alert text in the push's data. */
    public static final String EXTRA_ALERT = "alert";

    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in.readBundle(PushMessage.class.getClassLoader()));
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    private final Bundle mPushBundle;

    /**
     * @param pushBundle the push's data
     */
    public PushMessage(Bundle pushBundle) {
        mPushBundle = pushBundle;
    }

    /**
     * @return the text to show the user, or null
     */
    public String getAlert() {
        return mPushBundle.getString(EXTRA_ALERT);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(mPushBundle);
    }

    @Override
    public String toString() {
        return mPushBundle.toString();
    }
}
