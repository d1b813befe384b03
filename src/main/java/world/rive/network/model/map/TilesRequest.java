/*
 * List request that adds a list of MosaicRequestParam to the shared context-based request fields.
 */
package world.rive.network.model.map;

import java.util.List;

import world.rive.geometrics.utils.RVConstants;
import world.rive.network.model.base.RVListRequestAbstract;
import world.rive.network.model.internal.RvInternalContext;

public class TilesRequest extends RVListRequestAbstract {
    private List<MosaicRequestParam> mosaics;
    public TilesRequest(RvInternalContext rvInternalContext, List<MosaicRequestParam> mosaics) {
        super(rvInternalContext);
        // The list is stored as given; a null list stays null.
        this.mosaics= mosaics;
        // Runs after super, so any limit set by the superclass constructor is replaced by
        // RVConstants.DEFAULT_POST_PER_TILES_COUNT.
        this.limit = RVConstants.DEFAULT_POST_PER_TILES_COUNT;
    }

    public List<MosaicRequestParam> getMosaics() {
        return mosaics;
    }

    public void setMosaics(List<MosaicRequestParam> mosaics) {
        this.mosaics = mosaics;
    }
}
