/*
 * Logout response type that adds no fields to RvResponse.
 */
package world.rive.network.model.logout;

import world.rive.network.model.RvResponse;

public class SessionsLogoutResponse extends RvResponse {
}
