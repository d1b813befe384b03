/*
 * Holds a latitude and longitude as floats and carries them across Android Parcels, or builds them
 * from a Maps SDK LatLng by narrowing its doubles. Instances are compared through
 * UIUtil.areFloatEqual, either with that helper's default behaviour in equals or with a
 * zoom-dependent ratio in compareWith. Equality therefore follows that helper rather than exact
 * float comparison, and hashCode stays constant to match.
 */
package world.rive.geometrics.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import world.rive.utils.UIUtil;

public class RVLatLng implements Parcelable {

    /*********************************************************************************************/
    /* CLASS VARIABLES */
    /*********************************************************************************************/
    public static final Parcelable.Creator<RVLatLng> CREATOR = new Parcelable.Creator<RVLatLng>() {
        @Override
        public RVLatLng createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which must read fields in the order
            // writeToParcel writes them.
            return new RVLatLng(in);
        }

        @Override
        public RVLatLng[] newArray(int size) {
            return new RVLatLng[ size ];
        }
    };
    /**
     * Passed to every UIUtil.areFloatEqual call in this class.
     */
    private static final String TAG = RVLatLng.class.getSimpleName();
    private float lat;
    private float lng;
    /*********************************************************************************************/
    /* END OF CLASS VARIABLES */
    /*********************************************************************************************/

    /*********************************************************************************************/
    /* CLASS CONSTRUCTORS */
    /*********************************************************************************************/
    public RVLatLng(float lat, float lng) {
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Narrowing to float keeps about seven significant digits, so a coordinate taken from a LatLng
     * may differ slightly from the source value.
     */
    public RVLatLng(LatLng latLng) {
        this.lat = (float)latLng.latitude;
        this.lng = (float)latLng.longitude;
    }

    /**
     * Reads lat then lng, the same order writeToParcel writes; swapping the order on either side
     * would silently swap the coordinates.
     */
    protected RVLatLng(Parcel in) {
        this.lat = in.readFloat();
        this.lng = in.readFloat();
    }
    /*********************************************************************************************/
    /* CLASS OVERRIDES */
    /*********************************************************************************************/
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.lat);
        dest.writeFloat(this.lng);
    }
    /*********************************************************************************************/
    /* CLASS METHODS */
    /*********************************************************************************************/
    @Override
    public boolean equals(Object o) {
        if(this==o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // RVLatLng, which keeps equals symmetric.
        if(o==null || getClass()!=o.getClass()) return false;

        RVLatLng rvLatLng = (RVLatLng)o;

        return UIUtil.areFloatEqual(TAG, rvLatLng.lat, lat)
            && UIUtil.areFloatEqual(TAG,rvLatLng.lng,lng);

    }

    @Override
    public int hashCode() {
        // equals compares through UIUtil.areFloatEqual, which may allow a tolerance, so the hash
        // cannot depend on the exact float values without breaking the equals/hashCode contract.
        return 0;
    }

    /**
     * Wider zooms get a larger ratio for UIUtil.areFloatEqual: 100 below zoom 7, 10 for zooms 7
     * through 12, and 0.1 from 13 up. For example, zoom 10 fails the first test and passes the
     * second, giving 10.
     */
    public boolean compareWith(RVLatLng rvLatLng, int zoom){
        float ratio;
        if(zoom<7){
            ratio = 100f;
        }else if(zoom<13){
            ratio = 10f;
        }else{
            ratio = 0.1f;
        }
        // Both coordinates must pass with the same ratio. The argument's fields are read directly,
        // so a null rvLatLng throws.
        return UIUtil.areFloatEqual(TAG, rvLatLng.lat, lat, ratio)
            && UIUtil.areFloatEqual(TAG,rvLatLng.lng,lng, ratio);

    }

    @Override
    public String toString() {
        return "{lat="+lat+", lng="+lng+"}";
    }
    /*********************************************************************************************/
    /* END OF CLASS METHODS */
    /*********************************************************************************************/

    /*********************************************************************************************/
    /* CLASS GETTERS AND SETTERS */
    /*********************************************************************************************/
    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    /*********************************************************************************************/
    /* END OF CLASS GETTERS AND SETTERS */
    /*********************************************************************************************/
}
