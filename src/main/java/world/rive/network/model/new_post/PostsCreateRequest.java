/*
 * Wraps the post-creation parameters in a request body whose one field, post_create, holds the
 * object given to the constructor or passed to the setter.
 */
package world.rive.network.model.new_post;

import world.rive.network.model.base.BaseRequestResponseAbstract;

public class PostsCreateRequest extends BaseRequestResponseAbstract {

    protected PostCreateRequestParam post_create;

    public PostsCreateRequest(PostCreateRequestParam params) {
        post_create = params;
    }

    public PostCreateRequestParam getPost_create() {
        return post_create;
    }

    public void setPost_create(PostCreateRequestParam post_create) {
        this.post_create = post_create;
    }
}
