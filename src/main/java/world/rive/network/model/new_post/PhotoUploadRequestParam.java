package world.rive.network.model.new_post;

/**
 * A photo to upload: its bytes, and whether they are given as base64 text.
 */
public class PhotoUploadRequestParam {

    private boolean base64;
    private String photo;

    public PhotoUploadRequestParam(boolean base64, String photo) {
        this.base64 = base64;
        this.photo = photo;
    }
}
