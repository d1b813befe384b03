package world.rive.network.model.facebook_login;

/**
 * Facebook sign-in: the Facebook user, the access token and the session it opens.
 */
public class AuthFacebookRequestParam {

    private String user_id;
    private String token;
    private String session_id;

    public AuthFacebookRequestParam(String userId, String token) {
        this.user_id = userId;
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }
}
