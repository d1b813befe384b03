/*
 * Response that adds a list of ActionTileResponseParam entries, read and replaced through a getter
 * and setter, to the RvResponse fields.
 */
package world.rive.network.model.map;

import java.util.List;

import world.rive.network.model.RvResponse;

public class TilesResponse extends RvResponse {
    private List<ActionTileResponseParam> actions;

    public List<ActionTileResponseParam> getActions() {
        return actions;
    }

    public void setActions(List<ActionTileResponseParam> actions) {
        this.actions = actions;
    }
}
