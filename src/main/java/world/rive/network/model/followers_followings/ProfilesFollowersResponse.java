/*
 * Followers response that adds to RvResponse a followers field of type
 * ProfilesFollowResponseParam, read and replaced through accessors.
 */
package world.rive.network.model.followers_followings;

import world.rive.network.model.RvResponse;

public class ProfilesFollowersResponse extends RvResponse {
    private ProfilesFollowResponseParam followers;

    public ProfilesFollowResponseParam getFollowers() {
        return followers;
    }

    public void setFollowers(ProfilesFollowResponseParam followers) {
        this.followers = followers;
    }
}
