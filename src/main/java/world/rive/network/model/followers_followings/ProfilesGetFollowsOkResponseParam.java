package world.rive.network.model.followers_followings;

/**
 * Whether the signed member follows the profile {@code id}.
 */
public class ProfilesGetFollowsOkResponseParam {

    private String id;
    private boolean follow;

    public boolean isFollow() {
        return follow;
    }

    @Override
    public String toString() {
        return "ProfilesGetFollowsOkResponseParam{id='" + id + "', follow=" + follow + '}';
    }
}
