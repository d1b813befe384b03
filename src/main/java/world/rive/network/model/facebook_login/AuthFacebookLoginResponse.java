/*
 * Response to the Facebook login request. It extends RvResponse with an auth_facebook field of
 * type AuthResponseParam, shared with the auth package's response model.
 */
package world.rive.network.model.facebook_login;

import world.rive.network.model.RvResponse;
import world.rive.network.model.auth.AuthResponseParam;

public class AuthFacebookLoginResponse extends RvResponse {
    private AuthResponseParam auth_facebook;

    public AuthResponseParam getAuth_facebook() {
        return auth_facebook;
    }

    public void setAuth_facebook(AuthResponseParam auth_facebook) {
        this.auth_facebook = auth_facebook;
    }
}
