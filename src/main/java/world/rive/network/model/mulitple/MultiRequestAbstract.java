/*
 * Abstract base that adds only one shared static verb string, which the static getVerb() returns.
 */
package world.rive.network.model.mulitple;

import world.rive.network.model.base.BaseRequestResponseAbstract;

public abstract class MultiRequestAbstract extends BaseRequestResponseAbstract {

    protected static final String verb = "get_mutliple";

    public static String getVerb() {
        return verb;
    }
}
