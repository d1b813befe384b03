/*
 * Request that wraps an email in a LoginRequestParam under reset_password_mail; with no accessor
 * in this class, the constructor is the only place it is set.
 */
package world.rive.network.model.members;

import world.rive.network.model.base.BaseRequestResponseAbstract;
import world.rive.network.model.base.LoginRequestParam;

public class MembersResetPasswordGetMailRequest extends BaseRequestResponseAbstract {

    private LoginRequestParam reset_password_mail;

    public MembersResetPasswordGetMailRequest(String email) {
        reset_password_mail = new LoginRequestParam(email);
    }
}
