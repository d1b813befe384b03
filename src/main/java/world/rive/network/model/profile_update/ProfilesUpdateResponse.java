/*
 * Response model for a profile update that adds the returned Profile to the fields inherited from
 * RvResponse; it only stores and returns that object.
 */
package world.rive.network.model.profile_update;

import world.rive.network.model.RvResponse;
import world.rive.network.model.base.Profile;

public class ProfilesUpdateResponse extends RvResponse {

    private Profile profile_update;

    // BEGIN getters and setters
    //
    public Profile getProfile_update() {
        return profile_update;
    }

    public void setProfile_update(Profile profile_update) {
        this.profile_update = profile_update;
    }
}
