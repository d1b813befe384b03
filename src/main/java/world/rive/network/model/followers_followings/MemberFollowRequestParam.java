/*
 * Pairs a profile_id with a boolean create flag, both set by the constructor and changeable later
 * through accessors. ProfilesFollowUnfollowRequest wraps one of these as its member_follow
 * payload.
 */
package world.rive.network.model.followers_followings;

public class MemberFollowRequestParam {
    private String profile_id;
    private boolean create;

    public MemberFollowRequestParam(String profile_id, boolean create) {
        this.profile_id = profile_id;
        this.create = create;
    }

    public String getProfile_id() {
        return profile_id;
    }

    public void setProfile_id(String profile_id) {
        this.profile_id = profile_id;
    }

    public boolean isCreate() {
        return create;
    }

    public void setCreate(boolean create) {
        this.create = create;
    }
}
