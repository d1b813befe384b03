/*
 * Parcelable bundle of query state: a context request parameter, an optional zone, a limit
 * (default 15) and a skip (default 0). The default constructor wraps an empty SearchRequestParam
 * in a new context and leaves zone null. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, and Android uses CREATOR to rebuild instances from a Parcel. equals
 * compares all four fields.
 */
package world.rive.network.model.internal;

import android.os.Parcel;
import android.os.Parcelable;

import world.rive.network.model.base.ContextRequestParam;
import world.rive.network.model.base.SearchRequestParam;
import world.rive.network.model.base.ZoneRequestParam;

public class RvInternalContext implements Parcelable {
    public static final int DEFAULT_LIMIT_VALUE = 15;
    public static final int DEFAULT_SKIP_VALUE = 0;
    private ContextRequestParam mContextRequestParam;
    private ZoneRequestParam mZone;
    private int mLimit = DEFAULT_LIMIT_VALUE ;
    private int mSkip = DEFAULT_SKIP_VALUE;

    public RvInternalContext()
    {
        // Only the context is created here; mZone stays null until setZone is called.
        mContextRequestParam = new ContextRequestParam(new SearchRequestParam());
    }

    /**
     * Reads fields in the order writeToParcel writes them, limit and skip included.
     */
    protected RvInternalContext(Parcel in) {
        // Both parcelables may come back null if null was written, since writeParcelable accepts
        // null.
        mContextRequestParam = (ContextRequestParam) in.readParcelable(ContextRequestParam.class.getClassLoader());
        mZone = (ZoneRequestParam) in.readParcelable(ZoneRequestParam.class.getClassLoader());
        mLimit = in.readInt();
        mSkip = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 tells Android the contents include no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor, context first, then zone, limit and skip.
        dest.writeParcelable(mContextRequestParam, 0);
        dest.writeParcelable(mZone, 0);
        dest.writeInt(mLimit);
        dest.writeInt(mSkip);
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling, so renaming or removing it
     * stops instances from being read back.
     */
    public static final Parcelable.Creator<RvInternalContext> CREATOR = new Parcelable.Creator<RvInternalContext>() {
        @Override
        public RvInternalContext createFromParcel(Parcel in) {
            return new RvInternalContext(in);
        }

        @Override
        public RvInternalContext[] newArray(int size) {
            return new RvInternalContext[size];
        }
    };

    public ContextRequestParam getContextRequestParam() {
        return mContextRequestParam;
    }

    public void setContextRequestParam(ContextRequestParam mContextRequestParam) {
        this.mContextRequestParam = mContextRequestParam;
    }

    public ZoneRequestParam getZone() {
        return mZone;
    }

    public void setZone(ZoneRequestParam zone) {
        mZone = zone;
    }

    public int getSkip() {
        return mSkip;
    }

    public void setSkip(int skip) {
        mSkip = skip;
    }

    public int getLimit() {
        return mLimit;
    }

    public void setLimit(int limit) {
        mLimit = limit;
    }

    @Override
    public boolean equals(Object o) {
        // Starts false and returns early at the first differing object field. Limit and skip are
        // compared only after context and zone match, with two nulls counting as a match. Example:
        // equal params and zone but skip 0 against skip 15 give false.
        boolean res = false;
        if(o instanceof RvInternalContext)
        {
            RvInternalContext ri = (RvInternalContext)o;
            if(mContextRequestParam != null)
            {
                // Relies on ContextRequestParam.equals; a non-null context is never equal to a
                // null one.
                if(!mContextRequestParam.equals(ri.getContextRequestParam())) return res;
            }
            else if(ri.getContextRequestParam() != null) return res;

            if(mZone != null)
            {
                if(!mZone.equals(ri.getZone())) return res;
            }
            else if(ri.getZone()!= null) return res;
            res = mLimit == ri.getLimit() && mSkip == ri.getSkip();
        }
        return res;
    }

    @Override
    public String toString() {
        return "RvInternalContext{" +
                "mContextRequestParam=" + mContextRequestParam +
                ", mZone=" + mZone +
                ", mLimit=" + mLimit +
                ", mSkip=" + mSkip +
                '}';
    }
}
