/*
 * Request that wraps a MemberFollowRequestParam under member_follow, alongside an optional
 * query_id. Only member_follow is set by the constructor.
 */
package world.rive.network.model.followers_followings;

import world.rive.network.model.base.BaseRequestResponseAbstract;

public class ProfilesFollowUnfollowRequest extends BaseRequestResponseAbstract {
    /**
     * The constructor does not set this field, so it stays null until setQuery_id is called.
     */
    private String query_id;
    private MemberFollowRequestParam member_follow;

    public ProfilesFollowUnfollowRequest(MemberFollowRequestParam member_follow) {
        this.member_follow = member_follow;
    }

    public MemberFollowRequestParam getMember_follow() {
        return member_follow;
    }

    public void setMember_follow(MemberFollowRequestParam member_follow) {
        this.member_follow = member_follow;
    }

    public String getQuery_id() {
        return query_id;
    }

    public void setQuery_id(String query_id) {
        this.query_id = query_id;
    }
}
