/*
 * Pairs a display name with a map and an int type, and passes between Android components as a
 * Parcelable. The parcel constructor and writeToParcel must read and write the same fields in the
 * same order, or every field after a mismatch comes back wrong.
 */
package world.rive.network.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import world.rive.network.model.mstores.MstoresDataMap;

/**
 * A named map: a neighbourhood, a saved map or a shared link.
 */
public class Area implements Parcelable {

    private String name;
    private MstoresDataMap mstoresDataMap;
    private int type;

    public Area(String name, MstoresDataMap mstoresDataMap) {
        this.name = name;
        this.mstoresDataMap = mstoresDataMap;
    }

    /**
     * The two-argument constructor leaves type at 0; this one delegates to it and then sets type.
     */
    public Area(String name, MstoresDataMap mstoresDataMap, int type) {
        this(name, mstoresDataMap);
        this.type = type;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: name, map, type.
     */
    protected Area(Parcel in) {
        name = in.readString();
        mstoresDataMap = in.readParcelable(MstoresDataMap.class.getClassLoader());
        type = in.readInt();
    }

    public String getName() {
        return name;
    }

    public MstoresDataMap getMstoresDataMap() {
        return mstoresDataMap;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // The map is written as a nested Parcelable and read back with its own class loader, so
        // MstoresDataMap must itself implement Parcelable.
        dest.writeParcelable(mstoresDataMap, flags);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Area> CREATOR = new Creator<Area>() {
        @Override
        public Area createFromParcel(Parcel in) {
            return new Area(in);
        }

        @Override
        public Area[] newArray(int size) {
            return new Area[size];
        }
    };

    @Override
    public String toString() {
        return "Area{name='" + name + "', mstoresDataMap=" + mstoresDataMap + ", type=" + type + '}';
    }
}
