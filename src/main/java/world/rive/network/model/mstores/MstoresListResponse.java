/*
 * Response model that extends RvResponse with a cursor string and an mstore_list wrapper, which in
 * turn holds the list of MStoresDataRaw entries. Callers reach the items through
 * getMstore_list().getMstore_list(). Either level is null if it was never set, so both need
 * checking before the list is used.
 */
package world.rive.network.model.mstores;

import java.util.List;

import world.rive.network.model.RvResponse;

public class MstoresListResponse extends RvResponse {

    MstoreListresponseParam mstore_list;

    String cursor;

    public MstoreListresponseParam getMstore_list() {
        return mstore_list;
    }

    public void setMstore_list(MstoreListresponseParam mstore_list) {
        this.mstore_list = mstore_list;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public static class MstoreListresponseParam {
        List<MStoresDataRaw> mstore_list;

        public List<MStoresDataRaw> getMstore_list() {
            return mstore_list;
        }

        public void setMstore_list(List<MStoresDataRaw> mstore_list) {
            this.mstore_list = mstore_list;
        }
    }
}
