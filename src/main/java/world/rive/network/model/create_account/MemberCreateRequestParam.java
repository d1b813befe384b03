/*
 * Holds the member fields sent when creating an account: name, hash, salt, screen name and email.
 * The three constructors fill no fields, only the name, or all five. toString prints every field,
 * and toJson builds a JSON object string by direct concatenation.
 */
package world.rive.network.model.create_account;

public class MemberCreateRequestParam {
    private String member_name;
    private String hash;
    private String salt;
    private String screen_name;
    private String email;

    public MemberCreateRequestParam() {
    }

    public MemberCreateRequestParam(String mMemberName) {
        this.member_name = mMemberName;
    }

    /**
     * Arguments come in the order hash, salt, member_name, screen_name, email, which differs from
     * the field declaration order. Callers passing values by position must follow this order.
     */
    public MemberCreateRequestParam(String hash, String salt, String member_name, String screen_name, String email) {
        this.hash = hash;
        this.salt = salt;
        this.member_name = member_name;
        this.screen_name = screen_name;
        this.email = email;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        return "MemberCreateRequestParam{" +
                "hash='" + hash + '\'' +
                ", salt='" + salt + '\'' +
                ", member_name='" + member_name + '\'' +
                ", screen_name='" + screen_name + '\'' +
                ", email='" + email + '\'' +
                '}';
    }

    /**
     * Keys are written in alphabetical order and each value is inserted as it is, without
     * escaping. A null field therefore appears as the quoted text null, for example
     * "email":"null".
     */
    public String toJson() {
        return "{\"email\":\"" + email + "\",\"hash\":\"" + hash + "\",\"member_name\":\"" + member_name + "\",\"salt\":\"" + salt + "\",\"screen_name\":\"" + screen_name + "\"}";
    }
}
