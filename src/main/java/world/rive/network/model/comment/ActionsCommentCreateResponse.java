/*
 * Response to comment creation. It extends RvResponse with a comment_creation field that holds the
 * resulting Action, read and replaced through its getter and setter.
 */
package world.rive.network.model.comment;

import world.rive.network.model.RvResponse;
import world.rive.network.model.base.Action;

public class ActionsCommentCreateResponse extends RvResponse {

    Action comment_creation;

    public Action getComment_creation() {
        return comment_creation;
    }

    public void setComment_creation(Action comment_creation) {
        this.comment_creation = comment_creation;
    }
}
