package world.rive.network.model.new_post;

/**
 * Response payload for a photo upload, holding the id the server assigned and the URL the photo
 * bytes are sent to.
 */
public class PhotoUploadResponseParam {

    protected String photo_id;
    protected String upload_url;

    /**
     * Gets photo id.
     *
     * @return the photo id
     */
    public String getPhoto_id() {
        return photo_id;
    }

    /**
     * Sets photo id.
     *
     * @param photo_id the photo id
     */
    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    /**
     * Gets upload url.
     *
     * @return the upload url
     */
    public String getUpload_url() {
        return upload_url;
    }

    /**
     * Sets upload url.
     *
     * @param upload_url the upload url
     */
    public void setUpload_url(String upload_url) {
        this.upload_url = upload_url;
    }
}
