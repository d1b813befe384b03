package world.rive.network.model.photo_associate;

/**
 * The photo, base64 text, to set as the member's avatar or cover.
 */
public class PhotoAssociateRequestParam {

    private String photo;

    public PhotoAssociateRequestParam(String photo) {
        this.photo = photo;
    }
}
