package world.rive.network.model.new_post;

import world.rive.network.model.base.BaseRequestResponseAbstract;

/**
 * Request envelope for a photo upload; verb and query_id are set per request by the caller rather
 * than fixed in this class.
 */
public class PhotosUpload extends BaseRequestResponseAbstract {

    protected String verb;
    /**
     * Field names are snake_case, presumably because they are serialized by name, so renaming them
     * would change the wire keys.
     */
    protected PhotoUploadRequestParam photo_upload;
    protected String query_id;

    /**
     * Instantiates a new Photos upload.
     *
     * @param verb         the verb
     * @param photo_upload the photo upload
     * @param query_id     the query id
     */
    public PhotosUpload(String verb, PhotoUploadRequestParam photo_upload, String query_id) {
        this.verb = verb;
        this.photo_upload = photo_upload;
        this.query_id = query_id;
    }

    /**
     * Gets verb.
     *
     * @return the verb
     */
    public String getVerb() {
        return verb;
    }

    /**
     * Sets verb.
     *
     * @param verb the verb
     */
    public void setVerb(String verb) {
        this.verb = verb;
    }

    /**
     * Gets photo upload.
     *
     * @return the photo upload
     */
    public PhotoUploadRequestParam getPhoto_upload() {
        return photo_upload;
    }

    /**
     * Sets photo upload.
     *
     * @param photo_upload the photo upload
     */
    public void setPhoto_upload(PhotoUploadRequestParam photo_upload) {
        this.photo_upload = photo_upload;
    }

    /**
     * Gets query id.
     *
     * @return the query id
     */
    public String getQuery_id() {
        return query_id;
    }

    /**
     * Sets query id.
     *
     * @param query_id the query id
     */
    public void setQuery_id(String query_id) {
        this.query_id = query_id;
    }
}
