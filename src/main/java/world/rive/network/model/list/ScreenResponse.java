/*
 * Response carrying a cursor string and a list of ActionResponseParam entries on top of the
 * RvResponse fields, both plain fields with unchecked getters and setters.
 */
package world.rive.network.model.list;

import java.util.List;

import world.rive.network.model.RvResponse;

public class ScreenResponse extends RvResponse {

    private String cursor;
    private List<ActionResponseParam> actions;

    public List<ActionResponseParam> getActions() {
        return actions;
    }

    public void setActions(List<ActionResponseParam> actions) {
        this.actions = actions;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
