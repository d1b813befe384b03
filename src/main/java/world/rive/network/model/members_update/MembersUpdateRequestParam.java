/*
 * Pairs an email with a doChange flag as the payload for a member update; the constructor sets
 * both, and each can be read or replaced afterwards.
 */
package world.rive.network.model.members_update;

public class MembersUpdateRequestParam {
    private String email;
    private boolean doChange;
    public MembersUpdateRequestParam(String email, boolean doChange) {
        this.email = email;
        this.doChange = doChange;
    }

    public boolean isDoChange() {
        return doChange;
    }

    public void setDoChange(boolean doChange) {
        this.doChange = doChange;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
