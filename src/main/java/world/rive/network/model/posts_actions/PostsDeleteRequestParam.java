/*
 * Carries the id of one post to delete, set once by the constructor and read back through getId
 * and toString.
 */
package world.rive.network.model.posts_actions;

/**
 * The post to delete.
 */
public class PostsDeleteRequestParam {

    private String id;

    public PostsDeleteRequestParam(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "PostsDeleteRequestParam{id='" + id + "'}";
    }
}
