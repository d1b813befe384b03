/*
 * Response that adds a single Member under member_get to the RvResponse fields, exposed through a
 * getter and setter.
 */
package world.rive.network.model.members_get;

import world.rive.network.model.RvResponse;

public class MembersGetResponse extends RvResponse {
    private Member member_get;

    public Member getMember_get() {
        return member_get;
    }

    public void setMember_get(Member member_get) {
        this.member_get = member_get;
    }
}
