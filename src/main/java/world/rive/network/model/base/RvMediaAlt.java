package world.rive.network.model.base;

/**
 * A media given by its URL alone, as the JSON {@code {"url":…}}.
 */
public class RvMediaAlt {

    private String url;

    public RvMediaAlt() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return true when there is a URL
     */
    public boolean isValid() {
        return url != null && !url.isEmpty();
    }

    @Override
    public String toString() {
        return "RvMediaAlt{url='" + url + "'}";
    }
}
