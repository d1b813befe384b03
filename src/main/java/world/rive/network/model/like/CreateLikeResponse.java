/*
 * Extends RvResponse with a single like_creation Action, read and replaced through its getter and
 * setter pair.
 */
package world.rive.network.model.like;

import world.rive.network.model.RvResponse;
import world.rive.network.model.base.Action;

public class CreateLikeResponse extends RvResponse {
    Action like_creation;

    public Action getLike_creation() {
        return like_creation;
    }

    public void setLike_creation(Action like_creation) {
        this.like_creation = like_creation;
    }
}
