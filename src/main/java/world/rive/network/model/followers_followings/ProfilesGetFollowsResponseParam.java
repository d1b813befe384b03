package world.rive.network.model.followers_followings;

import java.util.List;

/**
 * Follow states found ({@code ok}) and ids the server could not serve ({@code err}).
 */
public class ProfilesGetFollowsResponseParam {

    private List<ProfilesGetFollowsOkResponseParam> ok;

    public List<ProfilesGetFollowsOkResponseParam> getOk() {
        return ok;
    }

    @Override
    public String toString() {
        return "ProfilesGetFollowsResponseParam{ok=" + ok + '}';
    }
}
