package world.rive.network.model.followers_followings;

import java.util.List;

/**
 * The profiles whose follow state, by the signed member, is asked for.
 */
public class ProfilesGetFollowsRequestParam {

    private List<String> ids;

    public ProfilesGetFollowsRequestParam() {
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
