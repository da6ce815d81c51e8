/**
 * Holds one composite model definition decoded from an opcode stream and builds a merged model
 * from the model files it lists. decode reads opcodes until a 0 byte, filling the main file ids,
 * up to five extra file ids, and parallel color and texture replacement lists. areFilesReady and
 * areExtraFilesReady ask clipState.modelArchive whether each listed file is present;
 * buildComposite and buildFromExtras load those files under a lock on that archive, merge them
 * into one ModelData and apply the same replacements. Among the statics is a request writer that
 * fills a packet with window mode, canvas size and a setting.
 */
final class CompositeLoader {
	/** Handle of archive 19 (its revision goes into ClientUtil.writeSettings). */
	static GroupCache archive19;

    static ObjectPool objectPool = new ObjectPool();
    static GroupCache groupCache;
    static BitBuffer bitBuffer = new BitBuffer(61, 3);
    static EmptyLabel emptyLabel = new EmptyLabel("", 11);
    static int buildCount;
    static int decodeCount;
    static int opcodeCount;
    static int sendCount;
    static int extrasReadyCount;
    static int extrasCount;
    static int fetchCount;
    static int readyCount;
    /** The table the composite was loaded from (its model archive). */
    CompositeTable clipState;
    /**
     * Model file ids from opcode 2; null when no opcode 2 was read, which makes buildComposite
     * return null and areFilesReady return true.
     */
    private int[] fileIds;
    static int[] scratch = new int[1];
    /**
     * Five extra model slots set by opcodes 60 to 64; -1 marks an empty slot.
     */
    private int[] extraFileIds = new int[]{-1, -1, -1, -1, -1};
    /**
     * textureIds and textureSources are parallel arrays from opcode 41, read as id then source for
     * each entry.
     */
    private short[] textureIds;
    /**
     * faceColorKeys and faceColorValues are parallel arrays from opcode 40, each key paired with
     * the value at the same index.
     */
    private short[] faceColorKeys;
    private short[] textureSources;
    private short[] faceColorValues;

    public static void clearStatics(int guard) {
        emptyLabel = null;
        groupCache = null;
        bitBuffer = null;
        scratch = null;
        objectPool = null;
        if (guard != 0) {
            groupCache = null;
        }
    }

    /**
     * Returns null when the cache has no data at the index, otherwise wraps the bytes.
     */
    static final CachedFile loadFile(int index, GroupCache cache, int guard) {
        ++fetchCount;
        if (guard != 0) {
            bitBuffer = null;
        }
        byte[] data = cache.getFileByIndex(index, true);
        if (data == null) {
            return null;
        }
        return new CachedFile(data);
    }

    /**
     * Writes the window mode byte, canvas width, canvas height and the slot25 setting in that
     * order, then hands the packet to RenderState2.finishPendingTask.
     */
    static final void sendDataRequest(byte guard) {
        ++sendCount;
        ++ArrayUtils.packetCount;
        OutgoingEntry packet = NodeQueue.createSoundEntry(ShuffledIdGroup.sendIndices, true, SessionState.current);
        packet.buffer.putByte(HealthBarDef.getWindowMode((byte) 23), 31);
        packet.buffer.putShort(CanvasBounds.width, (byte) 125);
        if (guard < 62) {
            loadFile(-43, null, 101);
        }
        packet.buffer.putShort(CanvasExtent.height, (byte) 121);
        packet.buffer.putByte(SettingsHolder.settings.slot25Setting.getValue((byte) -125), -103);
        RenderState2.finishPendingTask(packet, -103);
    }

    /**
     * Loads every main model file, shifts models with formatVersion below 13, merges them, then
     * applies color and then texture replacements. A single file is used as loaded rather than
     * merged.
     */
    final ModelData buildComposite(byte guard) {
        ++buildCount;
        if (this.fileIds == null) {
            return null;
        }
        ModelData[] models = new ModelData[this.fileIds.length];
        // Loading happens under the archive lock, the same one the readiness checks take.
        synchronized (this.clipState.modelArchive) {
            for (int i = 0; i < this.fileIds.length; ++i) {
                models[i] = ScriptStreamLoader.loadBuffer(true, 0, this.fileIds[i], this.clipState.modelArchive);
            }
        }
        if (guard >= -11) {
            this.buildFromExtras(125);
        }
        for (int i = 0; ~this.fileIds.length < ~i; ++i) {
            if (~models[i].formatVersion <= -14) continue;
            models[i].shiftCoordinates((byte) 125, 2);
        }
        ModelData model = ~models.length != -2 ? new ModelData(models, models.length) : models[0];

        if (model == null) {
            return null;
        }
        if (this.faceColorKeys != null) {
            for (int i = 0; ~this.faceColorKeys.length < ~i; ++i) {
                model.replaceFaceColor(55, this.faceColorKeys[i], this.faceColorValues[i]);
            }
        }
        if (this.textureIds != null) {
            for (int i = 0; ~this.textureIds.length < ~i; ++i) {
                model.replaceTextureId(this.textureSources[i], 0, this.textureIds[i]);
            }
        }

        return model;
    }

    /**
     * Returns the passed flag when every main file is present in the archive, or false if any is
     * missing.
     */
    final boolean areFilesReady(boolean ready) {
        ++readyCount;
        if (this.fileIds == null) {
            return true;
        }
        boolean allReady = ready;
        synchronized (this.clipState.modelArchive) {
            for (int i = 0; ~i > ~this.fileIds.length; ++i) {
                if (this.clipState.modelArchive.hasFile(0, (byte) 101, this.fileIds[i])) continue;
                allReady = false;
            }
        }
        return allReady;
    }

    /**
     * Reads one opcode's payload: 1 skips a byte, 2 reads a count byte and that many file ids, 40
     * and 41 read a count byte and that many pairs of shorts, and 3 or any unlisted opcode reads
     * nothing. (guard + 43) / 53 must be nonzero, so guards from -95 to 9 throw
     * ArithmeticException; decode passes 51.
     */
    private final void readOpcode(int opcode, Buffer buffer, byte guard) {
        ++opcodeCount;
        int unused = -91 % ((guard - -43) / 53);
        if (opcode == 1) {
            buffer.getUnsignedByte(255);
        } else if (opcode != 2) {
            if (opcode != 3) {
                if (opcode == 40) {
                    int count = buffer.getUnsignedByte(255);
                    this.faceColorKeys = new short[count];
                    this.faceColorValues = new short[count];
                    for (int i = 0; ~i > ~count; ++i) {
                        this.faceColorKeys[i] = (short) buffer.getUnsignedShort(false);
                        this.faceColorValues[i] = (short) buffer.getUnsignedShort(false);
                    }
                } else if (opcode == 41) {
                    int count = buffer.getUnsignedByte(255);
                    this.textureIds = new short[count];
                    this.textureSources = new short[count];
                    for (int i = 0; i < count; ++i) {
                        this.textureIds[i] = (short) buffer.getUnsignedShort(false);
                        this.textureSources[i] = (short) buffer.getUnsignedShort(false);
                    }
                } else if (~opcode <= -61 && opcode < 70) {
                    // opcodes 60 to 64 fill the extra model slots; 65 to 69 are read and dropped
                    int fileId = buffer.getUnsignedShort(false);
                    if (opcode - 60 < this.extraFileIds.length) {
                        this.extraFileIds[opcode - 60] = fileId;
                    }
                }
            }
        } else {
            int count = buffer.getUnsignedByte(255);
            this.fileIds = new int[count];
            for (int i = 0; ~i > ~count; ++i) {
                this.fileIds[i] = buffer.getUnsignedShort(false);
            }
        }
    }

    /**
     * Reads opcodes until a 0 byte; a repeated opcode replaces the list or slot set by the earlier
     * one.
     */
    final void decode(int guard, Buffer buffer) {
        do {
            int opcode;
            if (~(opcode = buffer.getUnsignedByte(255)) == -1) {
                ++decodeCount;
                if (guard != -32087) {
                    CompositeLoader.clearStatics(-92);
                }
                return;
            }
            this.readOpcode(opcode, (Buffer) buffer, (byte) 51);
        } while (true);
    }

    /**
     * True when every slot that is not -1 names a file present in the archive; five empty slots
     * give true.
     */
    final boolean areExtraFilesReady(byte guard) {
        ++extrasReadyCount;
        boolean ready = true;
        synchronized (this.clipState.modelArchive) {
            for (int i = 0; ~i > -6; ++i) {
                if (~this.extraFileIds[i] == 0 || this.clipState.modelArchive.hasFile(0, (byte) 101, this.extraFileIds[i])) continue;
                ready = false;
            }
            if (guard <= 17) {
                bitBuffer = null;
            }
        }
        return ready;
    }

    /**
     * Returns null for a guard above -48. Non-empty extra slots are loaded into the front of the
     * five-entry array, so loaded counts them and ModelData receives only that many; trailing null
     * entries are skipped by the shift loop.
     */
    final ModelData buildFromExtras(int guard) {
        ++extrasCount;
        ModelData[] models = new ModelData[5];
        if (guard > -48) {
            return null;
        }
        int loaded = 0;
        int index;
        synchronized (this.clipState.modelArchive) {
            for (int i = 0; ~i > -6; ++i) {
                if (this.extraFileIds[i] == -1) continue;
                models[loaded++] = ScriptStreamLoader.loadBuffer(true, 0, this.extraFileIds[i], this.clipState.modelArchive);
            }
            index = 0;
        }
        for (; ~index > -6; ++index) {
            if (models[index] == null || ~models[index].formatVersion <= -14) continue;
            models[index].shiftCoordinates((byte) 125, 2);
        }
        ModelData model = new ModelData(models, loaded);

        if (this.faceColorKeys != null) {
            for (int i = 0; ~i > ~this.faceColorKeys.length; ++i) {
                model.replaceFaceColor(114, this.faceColorKeys[i], this.faceColorValues[i]);
            }
        }
        if (this.textureIds != null) {
            for (int i = 0; i < this.textureIds.length; ++i) {
                model.replaceTextureId(this.textureSources[i], 0, this.textureIds[i]);
            }
        }
        return model;
    }
}
