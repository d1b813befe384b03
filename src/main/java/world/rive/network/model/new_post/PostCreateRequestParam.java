package world.rive.network.model.new_post;

import world.rive.network.model.base.Content;
import world.rive.network.model.base.Position;

/**
 * A new post: where it is pinned and what it says and shows.
 */
public class PostCreateRequestParam {

    private Position position;
    private Content content;

    public PostCreateRequestParam(Position position, Content content) {
        this.position = position;
        this.content = content;
    }
}
