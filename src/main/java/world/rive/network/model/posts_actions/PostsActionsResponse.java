/*
 * Holds the reply to a post-action listing, with its payload in post_list_actions.
 */
package world.rive.network.model.posts_actions;

import world.rive.network.model.RvResponse;

public class PostsActionsResponse extends RvResponse {

    private PostListActionsResponseParam post_list_actions;

    /**
     * Presets the inherited verb to "post_list_actions" and query_id to an empty string, so those
     * values hold unless other code later changes them.
     */
    public PostsActionsResponse() {
        this.verb = "post_list_actions";
        this.query_id = "";
    }

    public PostListActionsResponseParam getPost_list_actions() {
        return post_list_actions;
    }

    public void setPost_list_actions(PostListActionsResponseParam post_list_actions) {
        this.post_list_actions = post_list_actions;
    }

    /**
     * Appends post_list_actions through string concatenation, so a null field prints as "null".
     */
    @Override
    public String toString() {
        return "PostsActionsResponse{" +
                "post_list_actions=" + post_list_actions +
                '}';
    }
}
