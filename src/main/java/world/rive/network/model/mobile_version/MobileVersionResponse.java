/*
 * Response that adds a MobileVersionResponseParam under mobile_version to the RvResponse fields.
 * Its only constructor takes that param, so the class has no no-argument constructor.
 */
package world.rive.network.model.mobile_version;

import world.rive.network.model.RvResponse;

public class MobileVersionResponse extends RvResponse {

    private MobileVersionResponseParam mobile_version;

    public MobileVersionResponse(MobileVersionResponseParam mobile_version) {
        this.mobile_version = mobile_version;
    }

    public MobileVersionResponseParam getMobile_version() {
        return mobile_version;
    }

    public void setMobile_version(MobileVersionResponseParam mobile_version) {
        this.mobile_version = mobile_version;
    }
}
