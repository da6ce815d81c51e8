/** A spot animation (a graphic played at a tile for its sequence, e.g. a spell hit): waits until startCycle, steps its frames, and is finished after the last one. Its model comes from the effect definition of graphicId, like a Projectile. */
final class SpotAnimation extends MovingSceneObject {
    /**
     * Effect definition id: the constructor reads its animationId, and getModel builds the model
     * from the same entry.
     */
    final int graphicId;
    /** Game cycle at which the animation starts. */
    final int startCycle;
    final int variant;
    /**
     * Set when the definition has no animation or when advance steps past the last frame; advance
     * does nothing afterwards.
     */
    boolean finished;
    private ModelOpcodeDecoder sequence;
    private int frameIndex;
    /**
     * Index of the frame after frameIndex, or -1 on the last frame; it is passed with frameTime to
     * createDefaultModel.
     */
    private int nextFrame = -1;
    private int frameTime;
    private int screenX;
    private int screenY;
    /**
     * Taken from model.F() in createModel and returned by isFinished; it is not the finished
     * field.
     */
    private boolean transparent;
    /**
     * Particle tracker obtained in createModel when the model has face or vertex groups; release
     * drops it.
     */
    private ParticleSystem stats;

    SpotAnimation(int graphicId, int startDelay, int cycle, int plane, int renderPlane, int worldX, int worldHeight, int worldY,
            int minTileX, int maxTileX, int minTileY, int maxTileY, int variant) {
        super(plane, renderPlane, worldX, worldHeight, worldY, minTileX, maxTileX, minTileY, maxTileY, false, 0);
        this.graphicId = graphicId;
        // The start is absolute: created at cycle 1000 with startDelay 30, startCycle is 1030.
        this.startCycle = cycle + startDelay;
        this.variant = variant;
        int animId = EffectDefinitions.definitions.loadEntry((byte) 115, graphicId).animationId;
        // An animationId of -1 leaves sequence null and marks the animation finished at once.
        if (animId != -1)
            sequence = GraphicsState.cache.getMapDefinition(animId, -102);
        else
            finished = true;
    }

    /** Steps the frames by ticks; past the last frame the animation is finished. */
    final void advance(int ticks, int check) {
        if (finished || sequence == null)
            return;
        frameTime += ticks;
        // The loop spends frameTime frame by frame. The test is strict, so time equal to a frame's
        // duration stays on that frame. With durations 5, 5, 5 and 12 ticks from the start,
        // frameTime goes from 12 to 7 on frame 1, then from 7 to 2 on frame 2, and the loop stops.
        while (sequence.frameDurations[frameIndex] < frameTime) {
            frameTime -= sequence.frameDurations[frameIndex];
            frameIndex++;
            // Running past the last frame returns before nextFrame is updated.
            if (frameIndex >= sequence.frameIds.length) {
                finished = true;
                return;
            }
        }
        nextFrame = frameIndex + 1 < sequence.frameIds.length ? frameIndex + 1 : -1;
    }

    /** Lets go of the particle tracker once the animation is taken off the scene. */
    final void release(int check) {
        // stats is cleared either way, so the next createModel obtains a fresh tracker.
        if (stats != null)
            stats.markActive();
        stats = null;
    }

    private final AbstractModelRenderer getModel(int mask, RenderContext context) {
        return EffectDefinitions.definitions.loadEntry((byte) 104, graphicId).createDefaultModel(context, GraphicsState.cache, mask,
                frameIndex, nextFrame, frameTime, (byte) 124);
    }

    @Override
    final void reset(int mode) {
        // Rewinds to the first frame but leaves finished and nextFrame as they were.
        frameIndex = 0;
        frameTime = 0;
    }

    @Override
    final boolean canRender(byte check) {
        return false;
    }

    @Override
    final void render(boolean skip, RenderContext context) {
        // render asks for mask 0 and createModel for 2048; both refresh the screen position
        // returned by getScreenX and getScreenY.
        AbstractModelRenderer model = getModel(0, context);
        if (model != null) {
            ModelTransform transform = context.getProjectionTransform();
            transform.setTranslation(worldX, worldHeight, worldY);
            screenX = model.fa();
            screenY = model.ma();
            model.setTarget(transform);
        }
    }

    @Override
    final PooledBatch createModel(RenderContext context, int check) {
        AbstractModelRenderer model = getModel(2048, context);
        if (model == null)
            return null;
        ModelTransform transform = context.getProjectionTransform();
        transform.setTranslation(worldX, worldHeight, worldY);
        model.setTarget(transform);
        CornerSet[] cornerSets = model.getFaceGroups();
        TileNode[] tileNodes = model.getVertexGroups();
        // A new tracker is obtained only when there is none or the old one was recycled, and only
        // if the model has face or vertex groups to feed it.
        if ((stats == null || stats.recycled) && (cornerSets != null || tileNodes != null))
            stats = ParticleSystem.obtain(ClientRefImpl.baseOffset, true);
        if (stats != null) {
            stats.update(context, ClientRefImpl.baseOffset, cornerSets, tileNodes, false);
            stats.setPosition(plane, minTileX, maxTileX, minTileY, maxTileY);
        }
        PooledBatch result = SpriteFontFactory.acquireFromPool(check + 8836, 1, false);
        SceneLayers.bindModel(context, model, transform, result, stats);
        transparent = model.F();
        screenX = model.fa();
        screenY = model.ma();
        return result;
    }

    @Override
    final void draw(boolean flag, int check, SceneEntity other, RenderContext context, int offsetX, int offsetY, int offsetZ) {
        // Spot animations are not merged with neighbouring models.
    }

    @Override
    final boolean getPriority(byte check) {
        return false;
    }

    @Override
    final Renderable getBounds(RenderContext context, byte check) {
        return null;
    }

    @Override
    final boolean checkTouch(int x, int y, byte check, RenderContext context) {
        return false;
    }

    @Override
    final int getScreenX(int check) {
        return screenX;
    }

    @Override
    final int getScreenY(byte check) {
        return screenY;
    }

    @Override
    final boolean isFinished(byte check) {
        return transparent;
    }

    @Override
    final void updateBounds(byte check) {
        // Collapses the rectangle to the single tile under the world position, at 512 units a
        // tile: worldX 1300 gives tile 2.
        minTileX = maxTileX = (short) (worldX >> 9);
        minTileY = maxTileY = (short) (worldY >> 9);
    }
}
