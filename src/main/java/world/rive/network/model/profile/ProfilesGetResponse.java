/*
 * Holds the reply to a profile fetch. The returned profile is in profile_get, which stays null
 * until it is set.
 */
package world.rive.network.model.profile;

import world.rive.network.model.RvResponse;
import world.rive.network.model.base.Profile;

@SuppressWarnings("unused")
public class ProfilesGetResponse extends RvResponse {

    protected Profile profile_get;

    public Profile getProfile_get() {
        return profile_get;
    }

    public void setProfile_get(Profile profile_get) {
        this.profile_get = profile_get;
    }
}
