/*
 * Holds the reply to a profile search. profile_find groups the matching profiles with a cursor
 * string, and the outer and nested objects have getters and setters for every field.
 */
package world.rive.network.model.profile;

import java.util.List;

import world.rive.network.model.RvResponse;
import world.rive.network.model.base.Profile;

public class ProfilesFindResponse extends RvResponse {

    ProfilesFindResponseParam profile_find;

    public ProfilesFindResponseParam getProfile_find() {
        return profile_find;
    }

    public void setProfile_find(final ProfilesFindResponseParam profile_find) {
        this.profile_find = profile_find;
    }

    /**
     * Both fields stay null until set, so an absent list is returned as null rather than as an
     * empty list.
     */
    public static class ProfilesFindResponseParam {

        String cursor;
        List<Profile> profiles;

        public String getCursor() {
            return cursor;
        }

        public void setCursor(final String cursor) {
            this.cursor = cursor;
        }

        public List<Profile> getProfiles() {
            return profiles;
        }

        public void setProfiles(final List<Profile> profiles) {
            this.profiles = profiles;
        }

    }
}
