/*
 * Account-creation response that adds to RvResponse a member_create field of type
 * MemberCreateResponseParam, exposed through a getter and setter.
 */
package world.rive.network.model.create_account;

import world.rive.network.model.RvResponse;

public class AuthenticationResponse extends RvResponse {
    private MemberCreateResponseParam member_create;

    public MemberCreateResponseParam getMember_create() {
        return member_create;
    }

    public void setMember_create(MemberCreateResponseParam member_create) {
        this.member_create = member_create;
    }
}
