/*
 * Holds one action entry of a tiles response: an id, a float coordinate, the post it refers to,
 * the post author kind and a createddt value. The constructor sets all fields together, and each
 * field has its own getter and setter.
 */
package world.rive.network.model.map;

public class ActionTileResponseParam {
    private String id;
    /**
     * Coordinates are floats, so they keep only about seven significant decimal digits, coarser
     * than a double.
     */
    private float lat;
    private float lng;
    private String post_id;
    private String post_author_kind;
    /**
     * Held as an int, so createddt cannot store values above 2147483647.
     */
    private int createddt;

    public ActionTileResponseParam(String id, float lat, float lng, String post_id, String post_author_kind, int createddt) {
        this.id = id;
        this.lat = lat;
        this.lng = lng;
        this.post_id = post_id;
        this.post_author_kind = post_author_kind;
        this.createddt = createddt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_author_kind() {
        return post_author_kind;
    }

    public void setPost_author_kind(String post_author_kind) {
        this.post_author_kind = post_author_kind;
    }

    public int getCreateddt() {
        return createddt;
    }

    public void setCreateddt(int createddt) {
        this.createddt = createddt;
    }

}
