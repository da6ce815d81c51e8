/**
 * Tile effect that scales incoming coordinates by four stored fixed-point factors, plus static
 * helpers that fade scene lighting toward the active skin. The draw overrides only bump shared
 * static counters, except drawRotated, which also scales x1 and y1 and passes the results with
 * regionZ to ParticleEmitter.fillTriangleSpans. updateFadeTransition is meant to be called
 * repeatedly. Each call subtracts the elapsed time from GlBufferObject.unusedIndex, blends
 * colours, floats and shade between stored values and SkinManager.activeSkin, then records the
 * time in ModelType.lastTime for the next call. clearCaches nulls the shared groupCache and
 * buffer.
 */
final class FadeEffect extends TileEffect {
    private int sizeXA;
    private int sizeYA;
    private int sizeYB;
    private int sizeXB;

    static GroupCache groupCache;

    static boolean fadeEnabled = true;
    static BitBuffer buffer = new BitBuffer(74, -2);
    static int spriteCount;
    static int flatTileCount;
    static int overlayCount;
    static int fadeCalls;

    /**
     * Passes -1 as TileEffect's first region coordinate. In drawRotated, sizeXA and sizeYA scale
     * x1 while sizeXB and sizeYB scale y1.
     */
    FadeEffect(int sizeXA, int sizeXB, int sizeYA, int sizeYB, int region_y, int region_z) {
        super(-1, region_y, region_z);
        this.sizeXB = sizeXB;
        this.sizeYA = sizeYA;
        this.sizeXA = sizeXA;
        this.sizeYB = sizeYB;
    }

    @Override
    final void drawScaled(int x1, int y1, byte param) {
        if (param <= -74) {
            overlayCount++;
        }
    }

    @Override
    final void drawTransformed(int x1, int y1, int level) {
        // throws ArithmeticException for some values of level
        int check = 3 % ((68 - level) / 33);
        spriteCount++;
    }

    @Override
    final void drawRotated(byte param, int x1, int y1) {
        // throws ArithmeticException for some values of param
        int check = -72 / ((82 - param) / 40);
        flatTileCount++;
        // Each product is shifted right by 12, so the size fields act as fixed-point factors where
        // 4096 means 1.0; for example sizeXA 2048 with x1 100 gives 50.
        int xPixel1 = sizeXA * x1 >> 12;
        int xPixel2 = sizeYA * x1 >> 12;
        int yPixel1 = y1 * sizeXB >> 12;
        int yPixel2 = sizeYB * y1 >> 12;
        ParticleEmitter.fillTriangleSpans(xPixel1, (byte) 20, yPixel1, regionZ, yPixel2, xPixel2);
    }

    public static void clearCaches(int key) {
        groupCache = null;
        if (key != 16711935) {
            clearCaches(26);
        }

        buffer = null;
    }

    static final void updateFadeTransition(int param) {
        fadeCalls++;

        // A negative unusedIndex means no transition is running; otherwise it holds the time left,
        // reduced here by the time elapsed since ModelType.lastTime.
        if (GlBufferObject.unusedIndex >= 0) {
            long now = SystemUtils.currentTime((byte) 76);
            GlBufferObject.unusedIndex = (int) (GlBufferObject.unusedIndex - (now - ModelType.lastTime));
            if (GlBufferObject.unusedIndex > 0) {
                // Time left over ModelCache.spareIndex, scaled by 256: 500 left of 1000 gives 128.
                // transitionPos weights the stored colours and transitionPosInv and t weight the
                // skin, so the skin takes over as time runs out.
                int transitionPos = (GlBufferObject.unusedIndex << 8) / ModelCache.spareIndex;
                int transitionPosInv = 255 - transitionPos;
                float s = transitionPos / 255.0F;
                float t = 1.0F - s;

                int colorA = ColorSource.primary;
                int colorB = SkinManager.activeSkin.colorPrimary;
                // Red and blue blend together in the 0xFF00FF lanes and green blends separately,
                // with each product carrying 8 extra bits that >>> 8 drops. With transitionPos
                // 128, colorA 0xFF0000 and colorB 0x0000FF the result is 0x7F007E.
                int interpColor = ((((colorA & 0xFF00FF) * transitionPos) + ((colorB & 0xFF00FF) * transitionPosInv)) & 0xFF00FF00)
                          | ((((colorA & 0xFF00) * transitionPos) + ((colorB & 0xFF00) * transitionPosInv)) & 0xFF0000);
                ColorState.primary = interpColor >>> 8;

                int secondA = RadixUtils.flagState;
                int secondB = SkinManager.activeSkin.colorSecondary;
                int interpSecond = ((((secondB & 0xFF00FF) * transitionPosInv)+ ((secondA & 0xFF00FF) * transitionPos)) & 0xFF00FF00)
                          | ((((secondB & 0xFF00) * transitionPosInv) + ((secondA & 0xFF00) * transitionPos)) & 0xFF0000);
                TerrainTileRenderer.clipCount = interpSecond >>> 8;

                FloatTargetA.value = FloatBaseA.value + (SkinManager.activeSkin.ambientA - FloatBaseA.value) * t;
                FloatTargetB.value = FloatBaseB.value + t * (SkinManager.activeSkin.ambientB - FloatBaseB.value);

                TerrainRenderer.value = FloatBaseC.value + (t * (SkinManager.activeSkin.fogA - FloatBaseC.value));
                ResourceCache4.value = FloatBaseD.value + (t * (SkinManager.activeSkin.fogB - FloatBaseD.value));

                Sprite.spriteShade = (SkinManager.activeSkin.shade * transitionPosInv + ScratchBuffers.pendingCount * transitionPos) >> 8;

                FloatHolderB.value = ArrayUtils.value + (SkinManager.activeSkin.lightA - ArrayUtils.value) * t;
                FloatHolderD.value = FloatHolderC.value + t * (SkinManager.activeSkin.lightB - FloatHolderC.value);

                if (SkinManager.activeSkin.mode != ModeHolder.mode) {
                    ActiveMode.modeState = DisplayList.renderContext.interpolateMixer(ModeHolder.mode, SkinManager.activeSkin.mode, t, ActiveMode.modeState);
                }
            } else {
                // Time is up: every value snaps to the active skin, and -1 makes later calls skip
                // the blend.
                GlBufferObject.unusedIndex = -1;
                TerrainTileRenderer.clipCount = SkinManager.activeSkin.colorSecondary;
                FloatTargetA.value = SkinManager.activeSkin.ambientA;
                FloatTargetB.value = SkinManager.activeSkin.ambientB;
                ActiveMode.modeState = SkinManager.activeSkin.mode;
                Sprite.spriteShade = SkinManager.activeSkin.shade;
                TerrainRenderer.value = SkinManager.activeSkin.fogA;
                ResourceCache4.value = SkinManager.activeSkin.fogB;
                FloatHolderB.value = SkinManager.activeSkin.lightA;
                ColorState.primary = SkinManager.activeSkin.colorPrimary;
                FloatHolderD.value = SkinManager.activeSkin.lightB;
            }

            // Stored in both branches so the next call subtracts only the time since this one.
            ModelType.lastTime = now;
        }

        if (param != 13298) {
            fadeEnabled = true;
        }
    }
}
