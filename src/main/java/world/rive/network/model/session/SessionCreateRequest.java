/*
 * Request model that wraps the login parameters under the session_create field.
 */
package world.rive.network.model.session;

import world.rive.network.model.base.BaseRequestResponseAbstract;
import world.rive.network.model.base.LoginRequestParam;

public class SessionCreateRequest extends BaseRequestResponseAbstract {

    LoginRequestParam session_create;

    //BEGIN Constructors

    public SessionCreateRequest() {
        // Builds a LoginRequestParam from an empty string, so session_create is not null after
        // this constructor.
        this.session_create = new LoginRequestParam("");
    }

    public SessionCreateRequest(LoginRequestParam loginRequestParam) {
        this.session_create = loginRequestParam;
    }

    @Override
    public String toString() {
        // Calls session_create.toString() directly, so a null passed to the other constructor
        // makes this throw NullPointerException.
        return "SessionCreateRequest{" +
                "session_create=" + session_create.toString() +
                '}';
    }
}
