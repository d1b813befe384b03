/*
 * Request model for logging in with Twitter: it holds one AuthTwitterRequestParam in the
 * auth_twitter field, set by the constructor and replaceable through the setter, with the rest
 * coming from BaseRequestResponseAbstract.
 */
package world.rive.network.model.twitter_login;

import world.rive.network.model.base.BaseRequestResponseAbstract;

public class AuthTwitterLoginRequest extends BaseRequestResponseAbstract {

    private AuthTwitterRequestParam auth_twitter;

    // BEGIN constructor
    //
    public AuthTwitterLoginRequest(AuthTwitterRequestParam auth_twitter) {
        this.auth_twitter = auth_twitter;
    }

    // BEGIN getters and setters
    //
    public AuthTwitterRequestParam getAuth_twitter() {
        return auth_twitter;
    }

    public void setAuth_twitter(AuthTwitterRequestParam auth_twitter) {
        this.auth_twitter = auth_twitter;
    }

}
