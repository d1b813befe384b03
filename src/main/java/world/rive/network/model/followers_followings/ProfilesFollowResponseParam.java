package world.rive.network.model.followers_followings;

import java.util.List;

/**
 * One page of followers or followings, and the cursor of the next page.
 */
public class ProfilesFollowResponseParam {

    private String cursor;
    private List<FollowProfile> list;

    public String getCursor() {
        return cursor;
    }

    public List<FollowProfile> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "ProfilesFollowResponseParam{cursor='" + cursor + "', list=" + list + '}';
    }
}
