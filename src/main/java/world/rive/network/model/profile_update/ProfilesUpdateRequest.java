/*
 * Request model for a profile update: it wraps one ProfileUpdateRequestParam under the
 * profile_update field, next to a fixed verb and a query_id.
 */
package world.rive.network.model.profile_update;

import world.rive.network.model.base.BaseRequestResponseAbstract;

public class ProfilesUpdateRequest extends BaseRequestResponseAbstract {

    /**
     * Fixed at profile_update, the same string as ACTION_PROFILE_UPDATE; there is no setter, so
     * every instance keeps this verb.
     */
    private String verb = "profile_update";
    private String query_id = "";
    private ProfileUpdateRequestParam profile_update;

    // BEGIN Constructors
    public ProfilesUpdateRequest(ProfileUpdateRequestParam aProfile_update) {
        this.profile_update = aProfile_update;
    }

    // BEGIN Getter & Setter
    public ProfileUpdateRequestParam getProfile_update() {
        return profile_update;
    }

    public void setProfile_update(ProfileUpdateRequestParam profile_update) {
        this.profile_update = profile_update;
    }

    @Override
    public String toString() {
        return "ProfilesUpdateRequest{" +
                "verb='" + verb + '\'' +
                ", profile_update=" + profile_update +
                '}';
    }
}
