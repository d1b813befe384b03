package world.rive.network.model.mstores;

import world.rive.network.model.base.BaseRequestResponseAbstract;

/**
 * Stores a value, JSON text, under a key of the member store.
 */
public class MstoresPutRequest extends BaseRequestResponseAbstract {

    private MstorePutParam mstore_put;

    public MstoresPutRequest(String key, String value) {
        mstore_put = new MstorePutParam(key, value);
    }

    private static class MstorePutParam {
        private String key;
        private String value;

        MstorePutParam(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
