package world.rive.network.model.new_post;

import world.rive.network.model.RvResponse;

/**
 * Response for a photo upload; photo_upload stays null unless the response carries that key.
 */
public class PhotosUploadResponse extends RvResponse {

    protected PhotoUploadResponseParam photo_upload;

    /**
     * Gets photo upload.
     *
     * @return the photo upload
     */
    public PhotoUploadResponseParam getPhoto_upload() {
        return photo_upload;
    }

    /**
     * Sets photo upload.
     *
     * @param photo_upload the photo upload
     */
    public void setPhoto_upload(PhotoUploadResponseParam photo_upload) {
        this.photo_upload = photo_upload;
    }
}
