package world.rive.network.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What a list or the map is narrowed to: all of {@code tags}, any of {@code or_tags}, and an
 * author.
 */
public class SearchRequestParam implements Parcelable {

    private List<String> tags = new ArrayList<>();
    private List<String> or_tags;
    private String author_id;

    public SearchRequestParam() {
    }

    /**
     * @param search the search to copy; null gives an empty search
     */
    public SearchRequestParam(SearchRequestParam search) {
        if (search != null) {
            if (search.tags != null) tags = new ArrayList<>(search.tags);
            if (search.or_tags != null) or_tags = new ArrayList<>(search.or_tags);
            author_id = search.author_id;
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them: tags, or_tags, author_id.
     */
    protected SearchRequestParam(Parcel in) {
        tags = in.createStringArrayList();
        or_tags = in.createStringArrayList();
        author_id = in.readString();
    }

    /**
     * @return the tags, never null
     */
    public List<String> getTags() {
        if (tags == null) tags = new ArrayList<>();
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getOr_tags() {
        return or_tags;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    /**
     * @return true when no tag, alternative tag or author narrows the search
     */
    public boolean isEmpty() {
        return isEmpty(tags) && isEmpty(or_tags) && (author_id == null || author_id.isEmpty());
    }

    /**
     * @return true when a tag, alternative tag or author narrows the search
     */
    public boolean hasParameters() {
        return !isEmpty();
    }

    private static boolean isEmpty(List<String> list) {
        return list == null || list.isEmpty();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(tags);
        dest.writeStringList(or_tags);
        dest.writeString(author_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchRequestParam> CREATOR = new Creator<SearchRequestParam>() {
        @Override
        public SearchRequestParam createFromParcel(Parcel in) {
            return new SearchRequestParam(in);
        }

        @Override
        public SearchRequestParam[] newArray(int size) {
            return new SearchRequestParam[size];
        }
    };

    /**
     * An absent list equals an empty one, and an absent author an empty one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SearchRequestParam that = (SearchRequestParam) o;
        return orEmpty(tags).equals(orEmpty(that.tags))
                && orEmpty(or_tags).equals(orEmpty(that.or_tags))
                && (author_id == null ? "" : author_id).equals(that.author_id == null ? "" : that.author_id);
    }

    @Override
    public int hashCode() {
        int result = orEmpty(tags).hashCode();
        result = 31 * result + orEmpty(or_tags).hashCode();
        result = 31 * result + (author_id == null ? "" : author_id).hashCode();
        return result;
    }

    private static List<String> orEmpty(List<String> list) {
        return list == null ? new ArrayList<String>() : list;
    }

    @Override
    public String toString() {
        return "SearchRequestParam{tags=" + tags + ", or_tags=" + or_tags + ", author_id='" + author_id + "'}";
    }
}
