final class DisplaySettings {
    static int typeQueryCount;
    static int displayUpdateCount;

    /**
     * true returns null without counting. Otherwise a new six-element array is built on each call.
     */
    static final ServerChannel[] getSupportedTypes(boolean unused) {
        if (unused) {
            return null;
        }
        typeQueryCount++;
        return new ServerChannel[]{RenderHandle.serverChannel, ChannelNode.serverChannel, ChannelRegistry.serverChannel, TransformChannel.serverChannel, ScopeConstants.serverChannel, LocTables.serverChannel};
    }

    static final void applyDisplaySettings(SoundEnvelope displaySettings, byte flag, int updateType) {
        // A pending reset is consumed once and forces updateType 0 for this call.
        if (TransitionFlags.resetRequested) {
            TransitionFlags.resetRequested = false;
            updateType = 0;
        }
        displayUpdateCount++;
        // Only flag 5 acts. Settings equal under sameAs do not restart the transition.
        if (flag == 5) {
            if (SkinManager.currentSettings == null || !SkinManager.currentSettings.sameAs(displaySettings, (byte) 4)) {
                SkinManager.currentSettings = displaySettings;
                ModelType.transitionStartTime = SystemUtils.currentTime((byte) 71);
                TransitionState.unusedIndex = updateType;
                TransitionTimer.spareIndex = updateType;
                // A non-zero type snapshots the current values as transition start points; type 0
                // goes to the fade update instead.
                if (TransitionTimer.spareIndex != 0) {
                    StartFloatHolder.startValue = CurrentFloatHolder.currentValue;
                    StartFloatStore.startValue = FloatTargetA.currentValue;
                    FloatHolderC.startValue = CurrentFloatStore.currentValue;
                    ScratchBuffers.pendingCount = s.currentPendingCount;
                    StartModeHolder.startMode = ActiveMode.currentMode;
                    StartFloatRecord.startValue = CurrentFloatRecord.currentValue;
                    StartIntHolder.startValue = CharTable.currentValue;
                    RadixUtils.flagState = TerrainTileRenderer.clipCount;
                    StartFloatNode.startValue = TerrainRenderer.currentValue;
                    FaceSet.startValue = FloatTargetB.currentValue;
                } else {
                    FadeTransition.updateFadeTransition(13298);
                }
            }
        }
    }
}
