package world.rive.network.model.create_account;

/**
 * The member the server created: its id and login name.
 */
public class MemberCreateResponseParam {

    private String id;
    private String member_name;

    public String getId() {
        return id;
    }

    public String getMember_name() {
        return member_name;
    }

    @Override
    public String toString() {
        return "MemberCreateResponseParam{id='" + id + "', member_name='" + member_name + "'}";
    }
}
