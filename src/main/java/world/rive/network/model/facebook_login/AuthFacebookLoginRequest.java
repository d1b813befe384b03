/*
 * Request for logging in through Facebook. It holds one AuthFacebookRequestParam under
 * auth_facebook; the constructor sets it and the accessors read or replace it.
 */
package world.rive.network.model.facebook_login;

import world.rive.network.model.base.BaseRequestResponseAbstract;

public class AuthFacebookLoginRequest extends BaseRequestResponseAbstract {

    private AuthFacebookRequestParam auth_facebook;

    public AuthFacebookLoginRequest(AuthFacebookRequestParam auth_facebook) {
        this.auth_facebook = auth_facebook;
    }

    public AuthFacebookRequestParam getAuth_facebook() {
        return auth_facebook;
    }

    public void setAuth_facebook(AuthFacebookRequestParam auth_facebook) {
        this.auth_facebook = auth_facebook;
    }
}
