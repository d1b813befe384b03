package world.rive.network.model;

import world.rive.network.model.base.BaseRequestResponseAbstract;

/**
 * Envelope every server reply shares: the verb and query id echoed back, whether the call
 * succeeded, and on a refusal the reason ({@link world.rive.RVError#parseReason(String)}).
 */
public class RvResponse extends BaseRequestResponseAbstract {

    protected String verb;
    protected String query_id;
    protected boolean ok;
    protected String reason;

    /**
     * @return true when the server carried out the call
     */
    public boolean isOk() {
        return ok;
    }

    /**
     * @return the server's reason for a refusal, null when it gave none
     */
    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "verb='" + verb + '\'' +
                ", query_id='" + query_id + '\'' +
                ", ok=" + ok +
                ", reason='" + reason + '\'' +
                '}';
    }
}
