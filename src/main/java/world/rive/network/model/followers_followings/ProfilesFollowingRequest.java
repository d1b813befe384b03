/*
 * Request for the profiles a member follows, carrying a FollowRequestParam under following plus a
 * class-wide verb string.
 */
package world.rive.network.model.followers_followings;

import world.rive.network.model.base.BaseRequestResponseAbstract;

public class ProfilesFollowingRequest extends BaseRequestResponseAbstract {
    /**
     * Static, so setVerb changes the value for every instance at once; it starts as "following".
     */
    private static String verb = "following";

    private FollowRequestParam following;

    public static String getVerb() {
        return verb;
    }

    public static void setVerb(String verb) {
        ProfilesFollowingRequest.verb = verb;
    }

    public FollowRequestParam getFollowing() {
        return following;
    }

    public void setFollowing(FollowRequestParam following) {
        this.following = following;
    }
}
