/*
 * Builds a post list request that nests paging and search settings under post_list, all taken from
 * the RvInternalContext also handed to the superclass.
 */
package world.rive.network.model.list;

import world.rive.network.model.base.RVListRequestAbstract;
import world.rive.network.model.base.SearchRequestParam;
import world.rive.network.model.internal.RvInternalContext;

public class PostsListRequest extends RVListRequestAbstract {

    private PostListRequestParam post_list;

    public PostsListRequest(RvInternalContext rvInternalContext, String cursorToken) {
        super(rvInternalContext);
        // PostListRequestParam dereferences the context, so a null context leaves post_list null
        // instead of throwing.
        if (rvInternalContext != null) {
            post_list = new PostListRequestParam(rvInternalContext, cursorToken);
        }
    }

    private static class PostListRequestParam {
        String cursor;
        int limit;
        SearchRequestParam search;

        public PostListRequestParam(RvInternalContext rvInternalContext, String cursor) {
            this.cursor = cursor;
            // Copies the search from the context's request param, so getContextRequestParam must
            // return non-null.
            this.search = rvInternalContext.getContextRequestParam().getSearch();
            this.limit = rvInternalContext.getLimit();
        }
    }
}
