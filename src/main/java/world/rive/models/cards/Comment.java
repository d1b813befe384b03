/*
 * Holds one comment's text together with the profile that wrote it. The text-only constructor
 * leaves the profile null, so getProfile may return null.
 */
package world.rive.models.cards;

import world.rive.network.model.base.Profile;

public class Comment {

    String comment_tx;
    Profile profile;

    public Comment(String comment_tx) {
        this.comment_tx = comment_tx;
    }

    public Comment(Profile profile, String comment_tx) {
        this.profile = profile;
        this.comment_tx = comment_tx;
    }

    public String getComment_tx() {
        return comment_tx;
    }

    public void setComment_tx(String comment_tx) {
        this.comment_tx = comment_tx;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }
}
