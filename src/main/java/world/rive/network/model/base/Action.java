/*
 * Holds one like or comment on a post as the server sends it, with its author, post id and
 * creation time, and it can carry the post itself. isValid rejects actions that lack an id or a
 * post id. equals and hashCode let actions be compared or kept in sets by value.
 */
package world.rive.network.model.base;

/**
 * Something a member did on a post: a like ({@code type} "like") or a comment ("post_comment").
 */
public class Action {

    private String id;
    /**
     * Creation time in seconds.
     */
    private long created;
    private String text;
    private String post_id;
    private String author_id;
    private String type;
    private Post post;

    public Action() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    /**
     * @return true when the action names itself and its post
     */
    public boolean isValid() {
        // Both id and post_id must be non-null and non-empty, so an action with an empty-string id
        // is invalid just like one with no id.
        return id != null && !id.isEmpty() && post_id != null && !post_id.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Action that = (Action) o;
        // Compares every field except post, so two actions with the same post id are equal even
        // when only one has the post object attached.
        return created == that.created && eq(id, that.id) && eq(text, that.text)
                && eq(post_id, that.post_id) && eq(author_id, that.author_id) && eq(type, that.type);
    }

    @Override
    public int hashCode() {
        // Hashes on id alone; equal actions share their id and so share a hash, and a null id
        // hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return "Action{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", post_id='" + post_id + '\'' +
                ", author_id='" + author_id + '\'' +
                ", created=" + created +
                ", text='" + text + '\'' +
                '}';
    }
}
