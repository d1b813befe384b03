package world.rive.network.model.mobile_version;

/**
 * The status of the app version: one of NetworkConstants.STATE_* (CURRENT, UNRELEASED,
 * DEPRECATED, OUTDATED, DEAD).
 */
public class MobileVersionResponseParam {

    private String status;

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "MobileVersionResponseParam{status='" + status + "'}";
    }
}
