package world.rive.network.model.login;

import world.rive.network.model.base.BaseRequestResponseAbstract;

/**
 * Logs a session in: the session and its signature ({@code sha256(session_salt + member_hash)}).
 */
public class SessionsLoginRequest extends BaseRequestResponseAbstract {

    private String session_id;
    private String sign;

    public SessionsLoginRequest(String sessionId, String sign) {
        this.session_id = sessionId;
        this.sign = sign;
    }
}
