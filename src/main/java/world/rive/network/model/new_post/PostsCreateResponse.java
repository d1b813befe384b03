package world.rive.network.model.new_post;

import world.rive.network.model.RvResponse;

/**
 * Response for post creation; post_create is null when the response carries no such key.
 */
public class PostsCreateResponse extends RvResponse {

    protected PostCreateResponseParam post_create;

    /**
     * Gets post create.
     *
     * @return the post create
     */
    public PostCreateResponseParam getPost_create() {
        return post_create;
    }

    /**
     * Sets post create.
     *
     * @param post_create the post create
     */
    public void setPost_create(PostCreateResponseParam post_create) {
        this.post_create = post_create;
    }


}
