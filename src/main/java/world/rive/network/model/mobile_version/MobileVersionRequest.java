/*
 * Request that wraps a MobileVersionRequestParam under mobile_version, set by the constructor and
 * replaceable through the setter afterwards.
 */
package world.rive.network.model.mobile_version;

import world.rive.network.model.base.BaseRequestResponseAbstract;

public class MobileVersionRequest extends BaseRequestResponseAbstract {

    private MobileVersionRequestParam mobile_version;

    public MobileVersionRequest(MobileVersionRequestParam mobile_version) {
        this.mobile_version = mobile_version;
    }

    public MobileVersionRequestParam getMobile_version() {
        return mobile_version;
    }

    public void setMobile_version(MobileVersionRequestParam mobile_version) {
        this.mobile_version = mobile_version;
    }
}
