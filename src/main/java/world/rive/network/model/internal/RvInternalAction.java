/*
 * Pairs an Action with the Profile of whoever performed it, the element type of RVInternalPost's
 * likes and comments lists. equals and hashCode both cover the two fields.
 */
package world.rive.network.model.internal;

import world.rive.network.model.base.Action;
import world.rive.network.model.base.Profile;

public class RvInternalAction {
    Profile profile;
    Action action;

    public RvInternalAction(Profile profile, Action action) {
        this.profile = profile;
        this.action = action;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance never equals an RvInternalAction.
        if (o == null || getClass() != o.getClass()) return false;

        RvInternalAction that = (RvInternalAction) o;

        // Delegates to Profile.equals and Action.equals; a null field matches only a null field on
        // the other side.
        return (profile != null ? profile.equals(that.profile) : that.profile == null) && (action != null ? action.equals(that.action) : that.action == null);

    }

    @Override
    public int hashCode() {
        int result = profile != null ? profile.hashCode() : 0;
        // Uses the 31-multiplier combination, where a null field adds 0, matching how equals
        // treats nulls.
        result = 31 * result + (action != null ? action.hashCode() : 0);
        return result;
    }
}
