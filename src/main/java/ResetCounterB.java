/** Loads floor (overlay) definitions from the config archive, group 4, and caches them. */
final class ResetCounterB {
    /** Overlay drawn where a tile has none (-1 none). */
    int defaultOverlay = -1;
    /** Number of overlay definitions. */
    int overlayCount;
    int value;
    private final GroupCache archive;
    private final LinkedCache cache = new LinkedCache(64);

    ResetCounterB(GroupCache archive) {
        this.archive = archive;
        this.overlayCount = archive == null ? 0 : archive.getFileCount(0, 4);
    }

    /** The floor definition id of group (4: overlays). */
    final InstrumentDefinition getInstrument(int group, int id) {
        InstrumentDefinition definition;
        synchronized (cache) {
            definition = (InstrumentDefinition) cache.get(((long) group << 32) | id, 0);
        }
        if (definition != null)
            return definition;
        byte[] data;
        synchronized (archive) {
            data = archive.getFileData(group, -23360, id);
        }
        definition = new InstrumentDefinition();
        definition.resetCounter = this;
        if (data != null)
            definition.readParameters(60, new Buffer(data));
        synchronized (cache) {
            cache.put(definition, ((long) group << 32) | id, 1);
        }
        return definition;
    }

    /**
     * Builds the two bump noise volumes (ArchiveIndex.archiveObject, ArchiveHolder.archiveObject:
     * 16 slices of 128 x 128 texels, 2 bytes each) once.
     */
    static final void resetCounters(byte check) {
        if (ArchiveIndex.archiveObject == null)
            ArchiveIndex.archiveObject = ComponentCanvas.unpackArchive(buildVolume(419684), (byte) -120, false);
        if (ArchiveHolder.archiveObject == null)
            ArchiveHolder.archiveObject = ComponentCanvas.unpackArchive(buildVolume(1094), (byte) -120, false);
    }

    private static byte[] buildVolume(int seed) {
        byte[] first = CrcKey.generateNoise(0.5F, 128, 128, 16.0F, (byte) 17, 0.6F, 16, 4.0F, 8, 4.0F, new NoiseIconSprites(seed));
        byte[] second = CrcKey.generateNoise(0.5F, 128, 128, 8.0F, (byte) 17, 0.6F, 16, 2.0F, 8, 2.0F, new NoiseIconSprites(seed + 1));
        byte[] volume = new byte[first.length * 2];
        for (int i = 0; i < first.length; i++) {
            volume[2 * i] = first[i];
            volume[2 * i + 1] = second[i];
        }
        return volume;
    }
}
