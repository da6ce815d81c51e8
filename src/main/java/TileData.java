/** Tile area collision maps of the scene. */
final class TileData {
    static SceneTileBuffer[] tileAreas;
}
