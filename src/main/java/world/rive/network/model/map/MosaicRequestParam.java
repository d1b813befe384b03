package world.rive.network.model.map;

/**
 * A block of map tiles: the origin (north-west) tile's id, as {@code RVTile.tileID()} gives it
 * ("x:y:zoom" in hexadecimal), and how many tile columns ({@code x}, eastward) and rows
 * ({@code y}, southward) it spans.
 */
public class MosaicRequestParam {

    private String tile_id;
    private int x;
    private int y;

    public MosaicRequestParam(String tileId, int xMosaic, int yMosaic) {
        this.tile_id = tileId;
        this.x = xMosaic;
        this.y = yMosaic;
    }
}
