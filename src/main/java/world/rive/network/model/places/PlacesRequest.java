package world.rive.network.model.places;

import world.rive.network.model.base.BaseRequestResponseAbstract;
import world.rive.network.model.base.ZoneRequestParam;

/**
 * Asks for one page of the places in a zone.
 */
public class PlacesRequest extends BaseRequestResponseAbstract {

    private ZoneRequestParam zone;
    private int limit;
    private int skip;

    public PlacesRequest(ZoneRequestParam zone, int limit, int skip) {
        this.zone = zone;
        this.limit = limit;
        this.skip = skip;
    }
}
