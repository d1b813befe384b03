/*
 * Carries the four session strings between Android components through a Parcel. writeToParcel
 * writes them in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order. The two must stay in step, because a Parcel holds values by position,
 * not by name.
 */
package world.rive.network.model.session;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionParcelable implements Parcelable {

    /**
     * CREATOR is the static field the Parcelable contract requires for rebuilding instances;
     * newArray only allocates an array of nulls.
     */
    public static final Creator<SessionParcelable> CREATOR = new Creator<SessionParcelable>() {
        @Override
        public SessionParcelable createFromParcel(Parcel in) {
            return new SessionParcelable(in);
        }

        @Override
        public SessionParcelable[] newArray(int size) {
            return new SessionParcelable[size];
        }
    };
    private String mMemberId;
    private String mMemberSalt;
    private String mSessionId;
    private String mSessionSalt;

    /**
     * Arguments come as session id, session salt, member id, member salt, which is not the Parcel
     * order; swapping the last two mixes up member id and salt.
     */
    public SessionParcelable(String sessionId, String sessionSalt, String memberId, String memberSalt) {
        this.mSessionId = sessionId;
        this.mSessionSalt = sessionSalt;
        this.mMemberSalt = memberSalt;
        this.mMemberId = memberId;
    }

    protected SessionParcelable(Parcel in) {
        mSessionId = in.readString();
        mSessionSalt = in.readString();
        mMemberSalt = in.readString();
        mMemberId = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSessionId);
        dest.writeString(mSessionSalt);
        dest.writeString(mMemberSalt);
        dest.writeString(mMemberId);
    }

    public String getmSessionId() {
        return mSessionId;
    }

    public void setmSessionId(String mSessionId) {
        this.mSessionId = mSessionId;
    }

    public String getmSessionSalt() {
        return mSessionSalt;
    }

    public void setmSessionSalt(String mSessionSalt) {
        this.mSessionSalt = mSessionSalt;
    }

    public String getmMemberSalt() {
        return mMemberSalt;
    }

    public void setmMemberSalt(String mMemberSalt) {
        this.mMemberSalt = mMemberSalt;
    }

    public String getmMemberId() {
        return mMemberId;
    }

    public void setmMemberId(String mMemberId) {
        this.mMemberId = mMemberId;
    }
}
