/*
 * Following response that adds to RvResponse a following field of type
 * ProfilesFollowResponseParam, read and replaced through accessors.
 */
package world.rive.network.model.followers_followings;

import world.rive.network.model.RvResponse;

public class ProfilesFollowingResponse extends RvResponse {
    private ProfilesFollowResponseParam following;

    public ProfilesFollowResponseParam getFollowing() {
        return following;
    }

    public void setFollowing(ProfilesFollowResponseParam following) {
        this.following = following;
    }
}
