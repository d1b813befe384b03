package world.rive.network.model.list;

import world.rive.network.model.base.Action;

/**
 * One entry of a /screen page: the action that put its post on the screen.
 */
public class ActionResponseParam {

    private Action action;

    public Action getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "ActionResponseParam{action=" + action + '}';
    }
}
