/*
 * Holds a search criterion, a center point and a zoom level, and lets them travel between Android
 * components as a Parcelable. All three fields are final and are set once, either by the public
 * constructor or from a Parcel. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them: search, then center, then zoom. equals compares zoom first. It then
 * treats two instances whose search is null or empty as equal whatever their centers. Otherwise it
 * compares search and center.
 */
package world.rive.network.model.mstores;

import android.os.Parcel;
import android.os.Parcelable;

import world.rive.geometrics.models.RVLatLng;
import world.rive.network.model.base.SearchRequestParam;

public class MstoresDataMap implements Parcelable {

    final SearchRequestParam search;
    final RVLatLng center;
    final int zoom;

    public MstoresDataMap(SearchRequestParam search, RVLatLng center, int zoom) {
        this.search = search;
        this.center = center;
        this.zoom = zoom;
    }

    /**
     * The read order must match writeToParcel. Swapping the two readParcelable calls, or moving
     * readInt, would assign the stream's values to the wrong fields.
     */
    protected MstoresDataMap(Parcel in) {
        search = in.readParcelable(SearchRequestParam.class.getClassLoader());
        center = in.readParcelable(RVLatLng.class.getClassLoader());
        zoom = in.readInt();
    }

    public SearchRequestParam getSearch() {
        return search;
    }

    public RVLatLng getCenter() {
        return center;
    }

    public int getZoom() {
        return zoom;
    }

    /**
     * The Parcelable contract requires this field so the platform can rebuild instances, through
     * the Parcel constructor, and arrays of them.
     */
    public static final Creator<MstoresDataMap> CREATOR = new Creator<MstoresDataMap>() {
        @Override
        public MstoresDataMap createFromParcel(Parcel in) {
            return new MstoresDataMap(in);
        }

        @Override
        public MstoresDataMap[] newArray(int size) {
            return new MstoresDataMap[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(search, flags);
        dest.writeParcelable(center, flags);
        dest.writeInt(zoom);
    }

    @Override
    public String toString() {
        return "MstoresDataMap{" +
                "search=" + search +
                ", center=" + center +
                ", zoom=" + zoom +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MstoresDataMap that = (MstoresDataMap) o;

        // Zoom is checked before the empty-search shortcut, so two instances with different zoom
        // are never equal, even when both searches are empty.
        if (zoom != that.zoom) return false;
        // Two maps without a search criterion are equal regardless of their center
        if ((search == null || search.isEmpty()) && (that.search == null || that.search.isEmpty()))
            return true;
        if (search != null ? !search.equals(that.search) : that.search != null) return false;
        // This is reached only when the searches are equal and at least one is non-empty. For
        // example, at zoom 12 with equal non-empty searches but different centers, the result is
        // false.
        return center != null ? center.equals(that.center) : that.center == null;

    }
}
