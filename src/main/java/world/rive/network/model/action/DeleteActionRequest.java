/*
 * Request object that nests one action id inside a SimpleId held in action_delete. The constructor
 * always fills action_delete. Only setAction_delete can replace it, and it can set null.
 */
package world.rive.network.model.action;

import world.rive.network.model.base.BaseRequestResponseAbstract;

public class DeleteActionRequest extends BaseRequestResponseAbstract {

    SimpleId action_delete;

    public DeleteActionRequest(String actionId) {
        action_delete = new SimpleId(actionId);
    }

    public String getActionId(){
        // Returns an empty string when action_delete is null, and null when it was built with a
        // null id.
        return action_delete == null ? "" : action_delete.id;
    }

    public SimpleId getAction_delete() {
        return action_delete;
    }

    public void setAction_delete(SimpleId action_delete) {
        this.action_delete = action_delete;
    }

    private class SimpleId{

        private String id;

        public SimpleId(String id) {
            this.id = id;
        }
    }
}
