/*
 * Response that adds to RvResponse a get_follows field of type ProfilesGetFollowsResponseParam,
 * exposed through a getter and setter.
 */
package world.rive.network.model.followers_followings;

import world.rive.network.model.RvResponse;

public class ProfilesGetFollowsResponse extends RvResponse {
    private ProfilesGetFollowsResponseParam get_follows;

    public ProfilesGetFollowsResponseParam getGet_follows() {
        return get_follows;
    }

    public void setGet_follows(ProfilesGetFollowsResponseParam get_follows) {
        this.get_follows = get_follows;
    }
}
