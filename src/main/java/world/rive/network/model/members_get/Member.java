package world.rive.network.model.members_get;

/**
 * The signed member's account: its login name and e-mail.
 */
public class Member {

    private String name;
    private String email;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "Member{name='" + name + "', email='" + email + "'}";
    }
}
