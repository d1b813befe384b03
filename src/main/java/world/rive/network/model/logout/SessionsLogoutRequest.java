package world.rive.network.model.logout;

import world.rive.network.model.base.BaseRequestResponseAbstract;

/**
 * Body of /sessions/logout: the session ended is the signed one, so it carries nothing.
 */
public class SessionsLogoutRequest extends BaseRequestResponseAbstract {

    public SessionsLogoutRequest() {
    }
}
