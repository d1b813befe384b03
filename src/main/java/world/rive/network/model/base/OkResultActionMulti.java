package world.rive.network.model.base;

import java.util.List;

/**
 * One post of a /posts/actions/multi reply: the post, the profiles it refers to, its latest
 * actions and its like and comment totals.
 */
public class OkResultActionMulti {

    private List<Post> posts;
    private List<Profile> profiles;
    private List<Action> actions;
    private int comments;
    private int likes;

    public List<Post> getPosts() {
        return posts;
    }

    public List<Profile> getProfiles() {
        return profiles;
    }

    public List<Action> getActions() {
        return actions;
    }

    public int getComments() {
        return comments;
    }

    public int getLikes() {
        return likes;
    }
}
