package world.rive.network.model.profile;

import world.rive.network.model.base.BaseRequestResponseAbstract;

/**
 * Searches profiles by the start of their handle or name.
 */
public class ProfilesFindRequest extends BaseRequestResponseAbstract {

    private ProfileFindRequestParam profile_find;

    public ProfilesFindRequest(ProfileFindRequestParam profile_find) {
        this.profile_find = profile_find;
    }

    /**
     * The text searched for.
     */
    public static class ProfileFindRequestParam {
        private String handle;

        public ProfileFindRequestParam(String handle) {
            this.handle = handle;
        }
    }
}
