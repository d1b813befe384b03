/*
 * Request body for creating a comment. The constructor wraps the given id and text into a new
 * CommentActionCreate stored in comment_creation. The accessors can later read that object or
 * replace it.
 */
package world.rive.network.model.comment;

import world.rive.network.model.base.BaseRequestResponseAbstract;
import world.rive.network.model.base.CommentActionCreate;

public class ActionsCommentCreateRequest extends BaseRequestResponseAbstract {

    CommentActionCreate comment_creation;

    public ActionsCommentCreateRequest(String id, String text) {
        this.comment_creation = new CommentActionCreate(id, text);
    }

    public CommentActionCreate getComment_creation() {
        return comment_creation;
    }

    public void setComment_creation(CommentActionCreate comment_creation) {
        this.comment_creation = comment_creation;
    }
}
