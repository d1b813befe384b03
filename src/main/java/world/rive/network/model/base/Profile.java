package world.rive.network.model.base;

import world.rive.network.utils.NetworkUtil;

/**
 * A member's (or a place's, or an imported account's) public profile as the server sends it.
 */
public class Profile {

    private String id;
    /**
     * The handle, shown after "@"; it cannot be edited.
     */
    private String name;
    /**
     * The editable display name; may be null or empty.
     */
    private String screen_name;
    /**
     * Avatar, a URL or the JSON text of an {@link RvMediaAlt}.
     */
    private String thumbnail;
    private String cover;
    private String description;
    private String attribution;
    private int followers;
    private int followings;
    /**
     * "member", "ig", "fb", "tw" or "place".
     */
    private String kind;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getScreen_name() {
        return screen_name;
    }

    /**
     * @return the screen name when there is one, else the handle
     */
    public String getDisplayName() {
        return screen_name != null && !screen_name.isEmpty() ? screen_name : name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * @param tag the caller's log tag
     * @return the avatar URL, read from a plain URL or from media JSON; null when there is none
     */
    public String getDisplayThumbnail(String tag) {
        return thumbnail == null ? null : NetworkUtil.parseMediaUrl(tag, thumbnail);
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public String getAttribution() {
        return attribution;
    }

    public int getFollowers() {
        return followers;
    }

    public int getFollowings() {
        return followings;
    }

    public String getKind() {
        return kind;
    }

    /**
     * Copies into this profile the non-null values of the update result.
     *
     * @param profile the profile returned by /profiles/update
     */
    public void updateProfile(Profile profile) {
        if (profile == null) return;
        if (profile.id != null) id = profile.id;
        if (profile.name != null) name = profile.name;
        if (profile.screen_name != null) screen_name = profile.screen_name;
        if (profile.thumbnail != null) thumbnail = profile.thumbnail;
        if (profile.cover != null) cover = profile.cover;
        if (profile.description != null) description = profile.description;
        if (profile.attribution != null) attribution = profile.attribution;
        if (profile.kind != null) kind = profile.kind;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Profile that = (Profile) o;
        return followers == that.followers && followings == that.followings
                && eq(id, that.id) && eq(name, that.name) && eq(screen_name, that.screen_name)
                && eq(thumbnail, that.thumbnail) && eq(cover, that.cover)
                && eq(description, that.description) && eq(attribution, that.attribution)
                && eq(kind, that.kind);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return "Profile{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", screen_name='" + screen_name + '\'' +
                ", kind='" + kind + '\'' +
                '}';
    }
}
