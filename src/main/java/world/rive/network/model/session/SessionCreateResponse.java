/*
 * Response model for session creation: the session values sit in session_create, next to the verb,
 * query_id and ok fields inherited from RvResponse.
 */
package world.rive.network.model.session;

import world.rive.network.model.RvResponse;

public class SessionCreateResponse extends RvResponse {

    public SessionCreateResponseParam session_create;

    public SessionCreateResponseParam getSession_create() {
        return session_create;
    }

    public void setSession_create(SessionCreateResponseParam session_create) {
        this.session_create = session_create;
    }

    @Override
    public String toString() {
        // session_create is joined by string concatenation, so a null prints as null instead of
        // throwing.
        return "SessionCreateResponse{" +
                "verb='" + verb + '\'' +
                ", query_id='" + query_id + '\'' +
                ", ok=" + ok +
                ", session_create=" + session_create +
                '}';
    }
}
