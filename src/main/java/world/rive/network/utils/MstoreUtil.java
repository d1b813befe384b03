/*
 * Finds the maps entry in an mstores list response and parses its JSON value with Gson into a map
 * of MstoresDataMap keyed by string. getMaps asks getFromKey for the raw string under
 * MSTORES_KEY_MAP and then parses it; missing data and malformed JSON both end in null.
 */
package world.rive.network.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import world.rive.network.model.mstores.MStoresDataRaw;
import world.rive.network.model.mstores.MstoresDataMap;
import world.rive.network.model.mstores.MstoresListResponse;
import world.rive.utils.Logger;

public class MstoreUtil {

    public static Map<String,MstoresDataMap> getMaps(String TAG, MstoresListResponse response) {
        String raw = getFromKey(TAG, NetworkConstants.MSTORES_KEY_MAP, response);
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic Map type that erasure would lose, so
        // Gson builds MstoresDataMap values.
        Type type = new TypeToken<Map<String, MstoresDataMap>>() {
        }.getType();

        Map<String, MstoresDataMap> list = null;
        try {
            // Gson returns null for a null string, so a missing key gives null here without an
            // exception.
            list = gson.fromJson(raw, type);
        }catch(JsonSyntaxException e){
            Logger.e(TAG, "getMaps: ", e);
        }

        return list;
    }

    /**
     * Scans the entries in order and returns the value of the first whose key equals key; each
     * entry needs a non-null key, since equals is called on it.
     */
    private static String getFromKey(String TAG, String key, MstoresListResponse response) {
        Logger.v(TAG, "getFromKey() called with: TAG = [" + TAG + "], key = [" + key + "], response = [" + response + "]");
        if(response != null) {
            if(response.getMstore_list() != null) {
                if(response.getMstore_list().getMstore_list() != null) {
                    for (MStoresDataRaw raw :
                            response.getMstore_list().getMstore_list()) {
                        if (raw.getKey().equals(key)) {
                            return raw.getValue();
                        }
                    }
                }else{
                    Logger.d(TAG, "getMaps: mstoreList array is null");
                }
            }else{
                Logger.d(TAG, "getMaps: mstoreList is null");
            }

        }else{
            Logger.d(TAG, "getMaps: response is null");
        }
        return null;
    }


}
