/*
 * Request that wraps an email in a LoginRequestParam under member_available; the field has no
 * getter, so only the constructor sets it.
 */
package world.rive.network.model.members;

import world.rive.network.model.base.BaseRequestResponseAbstract;
import world.rive.network.model.base.LoginRequestParam;

public class MembersAvailableRequest extends BaseRequestResponseAbstract {

    private LoginRequestParam member_available;

    public MembersAvailableRequest(String email) {
        member_available = new LoginRequestParam(email);
    }
}
