/*
 * Request for a profile's followers, carrying a FollowRequestParam under followers plus a
 * class-wide verb string.
 */
package world.rive.network.model.followers_followings;

import world.rive.network.model.base.BaseRequestResponseAbstract;

public class ProfilesFollowersRequest extends BaseRequestResponseAbstract {
    /**
     * Static, so setVerb changes the value for every instance at once; it starts as "followers".
     */
    private static String verb = "followers";

    private FollowRequestParam followers;

    public static String getVerb() {
        return verb;
    }

    public static void setVerb(String verb) {
        ProfilesFollowersRequest.verb = verb;
    }

    public FollowRequestParam getFollowers() {
        return followers;
    }

    public void setFollowers(FollowRequestParam followers) {
        this.followers = followers;
    }
}
