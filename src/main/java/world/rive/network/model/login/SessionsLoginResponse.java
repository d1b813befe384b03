/*
 * Login response type that adds no fields to RvResponse.
 */
package world.rive.network.model.login;

import world.rive.network.model.RvResponse;

public class SessionsLoginResponse extends RvResponse {
}
