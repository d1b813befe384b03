/*
 * Request body for deleting a post, holding the deletion parameters passed to the constructor.
 */
package world.rive.network.model.posts_actions;

import world.rive.network.model.base.BaseRequestResponseAbstract;

public class PostsDeleteRequest extends BaseRequestResponseAbstract {

    /**
     * The field is public and also has accessors, so other code may read or replace it directly.
     */
    public PostsDeleteRequestParam post_delete;

    public PostsDeleteRequest(final PostsDeleteRequestParam post_delete) {
        this.post_delete = post_delete;
    }

    public PostsDeleteRequestParam getPost_delete() {
        return post_delete;
    }

    public void setPost_delete(PostsDeleteRequestParam post_delete) {
        this.post_delete = post_delete;
    }

    @Override
    public String toString() {
        return "PostsDeleteRequest{" +
                "post_delete=" + post_delete +
                '}';
    }
}
