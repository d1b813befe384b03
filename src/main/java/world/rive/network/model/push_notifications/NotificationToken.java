package world.rive.network.model.push_notifications;

/**
 * The push channel of this device.
 */
public class NotificationToken {

    private String token;

    public NotificationToken(String token) {
        this.token = token;
    }
}
