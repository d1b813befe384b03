package world.rive.network.model.base;

/**
 * One rendition of a media: its type ("image", "photo", "video"), size (null or e.g. "m") and URL.
 */
public class RVMediaVariant {

    private String type;
    private String size;
    private String url;

    public String getType() {
        return type;
    }

    public String getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "RVMediaVariant{type='" + type + "', size='" + size + "', url='" + url + "'}";
    }
}
