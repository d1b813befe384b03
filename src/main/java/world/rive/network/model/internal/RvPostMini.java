/*
 * Holds a compact view of a post (its id, a coordinate and a thumbnail URL) and lets it pass
 * between Android components as a Parcelable. The static factory builds one from an
 * RVInternalPost. The Parcel constructor rebuilds one from what writeToParcel wrote, so both must
 * keep the same field order.
 */
package world.rive.network.model.internal;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import world.rive.geometrics.models.RVLatLng;
import world.rive.network.model.base.Post;
import world.rive.network.utils.NetworkUtil;

public class RvPostMini implements Parcelable{
    RVLatLng mRvLatLng;
    String mPostId;
    String mThumbnailUrl;

    public RvPostMini() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: post id, coordinate, thumbnail
     * URL. Reordering one side without the other would assign values to the wrong fields.
     */
    protected RvPostMini(Parcel in) {
        mPostId = in.readString();
        mRvLatLng = in.readParcelable(RVLatLng.class.getClassLoader());
        mThumbnailUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPostId);
        dest.writeParcelable(mRvLatLng, flags);
        dest.writeString(mThumbnailUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RvPostMini> CREATOR = new Creator<RvPostMini>() {
        @Override
        public RvPostMini createFromParcel(Parcel in) {
            return new RvPostMini(in);
        }

        @Override
        public RvPostMini[] newArray(int size) {
            return new RvPostMini[size];
        }
    };

    public String getmPostId() {
        return mPostId;
    }

    public void setmPostId(String mPostId) {
        this.mPostId = mPostId;
    }

    public RVLatLng getmRvLatLng() {
        return mRvLatLng;
    }

    public void setmRvLatLng(RVLatLng mRvLatLng) {
        this.mRvLatLng = mRvLatLng;
    }

    public String getmThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setmThumbnailUrl(String mThumbnailUrl) {
        this.mThumbnailUrl = mThumbnailUrl;
    }

    /**
     * Returns null for a null input. Otherwise it copies the post's lat and lng into a new
     * RVLatLng and takes the post id. It then passes productionUrl and the profile thumbnail
     * through NetworkUtil.parseMediaUrl.
     */
    public static RvPostMini getRvPostMini(String productionUrl, @Nullable RVInternalPost rvInternalPost){
        if (rvInternalPost==null){
            return null;
        }
        RvPostMini rvPostMini;
        rvPostMini = new RvPostMini();
        // Both getPost() and getProfile() are dereferenced without checks, so each must be
        // non-null here.
        Post post = rvInternalPost.getPost();
        rvPostMini.setmRvLatLng(new RVLatLng(post.getLat(),post.getLng()));
        rvPostMini.setmPostId(post.getId());
        rvPostMini.setmThumbnailUrl(NetworkUtil.parseMediaUrl(productionUrl, rvInternalPost.getProfile().getThumbnail()));
        return rvPostMini;
    }
}
