/*
 * Account-creation request that carries one MemberCreateRequestParam in the member_create field.
 * The constructor sets the field, and the getter and setter read or swap it afterwards.
 */
package world.rive.network.model.create_account;

import world.rive.network.model.base.BaseRequestResponseAbstract;

public class AuthenticationRequest extends BaseRequestResponseAbstract {
    private MemberCreateRequestParam member_create;

    public AuthenticationRequest(MemberCreateRequestParam member_create) {
        this.member_create = member_create;
    }

    public MemberCreateRequestParam getMember_create() {
        return member_create;
    }

    public void setMember_create(MemberCreateRequestParam member_create) {
        this.member_create = member_create;
    }
}
