package world.rive.network.model.followers_followings;

/**
 * One page of a profile's followers or followings: the profile, the page size and the cursor.
 */
public class FollowRequestParam {

    private String profile_id;
    private int limit;
    private String cursor;

    public FollowRequestParam() {
    }

    public void setProfile_id(String profile_id) {
        this.profile_id = profile_id;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
