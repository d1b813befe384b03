/*
 * Parameters for fetching one profile. The format and the id both start as null after the
 * no-argument constructor and are filled only through their setters.
 */
package world.rive.network.model.profile;

import world.rive.network.model.base.BaseRequestResponseAbstract;

public class ProfileGetRequestParam extends BaseRequestResponseAbstract {

    private String profile_format;
    private String profile_id;

    public ProfileGetRequestParam() {
    }

    public String getProfile_format() {
        return profile_format;
    }

    public void setProfile_format(String profile_format) {
        this.profile_format = profile_format;
    }

    public String getProfile_id() {
        return profile_id;
    }

    public void setProfile_id(String profile_id) {
        this.profile_id = profile_id;
    }

}
