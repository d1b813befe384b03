/*
 * Request body for fetching a profile, wrapping the ProfileGetRequestParam passed to the
 * constructor.
 */
package world.rive.network.model.profile;

import world.rive.network.model.base.BaseRequestResponseAbstract;

@SuppressWarnings("unused")
public class ProfilesGetRequest extends BaseRequestResponseAbstract {

    /**
     * Static, so one value is shared by every instance, and no method in this class reads it.
     */
    protected static final String verb = "profile_get";
    protected ProfileGetRequestParam profile_get;
    /**
     * Has no accessor and is never assigned here, so it stays null.
     */
    protected String query_id;

    public ProfilesGetRequest(final ProfileGetRequestParam request) {
        profile_get = request;
    }

    public ProfileGetRequestParam getProfile_get() {
        return profile_get;
    }

    public void setProfile_get(ProfileGetRequestParam profile_get) {
        this.profile_get = profile_get;
    }

}
