package world.rive.network.model.list;

import java.util.List;

import world.rive.network.model.RvResponse;
import world.rive.network.model.base.Post;

/**
 * Reply of /posts/list: one page of posts under {@code post_list}.
 */
public class PostsListResponse extends RvResponse {

    private PostList post_list;

    public PostList getPost_list() {
        return post_list;
    }

    /**
     * One page of posts and the cursor of the next page.
     */
    public static class PostList {
        private String cursor;
        private List<Post> posts;

        public String getCursor() {
            return cursor;
        }

        public List<Post> getPosts() {
            return posts;
        }
    }
}
