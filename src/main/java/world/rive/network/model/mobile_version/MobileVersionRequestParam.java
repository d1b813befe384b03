package world.rive.network.model.mobile_version;

/**
 * The app version whose status is asked for.
 */
public class MobileVersionRequestParam {

    private String version;

    public MobileVersionRequestParam(String version) {
        this.version = version;
    }
}
