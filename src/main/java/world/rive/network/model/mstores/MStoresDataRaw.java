package world.rive.network.model.mstores;

/**
 * One entry of the member store: a key and its value, JSON text.
 */
public class MStoresDataRaw {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "MStoresDataRaw{key='" + key + "', value='" + value + "'}";
    }
}
