/*
 * Holds a NativeHeap plus static scene state: a per-level grid of label renderers indexed
 * [level][x][z], a decoder array, scratch ids and a scale. drawNeighbourTiles looks at the +x, +z,
 * +x+z and +x−z neighbours of a tile and applies the given effect's transform to each blocked
 * ground object. buildUrl assembles a site address from the server mode, config label, language,
 * affiliate and an optional partner tag.
 */
import jaclib.memory.heap.NativeHeap;

final class TileResource extends za {

   static int urlCalls;
   static int freeCalls;
   static int[] scratchIds = new int[2];
   static float scale;
   static SceneLabelRenderer[][][] labelGrid;
   static ModelOpcodeDecoder[] opcodeDecoders = new ModelOpcodeDecoder[14];
   NativeHeap heap;

   static final void drawNeighbourTiles(SceneEntity effect, int level, int x, int z) {
      SceneLabelRenderer tile;
      // Each bound check keeps the neighbour index inside labelGrid; the offsets passed to
      // applyTransform follow the direction of the neighbour, e.g. x + 1 gives (offset, 0).
      if(x < MapBounds.limit) {
         tile = labelGrid[level][x + 1][z];
         if(tile != null && tile.groundObject != null && tile.groundObject.isBlocked((byte)-117)) {
            effect.applyTransform(true, 12473, tile.groundObject, DisplayList.renderContext, OffsetConfig.offset, 0, 0);
         }
      }

      if(z < MapBounds.limit) {
         tile = labelGrid[level][x][z + 1];
         if(tile != null && tile.groundObject != null && tile.groundObject.isBlocked((byte)-101)) {
            effect.applyTransform(true, 12473, tile.groundObject, DisplayList.renderContext, 0, OffsetConfig.offset, 0);
         }
      }

      // This diagonal case checks z against ZoneBounds.sizeZ, while the +z case above checks it
      // against MapBounds.limit.
      if(x < MapBounds.limit && z < ZoneBounds.sizeZ) {
         tile = labelGrid[level][x + 1][z + 1];
         if(tile != null && tile.groundObject != null && tile.groundObject.isBlocked((byte)-117)) {
            effect.applyTransform(true, 12473, tile.groundObject, DisplayList.renderContext, OffsetConfig.offset, OffsetConfig.offset, 0);
         }
      }

      // z > 0 keeps the z - 1 index from going negative; the z offset is passed as -offset to
      // match.
      if(x < MapBounds.limit && z > 0) {
         tile = labelGrid[level][x + 1][z - 1];
         if(tile != null && tile.groundObject != null && tile.groundObject.isBlocked((byte)-109)) {
            effect.applyTransform(true, 12473, tile.groundObject, DisplayList.renderContext, OffsetConfig.offset, -OffsetConfig.offset, 0);
         }
      }

   }

   public static void releaseTileData(int guard) {
      labelGrid = (SceneLabelRenderer[][][])null;
      opcodeDecoders = null;
      int check = 79 / ((-42 - guard) / 51);
      scratchIds = null;
   }

   static final String buildUrl(byte guard) {
      if(guard != 74) {
         scale = 0.13418713F;
      }

      ++urlCalls;
      String host = "www";
      // Modes are compared by reference and the first match wins; any other mode keeps the plain
      // "www" host.
      if(LocTables.serverMode == TrcModeHolder.trcMode) {
         host = "www-wtrc";
      }
      else if(LocTables.serverMode == QaModeHolder.qaMode) {
         host = "www-wtqa";
      }
      else if(LocTables.serverMode == WtwipModeHolder.wtwipMode) {
         host = "www-wtwip";
      }

      // With no partner tag the segment stays empty, so the address ends right after the affiliate
      // id and a slash.
      String partner = "";
      if(LinkCursor.partnerTag != null) {
         partner = "/p=" + LinkCursor.partnerTag;
      }

      return "http://" + host + "." + configLoader.label + ".com/l=" + ClientConfig2.languageId + "/a=" + AffiliateHolder.affiliateId + partner + "/";
   }

   TileResource(int size) {
      this.heap = new NativeHeap(size);
   }

   final void freeNative(byte guard) {
      int check = 105 % ((guard - 54) / 33);
      this.heap.b();
      ++freeCalls;
   }
}
