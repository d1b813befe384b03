/*
 * Request body carrying only a page size. The constructor wraps numPerPage in a nested mstore_list
 * object whose single field is num_per_page, and nothing else sets that field.
 */
package world.rive.network.model.mstores;

import world.rive.network.model.base.BaseRequestResponseAbstract;

public class MstoresListRequest extends BaseRequestResponseAbstract {

    MstoreListParam mstore_list;

    public MstoresListRequest(int numPerPage) {
        this.mstore_list = new MstoreListParam(numPerPage);
    }

    private class MstoreListParam {
        int num_per_page;

        public MstoreListParam(int num_per_page) {
            this.num_per_page = num_per_page;
        }
    }
}
