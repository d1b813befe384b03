package world.rive.network.model.base;

import com.google.gson.Gson;

import world.rive.network.model.internal.RvInternalContext;

/**
 * Base of the list requests: the search context, zone and page taken from an internal context.
 */
public abstract class RVListRequestAbstract extends BaseRequestResponseAbstract {

    protected ContextRequestParam context;
    protected ZoneRequestParam zone;
    protected int limit;
    protected int skip;

    /**
     * @param rvInternalContext the context to copy; null leaves the body without context or zone
     */
    public RVListRequestAbstract(RvInternalContext rvInternalContext) {
        if (rvInternalContext != null) {
            // a copy: the body is signed now and sent later, while the app changes the context
            // (the post list's cursor, the search)
            context = new Gson().fromJson(new Gson().toJson(rvInternalContext.getContextRequestParam()), ContextRequestParam.class);
            zone = rvInternalContext.getZone();
            limit = rvInternalContext.getLimit();
            skip = rvInternalContext.getSkip();
        }
    }
}
