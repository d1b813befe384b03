/*
 * Holds the profile's screen name, attribution and description with the doChange flag, all set
 * once by the constructor and read only by toString, with no setters or getters.
 */
package world.rive.network.model.profile_update;

/**
 * The editable texts of the member's profile, and the doChange flag sent with them.
 */
public class ProfileUpdateRequestParam {

    private String screen_name;
    private String attribution;
    private String description;
    private boolean doChange;

    /**
     * Any argument may be null; it is stored as is, and toString then prints it as null.
     */
    public ProfileUpdateRequestParam(String screen_name, String attribution, String description, boolean doChange) {
        this.screen_name = screen_name;
        this.attribution = attribution;
        this.description = description;
        this.doChange = doChange;
    }

    @Override
    public String toString() {
        return "ProfileUpdateRequestParam{screen_name='" + screen_name + "', attribution='" + attribution
                + "', description='" + description + "', doChange=" + doChange + '}';
    }
}
