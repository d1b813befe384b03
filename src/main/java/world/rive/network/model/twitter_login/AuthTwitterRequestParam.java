package world.rive.network.model.twitter_login;

/**
 * Twitter sign-in: the Twitter user, its token and secret, and the session it opens.
 */
public class AuthTwitterRequestParam {

    private String user_id;
    private String token;
    private String secret;
    private String session_id;

    public AuthTwitterRequestParam(String userId, String token, String secret, String sessionId) {
        this.user_id = userId;
        this.token = token;
        this.secret = secret;
        this.session_id = sessionId;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }
}
