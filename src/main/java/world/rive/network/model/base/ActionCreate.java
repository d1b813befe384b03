package world.rive.network.model.base;

/**
 * Body of a like creation: the post to like.
 */
public class ActionCreate {

    private String post_id;

    public ActionCreate(String postId) {
        this.post_id = postId;
    }

    public String getPost_id() {
        return post_id;
    }
}
