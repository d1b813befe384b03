package world.rive.network.model.base;

/**
 * One id a multiple fetch could not serve, with the server's reason.
 */
public class ErrResult {

    private String id;
    private String reason;

    @Override
    public String toString() {
        return "ErrResult{id='" + id + "', reason='" + reason + "'}";
    }
}
