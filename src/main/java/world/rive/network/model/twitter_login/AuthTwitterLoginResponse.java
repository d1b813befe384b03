/*
 * Response model for Twitter login that adds the returned xauth object to the RvResponse fields.
 */
package world.rive.network.model.twitter_login;

import world.rive.network.model.RvResponse;

public class AuthTwitterLoginResponse extends RvResponse {

    AuthTwitterXauth xauth;

    public AuthTwitterXauth getXauth() {
        return xauth;
    }

    public void setXauth(AuthTwitterXauth xauth) {
        this.xauth = xauth;
    }

}
