/*
 * Request for hot tags that combines a context parameter, a zone parameter and the integer nb. The
 * constructor sets all three fields, and each field has its own getter and setter.
 */
package world.rive.network.model.hotapi;

import world.rive.network.model.base.BaseRequestResponseAbstract;
import world.rive.network.model.base.ContextRequestParam;
import world.rive.network.model.base.ZoneRequestParam;

public class HotTagsRequest extends BaseRequestResponseAbstract {
    ContextRequestParam context;
    int nb;
    ZoneRequestParam zone;

    /**
     * Parameter order is context, zone, nb, which differs from the field order context, nb, zone.
     * Positional callers must follow the parameter order.
     */
    public HotTagsRequest(ContextRequestParam context, ZoneRequestParam zone, int nb) {
        this.context = context;
        this.nb = nb;
        this.zone = zone;
    }

    public ContextRequestParam getContext() {
        return context;
    }

    public void setContext(ContextRequestParam context) {
        this.context = context;
    }

    public int getNb() {
        return nb;
    }

    public void setNb(int nb) {
        this.nb = nb;
    }

    public ZoneRequestParam getZone() {
        return zone;
    }

    public void setZone(ZoneRequestParam zone) {
        this.zone = zone;
    }
}
