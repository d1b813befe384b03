/*
 * Response that adds the updated Member under member_update to the RvResponse fields. Its only
 * constructor takes that Member, so the class has no no-argument constructor.
 */
package world.rive.network.model.members_update;

import world.rive.network.model.RvResponse;
import world.rive.network.model.members_get.Member;

public class MembersUpdateResponse extends RvResponse {
    private Member member_update;

    public MembersUpdateResponse(Member member_update) {
        this.member_update = member_update;
    }

    public Member getMember_update() {
        return member_update;
    }

    public void setMember_update(Member member_update) {
        this.member_update = member_update;
    }
}
