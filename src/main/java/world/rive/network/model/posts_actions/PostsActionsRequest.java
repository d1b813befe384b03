/*
 * Request body for listing post actions. verb is preset to "post_list_actions", and the nested
 * parameter object comes from the constructor or the setter.
 */
package world.rive.network.model.posts_actions;

import world.rive.network.model.base.BaseRequestResponseAbstract;

public class PostsActionsRequest extends BaseRequestResponseAbstract {

    /**
     * This class has no accessor for verb, so it keeps this value.
     */
    private String verb = "post_list_actions";
    private PostListActionsRequestParam post_list_actions;

    public PostsActionsRequest(final PostListActionsRequestParam post_list_actions) {
        this.post_list_actions = post_list_actions;
    }

    public PostListActionsRequestParam getPost_list_actions() {
        return post_list_actions;
    }

    public void setPost_list_actions(PostListActionsRequestParam post_list_actions) {
        this.post_list_actions = post_list_actions;
    }


}
