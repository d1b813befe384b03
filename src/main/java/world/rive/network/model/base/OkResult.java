package world.rive.network.model.base;

/**
 * One found item of a multiple fetch.
 */
public class OkResult {
}
