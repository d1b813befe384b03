/*
 * Wraps an ActionCreate in a request object under the like_creation field, set by the constructor
 * and replaceable through the setter.
 */
package world.rive.network.model.like;

import world.rive.network.model.base.ActionCreate;
import world.rive.network.model.base.BaseRequestResponseAbstract;

public class CreateLikeRequest extends BaseRequestResponseAbstract {
    private ActionCreate like_creation;
    public CreateLikeRequest(ActionCreate likeCreation) {
        like_creation = likeCreation;
    }

    public ActionCreate getLike_creation() {
        return like_creation;
    }

    public void setLike_creation(ActionCreate like_creation) {
        this.like_creation = like_creation;
    }
}
