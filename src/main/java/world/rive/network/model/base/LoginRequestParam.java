package world.rive.network.model.base;

/**
 * The login a session, availability or password-reset request is about: a username or an e-mail.
 */
public class LoginRequestParam {

    private String username;

    public LoginRequestParam(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return "LoginRequestParam{username='" + username + "'}";
    }
}
