package world.rive.network.model.base;

/**
 * A notification of the member: an action on a post ({@code post}, {@code action},
 * {@code action_type}, {@code action_author}) or a new follower ({@code follower}).
 */
public class RvNotification {

    private String id;
    /**
     * One of the NetworkConstants.NOTIFICATION_TYPE_* values.
     */
    private String type;
    private String post;
    private String action;
    private String action_type;
    private String action_author;
    private String follower;
    /**
     * Creation time in seconds.
     */
    private long created;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /**
     * @return the id of the post the notification is about
     */
    public String getPost() {
        return post;
    }

    /**
     * @return the id of the action the notification is about
     */
    public String getAction() {
        return action;
    }

    public String getAction_type() {
        return action_type;
    }

    /**
     * @return the profile id of who acted
     */
    public String getAction_author() {
        return action_author;
    }

    /**
     * @return the profile id of the new follower
     */
    public String getFollower() {
        return follower;
    }

    public long getCreated() {
        return created;
    }

    @Override
    public String toString() {
        return "RvNotification{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", post='" + post + '\'' +
                ", action_type='" + action_type + '\'' +
                ", action_author='" + action_author + '\'' +
                ", follower='" + follower + '\'' +
                ", created=" + created +
                '}';
    }
}
