/*
 * List request that adds nothing of its own; it only forwards the RvInternalContext to the
 * superclass constructor.
 */
package world.rive.network.model.list;

import world.rive.network.model.base.RVListRequestAbstract;
import world.rive.network.model.internal.RvInternalContext;

public class ScreenRequest extends RVListRequestAbstract {

    public ScreenRequest(RvInternalContext rvInternalContext) {
        super(rvInternalContext);
    }
}
