package world.rive.network.model.base;

/**
 * Body of a comment creation: the post commented on and the comment's text.
 */
public class CommentActionCreate {

    private String post_id;
    private String text;

    public CommentActionCreate(String postId, String text) {
        this.post_id = postId;
        this.text = text;
    }
}
