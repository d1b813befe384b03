/*
 * RvResponse subclass that adds no fields or behavior of its own.
 */
package world.rive.network.model.mstores;

import world.rive.network.model.RvResponse;

public class MstoresPutResponse extends RvResponse {

}
