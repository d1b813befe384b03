/*
 * Request body for associating a photo. verb is fixed to "photo_associate" unless setVerb changes
 * it, and the parameter object comes from the constructor.
 */
package world.rive.network.model.photo_associate;

import world.rive.network.model.base.BaseRequestResponseAbstract;

public class PhotosAssociateRequest extends BaseRequestResponseAbstract {

    private String verb = "photo_associate";

    private PhotoAssociateRequestParam photo_associate;

    /**
     * Starts as an empty string and has no accessor in this class.
     */
    private String query = "";

    public PhotosAssociateRequest(PhotoAssociateRequestParam photo_associate) {
        this.photo_associate = photo_associate;
    }

    public String getVerb() {
        return verb;
    }

    public void setVerb(String verb) {
        this.verb = verb;
    }

    public PhotoAssociateRequestParam getPhoto_associate() {
        return photo_associate;
    }

    public void setPhoto_associate(PhotoAssociateRequestParam photo_associate) {
        this.photo_associate = photo_associate;
    }
}
