package world.rive.network.model.posts_actions;

import java.util.List;

import world.rive.network.model.base.Action;
import world.rive.network.model.base.Profile;

/**
 * One page of a post's actions, the profiles of their authors, and the cursor of the next page.
 */
public class PostListActionsResponseParam {

    private String cursor;
    private List<Action> actions;
    private List<Profile> profiles;

    public String getCursor() {
        return cursor;
    }

    public List<Action> getActions() {
        return actions;
    }

    public List<Profile> getProfiles() {
        return profiles;
    }

    @Override
    public String toString() {
        return "PostListActionsResponseParam{cursor='" + cursor + "', actions=" + actions + ", profiles=" + profiles + '}';
    }
}
