/*
 * Response model for adding a notification token; it adds nothing to RvResponse.
 */
package world.rive.network.model.push_notifications;

import world.rive.network.model.RvResponse;

public class NotificationsTokensAddResponse extends RvResponse {
}
