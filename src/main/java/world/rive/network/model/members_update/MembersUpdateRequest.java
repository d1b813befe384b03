/*
 * Request that carries a MembersUpdateRequestParam under member_update together with a verb
 * string.
 */
package world.rive.network.model.members_update;

import world.rive.network.model.base.BaseRequestResponseAbstract;

public class MembersUpdateRequest extends BaseRequestResponseAbstract {

    /**
     * Defaults verb to member_update, the same name as the payload field; setVerb can replace it.
     */
    private String verb = "member_update";
    /**
     * query_id has no getter or setter in this class, so it keeps its initializer value.
     */
    private String query_id = "";
    private MembersUpdateRequestParam member_update;

    public MembersUpdateRequest(MembersUpdateRequestParam member_update) {
        this.member_update = member_update;
    }

    public String getVerb() {
        return verb;
    }

    public void setVerb(String verb) {
        this.verb = verb;
    }

    public MembersUpdateRequestParam getMember_update() {
        return member_update;
    }

    public void setMember_update(MembersUpdateRequestParam member_update) {
        this.member_update = member_update;
    }
}
