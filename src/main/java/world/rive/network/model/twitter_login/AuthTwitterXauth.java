/*
 * Twitter login result that adds an xid and a member_token to the fields of AuthResponseParam;
 * both are package-visible and also reachable through getters and setters.
 */
package world.rive.network.model.twitter_login;

import world.rive.network.model.auth.AuthResponseParam;

public class AuthTwitterXauth extends AuthResponseParam {

    String xid;
    String member_token;

    public String getXid() {
        return xid;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    public String getMember_token() {
        return member_token;
    }

    public void setMember_token(String member_token) {
        this.member_token = member_token;
    }
}
