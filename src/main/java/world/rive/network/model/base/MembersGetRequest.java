package world.rive.network.model.base;

/**
 * Body of /members/get: the member is the one the signed session belongs to, so it carries nothing.
 */
public class MembersGetRequest extends BaseRequestResponseAbstract {

    public MembersGetRequest() {
    }
}
