package world.rive.network.model.base;

import com.google.gson.Gson;

/**
 * Base of the request bodies and responses exchanged with the server. It holds no field of its
 * own, so a subclass's fields are exactly its JSON keys.
 */
public abstract class BaseRequestResponseAbstract {

    /**
     * The JSON of this object exactly as Retrofit's default converter ({@code new Gson().toJson})
     * writes it as the request body: same fields, same order, nulls left out. The {@code auth}
     * query signs this text, so the two must never differ.
     *
     * @return the JSON body
     */
    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
