/*
 * Generates tileable 3D gradient noise into a float array, one value per icon pixel, and
 * separately places ground entities into the scene's effect lists. The constructor shuffles a
 * seeded permutation table; generateNoise hashes lattice corners through it, picks one of eight
 * gradients per corner, and blends the eight dot products by eased fractions along column, row and
 * a fixed depth. placeEntity does not touch the noise: it attaches an entity to the label at a
 * tile and prepends it to one of three linked lists. reset and the static block manage the shared
 * bitBuffer and cachedEntry.
 */
import java.util.Random;

final class NoiseIconSprites extends IconSprites {
    /**
     * Holds each value 0..255 twice, so a hash plus an index up to 255 can be read without
     * wrapping; the highest index used is 510.
     */
    private int[] permutation = new int[512];
    static BitBuffer bitBuffer;
    static CacheEntry cachedEntry;
    static int frameCounter;
    static boolean ready;
    static int noiseOffset = 0;
    static int lastFrame;

    NoiseIconSprites(int seed) {
        Random random = new Random(seed);

        int index;
        for(index = 0; index < 256; ++index) {
            // Identity table in both halves before shuffling, so the same seed always yields the
            // same table.
            this.permutation[index] = this.permutation[256 + index] = index;
        }

        // Shuffle, keeping both halves of the table identical
        for(index = 0; index < 256; ++index) {
            // Each slot is swapped with a slot chosen by the seeded Random; masking with 255 keeps
            // the choice in the lower half, and both copies are written so the halves stay equal.
            int swapIndex = random.nextInt() & 255;
            int swapValue = this.permutation[swapIndex];
            this.permutation[256 + swapIndex] = this.permutation[swapIndex] = this.permutation[256 + index];
            this.permutation[index] = this.permutation[256 + index] = swapValue;
        }
    }

    @Override
    final void generateNoise(float scaleX, int width, int height, float scaleY, float amplitude, int offset, int iconSize, float[] output, int startX, float startY, int startIndex) {
        ++frameCounter;
        // Each mask is one less than the lattice extent along its axis, and indices are ANDed with
        // it so the noise repeats across the icon; e.g. scaleY 0.25 over 64 columns gives mask 15.
        int columnLimit = (int)(scaleY * iconSize - 1.0F);
        if (offset != 512) {
            reset((byte) -6);
        }

        int columnMask = columnLimit & 255;
        int rowMask = (int)(-1.0F + height * startY) & 255;
        int depthMask = (int)(scaleX * width - 1.0F) & 255;
        // Depth is fixed for the whole call: startX times scaleX picks one slice, whose two
        // lattice planes are hashed once here and reused for every pixel.
        float depth = scaleX * startX;
        int depthLow = (int)depth;
        int depthHigh = depthLow + 1;
        float depthFrac = depth - depthLow;
        float depthFracInv = -depthFrac + 1.0F;
        int depthHighIndex = depthHigh & depthMask;
        int depthLowIndex = depthLow & depthMask;
        float depthFade = NoiseCurve.fade(depthFrac, offset + 7252);
        int permLow = this.permutation[depthLowIndex];
        int permHigh = this.permutation[depthHighIndex];

        for(int row = 0; row < height; ++row) {
            float rowPos = startY * row;
            int rowLow = (int)rowPos;
            int rowHigh = rowLow + 1;
            float rowFrac = -rowLow + rowPos;
            float rowFracInv = 1.0F - rowFrac;
            int rowLowIndex = rowLow & rowMask;
            float rowFade = NoiseCurve.fade(rowFrac, 7764);
            int rowHighIndex = rowHigh & rowMask;
            // Four hashes, one per depth and row corner pair, are reused for every column of this
            // row.
            int hashLowLow = this.permutation[rowLowIndex + permLow];
            int hashLowHigh = this.permutation[rowHighIndex + permLow];
            int hashHighLow = this.permutation[rowLowIndex + permHigh];
            int hashHighHigh = this.permutation[permHigh + rowHighIndex];

            for(int column = 0; column < iconSize; ++column) {
                // Example: column 10 at scaleY 0.25 gives position 2.5, lattice columns 2 and 3,
                // and fraction 0.5 with complement 0.5.
                float columnPos = column * scaleY;
                int columnLow = (int)columnPos;
                int columnHigh = 1 + columnLow;
                float columnFrac = -columnLow + columnPos;
                float columnFracInv = 1.0F - columnFrac;
                int columnLowIndex = columnLow & columnMask;
                float columnFade = NoiseCurve.fade(columnFrac, 7764);
                int columnHighIndex = columnHigh & columnMask;
                // The low three bits of each corner's hash select one of eight gradients;
                // NoiseGradient.dot weighs it by the fraction or its complement on each axis.
                float cornerA = NoiseGradient.dot((byte)-60, depthFrac, BitUtils2.and(this.permutation[columnHighIndex + hashHighHigh], 7), rowFrac, columnFrac);
                float cornerB = NoiseGradient.dot((byte)-60, depthFrac, BitUtils2.and(7, this.permutation[hashHighHigh + columnLowIndex]), rowFrac, columnFracInv);
                float cornerC = NoiseGradient.dot((byte)-60, depthFrac, BitUtils2.and(7, this.permutation[columnHighIndex + hashHighLow]), rowFracInv, columnFrac);
                float cornerD = NoiseGradient.dot((byte)-60, depthFrac, BitUtils2.and(7, this.permutation[hashHighLow + columnLowIndex]), rowFracInv, columnFracInv);
                float cornerE = NoiseGradient.dot((byte)-60, depthFracInv, BitUtils2.and(7, this.permutation[columnHighIndex + hashLowHigh]), rowFrac, columnFrac);
                float cornerF = NoiseGradient.dot((byte)-60, depthFracInv, BitUtils2.and(7, this.permutation[columnLowIndex + hashLowHigh]), rowFrac, columnFracInv);
                float cornerG = NoiseGradient.dot((byte)-60, depthFracInv, BitUtils2.and(7, this.permutation[hashLowLow + columnHighIndex]), rowFracInv, columnFrac);
                float cornerH = NoiseGradient.dot((byte)-60, depthFracInv, BitUtils2.and(this.permutation[columnLowIndex + hashLowLow], 7), rowFracInv, columnFracInv);
                // Blends along columns, then rows, then depth with the eased weights, scales by
                // amplitude and writes row by row, advancing startIndex; output must hold height
                // times iconSize values from the start index.
                output[startIndex++] = amplitude * NoiseBlend.lerp(NoiseBlend.lerp(NoiseBlend.lerp(cornerA, columnFade, cornerB, true), rowFade, NoiseBlend.lerp(cornerC, columnFade, cornerD, true), true), depthFade, NoiseBlend.lerp(NoiseBlend.lerp(cornerE, columnFade, cornerF, true), rowFade, NoiseBlend.lerp(cornerG, columnFade, cornerH, true), true), true);
            }
        }

    }

    public static void reset(byte code) {
        if (code < 32) {
            placeEntity(102, -48, 101, -126, null);
        }

        // Drops the shared cached entry and bit buffer.
        NoiseIconSprites.cachedEntry = null;
        NoiseIconSprites.bitBuffer = null;
    }

    static long bitwiseOr(long first, long second) {
        return first | second;
    }

    static final void placeEntity(int multiLoc, int x, int y, int height, PointEntity entity) {
        // Nothing is placed when no label exists at this tile for the given multiLoc.
        SceneLabelRenderer label = LabelLookup.getLabel(x, y, multiLoc);
        if (label != null) {
            // Tile coordinates are shifted into world units and offset by half a tile, putting the
            // entity at the tile centre.
            entity.worldX = (x << EventTypeTable.tileShift) + FontCacheBank.halfTile;
            entity.worldHeight = height;
            entity.worldY = (y << EventTypeTable.tileShift) + FontCacheBank.halfTile;
            label.groundObject = entity;

            // List slot 1 is used while the current layers are the scene-label layers, slot 0
            // otherwise.
            int index = ActiveLayers.currentLayers == SceneState.sceneLabels ? 1 : 0;

            // Link the entity at the head of the list it belongs to
            if (entity.isHidden((byte) -39)) {
                // Hidden animating entities go to EffectSlot, hidden still ones to
                // RenderContextSub1, which also flags the lists as changed, and visible ones to
                // EffectPool; prepending makes each list newest-first.
                if (entity.isAnimating((byte) 42)) {
                    entity.nextEntity = EffectSlot.effects[index];
                    EffectSlot.effects[index] = entity;
                } else {
                    entity.nextEntity = RenderContextSub1.effects[index];
                    RenderContextSub1.effects[index] = entity;
                    SceneFlags.listsChanged = true;
                }
            } else {
                entity.nextEntity = EffectPool.effects[index];
                EffectPool.effects[index] = entity;
            }
        }
    }

    static {
        ready = false;
        // Shared buffer created at class load; reset drops it again.
        bitBuffer = new BitBuffer(114, 28);
    }
}
