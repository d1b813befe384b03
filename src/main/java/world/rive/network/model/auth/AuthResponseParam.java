/*
 * Holds a member id and a boolean flag read from an authentication response.
 */
package world.rive.network.model.auth;

import com.google.gson.annotations.SerializedName;

public class AuthResponseParam {

    protected String member_id;

    /**
     * Gson maps the JSON key "new" to this field, because new is a reserved word in Java and
     * cannot be a field name.
     */
    @SerializedName("new")
    protected boolean rv_new;

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public boolean isRv_new() {
        return rv_new;
    }

    public void setRv_new(boolean rv_new) {
        this.rv_new = rv_new;
    }


}
