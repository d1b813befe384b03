package world.rive.network.model.base;

/**
 * A post as the server sends it: text pinned to a position, with optional media.
 */
public class Post {

    private String id;
    private float lat;
    private float lng;
    /**
     * Creation time in seconds.
     */
    private long created;
    private String text;
    /**
     * URL of the source the post was imported from, if any.
     */
    private String attribution;
    private String author_id;
    /**
     * A URL, or the JSON text of an {@link RvMediaAlt}.
     */
    private String thumbnail;
    /**
     * Each element is the JSON text of one media, as a string: an {@link RvMediaAlt}
     * ({@code {"url":…}}) or an {@link RVMedia} ({@code {"type":…,"primary":…,"variants":[…]}}).
     */
    private Object[] medias;

    public String getId() {
        return id;
    }

    public float getLat() {
        return lat;
    }

    public float getLng() {
        return lng;
    }

    public long getCreated() {
        return created;
    }

    public String getText() {
        return text;
    }

    public String getAttribution() {
        return attribution;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Object[] getMedias() {
        return medias;
    }

    @Override
    public String toString() {
        return "Post{" +
                "id='" + id + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                ", created=" + created +
                ", author_id='" + author_id + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
