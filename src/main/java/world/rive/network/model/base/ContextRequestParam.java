/*
 * Holds the paging and filtering context that a list request sends: its search, a cursor to resume
 * from, a post format and a time cut-off. It is Parcelable so it can be passed between Android
 * components, and it compares by value so two contexts can be told apart field by field.
 */
package world.rive.network.model.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The context of a list request: its search, the cursor to go on from ({@code skipto}), the
 * format posts come in and the time before which they were made ({@code beforedt}, seconds).
 */
public class ContextRequestParam implements Parcelable {

    private SearchRequestParam search;
    private String skipto;
    private String post_format;
    /**
     * Boxed so the cut-off can be absent: a null beforedt is left out of the JSON body instead of
     * being sent as 0.
     */
    private Long beforedt;

    public ContextRequestParam() {
    }

    public ContextRequestParam(SearchRequestParam search) {
        this.search = search;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ContextRequestParam(Parcel in) {
        search = in.readParcelable(SearchRequestParam.class.getClassLoader());
        skipto = in.readString();
        post_format = in.readString();
        // readValue matches writeValue below and returns null when no cut-off was set, which a
        // plain readLong could not do.
        beforedt = (Long) in.readValue(Long.class.getClassLoader());
    }

    public SearchRequestParam getSearch() {
        return search;
    }

    public void setSearch(SearchRequestParam search) {
        this.search = search;
    }

    public void setSkipto(String skipto) {
        this.skipto = skipto;
    }

    public void setPost_format(String post_format) {
        this.post_format = post_format;
    }

    /**
     * Takes a primitive, so once a cut-off is set this setter cannot clear it back to null.
     */
    public void setBeforedt(long beforedt) {
        this.beforedt = beforedt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(search, flags);
        dest.writeString(skipto);
        dest.writeString(post_format);
        dest.writeValue(beforedt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContextRequestParam> CREATOR = new Creator<ContextRequestParam>() {
        @Override
        public ContextRequestParam createFromParcel(Parcel in) {
            return new ContextRequestParam(in);
        }

        @Override
        public ContextRequestParam[] newArray(int size) {
            return new ContextRequestParam[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ContextRequestParam that = (ContextRequestParam) o;
        return eq(search, that.search) && eq(skipto, that.skipto)
                && eq(post_format, that.post_format) && eq(beforedt, that.beforedt);
    }

    @Override
    public int hashCode() {
        // Hashes on search alone, which is a subset of what equals compares, so equal contexts
        // always hash alike; contexts that differ only in cursor or cut-off collide.
        return search != null ? search.hashCode() : 0;
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return "ContextRequestParam{search=" + search + ", skipto='" + skipto + "', post_format='"
                + post_format + "', beforedt=" + beforedt + '}';
    }
}
