/*
 * Describes a map rectangle by its four bounding edges and can pass between Android components as
 * a Parcelable. It compares and hashes by value, so two zones with the same edges count as the
 * same zone.
 */
package world.rive.network.model.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The visible part of the map: its north and south latitudes, east and west longitudes.
 */
public class ZoneRequestParam implements Parcelable {

    private float n;
    private float e;
    private float s;
    private float w;

    /**
     * Arguments run north, east, south, west, clockwise from the top; swapping e with w or n with
     * s gives a different zone.
     */
    public ZoneRequestParam(float n, float e, float s, float w) {
        this.n = n;
        this.e = e;
        this.s = s;
        this.w = w;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: n, e, s, w.
     */
    protected ZoneRequestParam(Parcel in) {
        n = in.readFloat();
        e = in.readFloat();
        s = in.readFloat();
        w = in.readFloat();
    }

    public float getN() {
        return n;
    }

    public float getE() {
        return e;
    }

    public float getS() {
        return s;
    }

    public float getW() {
        return w;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(n);
        dest.writeFloat(e);
        dest.writeFloat(s);
        dest.writeFloat(w);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZoneRequestParam> CREATOR = new Creator<ZoneRequestParam>() {
        @Override
        public ZoneRequestParam createFromParcel(Parcel in) {
            return new ZoneRequestParam(in);
        }

        @Override
        public ZoneRequestParam[] newArray(int size) {
            return new ZoneRequestParam[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ZoneRequestParam that = (ZoneRequestParam) o;
        // Float.compare treats NaN as equal to NaN and keeps 0.0f apart from -0.0f, unlike ==.
        return Float.compare(that.n, n) == 0 && Float.compare(that.e, e) == 0
                && Float.compare(that.s, s) == 0 && Float.compare(that.w, w) == 0;
    }

    @Override
    public int hashCode() {
        // floatToIntBits agrees with Float.compare, so equal zones hash alike; for n=1 and e=s=w=0
        // the result is 1065353216 times 29791, wrapping in int arithmetic.
        int result = Float.floatToIntBits(n);
        result = 31 * result + Float.floatToIntBits(e);
        result = 31 * result + Float.floatToIntBits(s);
        result = 31 * result + Float.floatToIntBits(w);
        return result;
    }

    @Override
    public String toString() {
        return "ZoneRequestParam{n=" + n + ", e=" + e + ", s=" + s + ", w=" + w + '}';
    }
}
