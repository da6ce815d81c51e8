/**
 * Holds display start values and applies a new set of display settings once per change:
 * applyDisplaySettings stores the settings and a timestamp, then either copies values from one
 * group of static fields into another or starts a fade, depending on the update type.
 */
final class DisplaySettings {
    /** The display mode from the start settings (IntNode.setGlobals). */
    static int displayMode;
    /** Set with the other start figures (OggStreamHandler.configure). */
    static int settingValue;

    static int typeQueryCount;
    static int displayUpdateCount;
    /** 1 makes CanvasPainter attach the canvas with the reserved size instead of the style size. */
    static int unusedCounter;

    static final ServerChannel[] getSupportedTypes(boolean unused) {
        // Passing true returns null without counting; otherwise a new six-entry array of the
        // channel references is built on each call.
        if (unused) {
            return null;
        }
        typeQueryCount++;
        return new ServerChannel[]{RenderHandle.liveChannel, AnimationState.channel, ChannelRegistry.serverChannel, FloatModelTransform.wipChannel, ScopeConstants.localChannel, LocTables.serverChannel};
    }

    static final void applyDisplaySettings(SoundEnvelope displaySettings, byte flag, int updateType) {
        // A pending reset request is consumed here and forces update type 0.
        if (TransitionFlags.resetRequested) {
            TransitionFlags.resetRequested = false;
            updateType = 0;
        }
        displayUpdateCount++;
        if (flag == 5) {
            // Only flag 5 acts, and only when no settings are stored yet or sameAs reports a
            // difference.
            if (SkinManager.currentSettings == null || !SkinManager.currentSettings.sameAs(displaySettings, (byte) 4)) {
                SkinManager.currentSettings = displaySettings;
                ModelType.lastTime = SystemUtils.currentTime((byte) 71);
                GlBufferObject.unusedIndex = updateType;
                ModelCache.spareIndex = updateType;
                // A nonzero update type copies the values directly; zero starts the fade
                // transition instead.
                if (ModelCache.spareIndex != 0) {
                    ArrayUtils.value = FloatHolderB.value;
                    FloatBaseA.value = FloatTargetA.value;
                    FloatHolderC.value = FloatHolderD.value;
                    ScratchBuffers.pendingCount = Sprite.spriteShade;
                    ModeHolder.mode = ActiveMode.modeState;
                    FloatBaseD.value = ResourceCache4.value;
                    ColorSource.primary = ColorState.primary;
                    RadixUtils.flagState = TerrainTileRenderer.clipCount;
                    FloatBaseC.value = TerrainRenderer.value;
                    FloatBaseB.value = FloatTargetB.value;
                } else {
                    FadeEffect.updateFadeTransition(13298);
                }
            }
        }
    }
}
