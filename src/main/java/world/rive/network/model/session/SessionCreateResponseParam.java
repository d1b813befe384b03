/*
 * Holds the session and member identifiers and salts returned by session creation. Each value has
 * a getter and setter, and the constructors fill two or all four of them; any field not set stays
 * null.
 */
package world.rive.network.model.session;

public class SessionCreateResponseParam {

    private String session_salt, session_id, member_salt, member_id;

    public SessionCreateResponseParam() {

    }

    /**
     * Leaves member_salt and member_id null.
     */
    public SessionCreateResponseParam(String session_salt, String session_id) {
        this.session_salt = session_salt;
        this.session_id = session_id;
    }

    /**
     * The fourth argument, named member_hash, is stored in member_id.
     */
    public SessionCreateResponseParam(String session_salt, String session_id, String member_salt, String member_hash) {
        this.session_salt = session_salt;
        this.session_id = session_id;
        this.member_salt = member_salt;
        this.member_id = member_hash;
    }

    public String getMember_salt() {
        return member_salt;
    }

    public void setMember_salt(String member_salt) {
        this.member_salt = member_salt;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getSession_salt() {
        return session_salt;
    }

    public void setSession_salt(String session_salt) {
        this.session_salt = session_salt;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    @Override
    public String toString() {
        // Null fields are printed inside the quotes, so a missing member_id appears as 'null'.
        return "SessionCreateResponseParam{" +
                "session_salt='" + session_salt + '\'' +
                ", session_id='" + session_id + '\'' +
                ", member_salt='" + member_salt + '\'' +
                ", member_id='" + member_id + '\'' +
                '}';
    }
}
