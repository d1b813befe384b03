package world.rive.network.model.members;

import world.rive.network.model.RvResponse;

/**
 * Reply of /members/available: whether no member uses the login asked about.
 */
public class MembersAvailableResponse extends RvResponse {

    private boolean available;

    public boolean isAvailable() {
        return available;
    }
}
