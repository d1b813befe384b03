/*
 * Request holding a ProfilesGetFollowsRequestParam under get_follows. The class has no constructor
 * that takes it, so the field stays null until the setter is called.
 */
package world.rive.network.model.followers_followings;

import world.rive.network.model.base.BaseRequestResponseAbstract;

public class ProfilesGetFollowsRequest extends BaseRequestResponseAbstract {
    private ProfilesGetFollowsRequestParam get_follows;

    public ProfilesGetFollowsRequestParam getGet_follows() {
        return get_follows;
    }

    public void setGet_follows(ProfilesGetFollowsRequestParam get_follows) {
        this.get_follows = get_follows;
    }
}
