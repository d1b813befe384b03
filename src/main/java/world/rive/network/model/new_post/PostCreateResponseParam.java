package world.rive.network.model.new_post;

/**
 * The post the server created.
 */
public class PostCreateResponseParam {

    private String id;

    @Override
    public String toString() {
        return "PostCreateResponseParam{id='" + id + "'}";
    }
}
