/**
 * Coordinates the WorkerPool threads through a two-phase handshake and holds a setting in 0..2
 * that depends on toolkit feature 4. syncWorkers spins until every worker is waiting, recording a
 * sample from each waiting worker into RenderQueue.timestamps. It then releases the last worker
 * and signals phase 1, waits for the rest, releases the middle workers, signals phase 2 and
 * finally releases worker 0. getBuffers gathers BitBuffer statics from many classes into one
 * array. The setting reads 0 when slot 19's second setting has its flag set but feature 4 is not
 * supported for its value.
 */
final class WorkerState extends ValueState {
    static boolean[][][] flagGrid;
    static int computeModeCalls;
    static int getLevelValueCalls;
    static int isSupportedCalls;
    static int setValueCalls;
    static int getBuffersCalls;
    static int checkValueCalls;
    static int normalizeCalls;

    /**
     * Blocks the calling thread until the whole sequence finishes. WorkerPool.workers must hold at
     * least one worker, because the last element and element 0 are indexed directly.
     */
    static final void syncWorkers() {
        for (;;) {
            // Each pass starts by assuming all workers are waiting, and any busy worker clears the
            // flag. The phases therefore start only after a pass in which every worker was already
            // waiting.
            int allWaiting = 1;
            for (int index = 0; index < WorkerPool.workers.length; index++) {
                if (!WorkerPool.workers[index].isWaiting()) {
                    // Object.notify must be called while holding that object's monitor, or it
                    // throws IllegalMonitorStateException. The notify here nudges a worker that is
                    // not yet waiting.
                    synchronized (WorkerPool.workers[index]) {
                        WorkerPool.workers[index].notify();
                        allWaiting = 0;
                    }
                } else {
                    // A sample is taken only from a worker that is already waiting and is
                    // overwritten on each pass, so after the final pass every slot holds a sample
                    // from that pass.
                    RenderQueue.timestamps[index] = WorkerPool.workers[index].takeSample();
                }
            }
            if (allWaiting != 0) {
                // The last worker is released on its own before phase 1 and is left out of the
                // checks below, which cover indices 0 to length - 2.
                WorkerPool.workers[WorkerPool.workers.length - 1].release();
                PhaseSignaler.signalPhase(1);
                for (;;) {
                    // Repeats until workers 0 to length - 2 are all waiting in one pass, pausing 1
                    // ms between passes.
                    int othersWaiting = 1;
                    for (int index = 0; index < WorkerPool.workers.length - 1; index++) {
                        if (!WorkerPool.workers[index].isWaiting()) {
                            synchronized (WorkerPool.workers[index]) {
                                WorkerPool.workers[index].notify();
                                othersWaiting = 0;
                            }
                        }
                    }
                    if (othersWaiting != 0) {
                        // Releases indices 1 through length - 2; with 4 workers indices 1 and 2,
                        // with 3 only index 1. Worker 0 is handled after phase 2.
                        for (int index = 1; index < WorkerPool.workers.length - 1; index++) {
                            WorkerPool.workers[index].release();
                        }
                        PhaseSignaler.signalPhase(2);
                        // Worker 0 was seen waiting by the inner pass. After phase 2 it is checked
                        // again and nudged every millisecond until isWaiting holds, and only then
                        // released.
                        while (!WorkerPool.workers[0].isWaiting()) {
                            synchronized (WorkerPool.workers[0]) {
                                WorkerPool.workers[0].notify();
                            }
                            // Any exception from the pause is ignored, so polling carries on.
                            try {
                                ThreadUtil.sleep(1L, -79);
                            } catch (Exception exception) {
                                /* empty */
                            }
                        }
                        WorkerPool.workers[0].release();
                        return;
                    }
                    try {
                        ThreadUtil.sleep(1L, -99);
                    } catch (Exception exception) {
                        /* empty */
                    }
                }
            }
            // No worker has been released yet, so the method pauses 1 ms and runs the full pass
            // again.
            try {
                ThreadUtil.sleep(1L, -85);
            } catch (Exception exception) {
                /* empty */
            }
        }
    }

    public static void dispose(int check) {
        flagGrid = null;
        // getBuffers(4) fails its check-equals-2 test and returns null without counting.
        if (check >= -35) {
            getBuffers(4);
        }
    }

    static final BitBuffer[] getBuffers(int check) {
        // Only check 2 builds the array; any other value returns null.
        if (check != 2) {
            return null;
        }
        getBuffersCalls++;
        // A new array is built from the current static fields on each call. Fields already cleared
        // by their owner's dispose, such as GammaState.bitBuffer or LayoutState.bitBuffer, appear
        // as null entries.
        return new BitBuffer[] {
                ArchiveEntry.bitBuffer, QueuedNode.bitBuffer,
                FloatGrid.buffer, LabelEntry.bitBuffer, LinesOperation.bitBuffer,
                InterfaceTracker.bitBuffer, LoaderUtil.bitBuffer,
                ClientConfig3.bitBuffer, GlobalFlags.bitBuffer,
                GlBillboardRenderer.bitBuffer, SpriteNode.bitBuffer,
                GameOutputStream.bitBuffer, ObjectTypeTable.bitBuffer,
                ArchiveRegistry.bitBuffer, OctantOperation.bitBuffer,
                OggStreamHandler.bitBuffer, PingWorker.bitBuffer,
                ConfigHolder.bitBuffer, ResourceCache4.bitBufferA,
                HeapResource.bitBuffer, ClientRefImpl.bitBuffer,
                PlayerMoveDecoder.bitBuffer, ResourceCache4.bitBufferB,
                SceneState.buffer, SceneUpdater.primaryBits,
                AlignmentHolder.buffer, SceneUpdater.secondaryBits,
                StateHolder.bitBuffer, MenuState.bitBuffer,
                ViewportController.bitBuffer, StatusProbe.bitBuffer,
                Texture.sharedBuffer, LayeredBlendEffectNode.bitBuffer,
                DefaultLayers.bitBuffer, ClientConfig2.bitBuffer,
                QueuedNode.altBitBuffer, HashEntryNode.bitBuffer,
                LayoutState.bitBuffer, TileOverlay.bitBuffer,
                GammaState.bitBuffer, SkyboxDefinition.bitBuffer,
                SubtitleStreamDecoder.bitBuffer, TheoraDecoder.sharedBuffer,
                FrameTimer.bitBuffer, LightSource.bitBuffer,
                RegionSlice.bitBuffer, ShadowState.bitBuffer,
                FlagUtil.bits, ResourceCache2.bitBuffer,
                ScriptNode.bitBuffer, ProjectileEntity.bitBuffer,
                CursorLoader.bitBuffer, MouseRecorder.bitBuffer,
                FlagNode.buffer, VarbitNode.bitBuffer,
                HintArrow.bitBuffer, CameraPath.bitBuffer,
                MixerOutputNode.bitBuffer, ParticleArchive.bitBuffer,
                ZoneArea.bitBuffer, WaterSurface.bitBuffer,
                CompositeLoader.bitBuffer, ItemNode.bitBuffer,
                ObjectTable.bitBuffer, RasterTile.bitBuffer,
                Renderable.bitBuffer, TextureState.bitBuffer,
                Buffer.bitBuffer, InputBridge.bitBuffer,
                CoordinateNode.bitBuffer, ModelData.bitBuffer,
                PlayerNode.bitBuffer, ClanMemberNode.bitBuffer,
                AudioState.bitBuffer, ToolkitShader.bitBuffer,
                NoiseEffectNode.bitBuffer, AnimationNode.bitBuffer,
                AudioState.altBitBuffer, StartupConfig.bitBuffer,
                VorbisStreamDecoder.bitBuffer, GameInputStream.bitBuffer,
                DualByteNoiseGenerator.bitBuffer, StreamAccessor.bitBuffer,
                GameCaches.bitBuffer, SceneLoader.bitBuffer,
                SceneSettings.bitBuffer, AnimatedLocEntity.bitBuffer,
                LoginHandler.bitBuffer, NotificationQueue.bitBuffer,
                SoundNode.bitBuffer, BlendEffectNode.bitBuffer,
                IgnoreNode.bitBuffer, ColourPalette.bitBuffer,
                FriendNode.bitBuffer, FogState.bitBuffer,
                ScreenMode.bitBuffer, MenuState.altBitBuffer,
                AudioState.extraBitBuffer, MessageNode.bitBuffer,
                PlayerNode.altBitBuffer, WorldList.bitBuffer,
                VarbitNode.altBitBuffer, ChatHistory.bitBuffer,
                CacheHolder.buffer, PlaneClipper.bitBuffer,
                Bzip2State.bitBuffer, TextInput.bitBuffer,
                TradeOffer.bitBuffer, FadeEffect.buffer,
                CursorState.bitBuffer, BufferedStreamCursor.bitBuffer,
                NodeCursor.bitBuffer, ConfigCache.library,
                MixerNode.bitBuffer, ColourQuantizer.bitBuffer,
                StaticObject.bitBuffer, TextureDescriptor.bitBuffer,
                AnimationSequence.bitBuffer, KeyBindings.bitBuffer,
                BitmapFont.bitBuffer, ClientException.bitBuffer
        };
    }

    WorkerState(SettingsRecord stateOwner) {
        super(stateOwner);
    }

    WorkerState(int initialValue, SettingsRecord stateOwner) {
        super(initialValue, stateOwner);
    }

    @Override
    final int computeMode(byte check) {
        if (check != 13) {
            return -103;
        }
        computeModeCalls++;
        return 0;
    }

    @Override
    final int checkValue(int mode, int check) {
        checkValueCalls++;
        // Feature 4 is tested against the value of slot 19's second setting. Without support the
        // answer is 3; otherwise it is 1.
        if (!ToolkitFeatures.supports(4, owner.slot19SecondSetting.getValue((byte) -126))) {
            return 3;
        }
        if (check != 1) {
            flagGrid = null;
        }
        return 1;
    }

    @Override
    final void setValue(int check, int newValue) {
        setValueCalls++;
        value = newValue;
        if (check < 113) {
            setValue(-30, -57);
        }
    }

    @Override
    final void normalize(int check) {
        // Forcing the value to 0 needs both the flag and missing support, while checkValue and
        // isSupported look at support alone.
        if (owner.slot19SecondSetting.isFlagSet((byte) 88)
                && !ToolkitFeatures.supports(4, owner.slot19SecondSetting.getValue((byte) -124))) {
            value = 0;
        }
        normalizeCalls++;
        // Values outside 0..2 fall back to 0 from computeMode(13).
        if (~value > -1 || value > 2) {
            value = computeMode((byte) 13);
        }
        if (check != -1959) {
            flagGrid = null;
        }
    }

    final boolean isSupported(byte check) {
        isSupportedCalls++;
        if (check <= 103) {
            flagGrid = null;
        }
        if (!ToolkitFeatures.supports(4, owner.slot19SecondSetting.getValue((byte) -120))) {
            return false;
        }
        return true;
    }

    final int getLevelValue(byte check) {
        getLevelValueCalls++;
        // A check of -119 or more returns the constant 51 rather than the stored value.
        if (check >= -119) {
            return 51;
        }
        return value;
    }
}
