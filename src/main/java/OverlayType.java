/*
 * Defines the stages of the loading screen as fixed instances. Each stage has a text shown while
 * it runs and one shown once it is done, a start and an end percent, and flags for whether the
 * percent is shown and whether it climbs with progress. allTypes lists the stages in order, and
 * completeType marks the last. Stages 0 to 10 use AmountUnits.standard and 11 to 20 use
 * AmountUnits.extended, each sequence rising toward 100. The class also reads the map-region
 * packet: it sizes the per-region arrays and looks up each region's group ids in the map archive
 * before the scene is shifted.
 */
import java.awt.Image;

final class OverlayType {
	/** The light level saved by the billboard renderer while it draws unlit runs at 1.0. */
	static float savedLightLevel = 1.0F;
    /**
     * Five-argument stages show the percent without climbing. Three-argument stages use one text
     * and start and end at the same percent; e.g. type1 stays at 2.
     */
    static  OverlayType type0 = new OverlayType(0, AmountUnits.standard, AmountUnits.standard, 0, 1);
    static  OverlayType type1 = new OverlayType(1, AmountUnits.standard, 2);
    static  OverlayType type2 = new OverlayType(2, AmountUnits.standard, AmountUnits.standard, 2, 3);
    static  OverlayType type3 = new OverlayType(3, AmountUnits.standard, 3);
    static  OverlayType type4 = new OverlayType(4, AmountUnits.standard, AmountUnits.standard, 3, 4);
    static  OverlayType type5 = new OverlayType(5, AmountUnits.standard, 4);
    static  OverlayType type6 = new OverlayType(6, AmountUnits.standard, 4);
    static  OverlayType type7 = new OverlayType(7, AmountUnits.standard, AmountUnits.standard, 4, 5);
    /**
     * type8 and type11 climb: type8 from 5 to 98 as loading proceeds, and type11 from 0 to 92.
     */
    static  OverlayType type8 = new OverlayType(8, AmountUnits.standard, AmountUnits.standard, 5, 98, true, true);
    static  OverlayType type9 = new OverlayType(9, AmountUnits.standard, 99);
    static  OverlayType type10 = new OverlayType(10, AmountUnits.standard, 100);
    static  OverlayType type11 = new OverlayType(11, AmountUnits.extended, AmountUnits.extended, 0, 92, true, true);
    static  OverlayType type12 = new OverlayType(12, AmountUnits.extended, AmountUnits.extended, 92, 92);
    private static OverlayType type13 = new OverlayType(13, AmountUnits.extended, AmountUnits.extended, 92, 93);
    static  OverlayType type14 = new OverlayType(14, AmountUnits.extended, AmountUnits.extended, 94, 95);
    static  OverlayType type15 = new OverlayType(15, AmountUnits.extended, AmountUnits.extended, 96, 97);
    static  OverlayType type16 = new OverlayType(16, AmountUnits.extended, 97);
    static  OverlayType type17 = new OverlayType(17, AmountUnits.extended, 97);
    static  OverlayType type18 = new OverlayType(18, AmountUnits.extended, 100);
    static  OverlayType type19 = new OverlayType(19, AmountUnits.extended, 100);
    static  OverlayType type20 = new OverlayType(20, AmountUnits.extended, 100);
    /** Whether the loading text shows the percent (every stage). */
    boolean primaryFlag;
    /** The text shown once the stage is done (TimeSource.updateProgress). */
    AmountUnits unitsB;
    static float scaleX;
    /** The percent the stage ends at. */
    int textureId;
    private int ordinalId;
    static float scaleY;
    static Image image;
    /** Whether the percent climbs from underlayId to textureId with the load progress. */
    boolean secondaryFlag;
    /** The percent the stage starts at. */
    int underlayId;
    /** The text shown while the stage runs. */
    AmountUnits unitsA;
    static int lastId = -1;
    /** The last stage (allTypes ends with it): reaching it ends the loading screen. */
    static OverlayType completeType = type20;

    /**
     * Returns -86 for false; for true it counts the call and returns the stage's position in
     * allTypes.
     */
    final int getOrdinalId(boolean unused) {
        if (!unused) {
            return -86;
        } else {
            ++idCount;
            return this.ordinalId;
        }
    }

    /** The loading screen image, dropped with the cached images (DefinitionLoader.clearCachedImages). */
    static AbstractRasterizer loadingImage;
    static int loadCount;
    static int valuesCount;
    static int toStringCount;
    static int idCount;

    /**
     * Reads a region-load packet from Actor.inBuffer: anchor X and Y, a byte passed to
     * RenderHelperEnvMap.resize, and a byte that sets loadAll when it is 1. After these come 16
     * bytes (four ints) for each region, up to BitMasks.packetSize.
     */
    static final void loadMapRegions(int mapIdsHash) {
        RenderMode.mode = 0;
        loadCount++;
        int anchorX = Actor.inBuffer.getShortLE128(18726);
        int anchorY = Actor.inBuffer.getUnsignedShortLE(false);
        int extra = Actor.inBuffer.getUnsignedByte(255);
        boolean loadAll = Actor.inBuffer.getUnsignedByte(255) == 1;
        ClientInputStream.reset(96 + mapIdsHash);
        RenderHelperEnvMap.resize(extra, -10924 + mapIdsHash);
        // Region count from the bytes left; e.g. 208 bytes left give 13 regions. The grid loop
        // below must produce no more cells than this, or the arrays overflow.
        int count = (-Actor.inBuffer.position + BitMasks.packetSize) / 16;
        PoolState.queuedParams = new int[count][4];
        for (int i = mapIdsHash; ~count < ~i; i++) {
            for (int j = 0; ~j > -5; j++) {
                PoolState.queuedParams[i][j] = Actor.inBuffer.getInt((byte) 120);
            }
        }
        // The per-region data arrays start empty; the group ids found below say what fills them.
        TerrainFiles.terrainData = new byte[count][];
        AttributeTable.extraIds = new int[count];
        ArchiveGroup.overlayData = new byte[count][];
        PoolState.queuedIds = new int[count];
        ConfigSub.mapIds = null;
        OffsetTable.auxData = new byte[count][];
        DisplayConfig.terrainIds = new int[count];
        LoadResult.auxIds = new int[count];
        BitMasks.landscapeData = null;
        RegionCoords.regionCoords = new int[count];
        OverlayStore.overlayBlobs = new byte[count][];
        int index = 0;
        // Regions span the anchor ± width >> 4 (these shifts reduce to 4), divided by 8. For
        // example, anchor X 400 and width 104 give x from 394 / 8 = 49 to 406 / 8 = 50.
        for (int x = (-(SceneBounds.width >> -903937084) + anchorX) / 8; ~x >= ~((anchorX + (SceneBounds.width >> 1633929508)) / 8); x++) {
            for (int y = (anchorY - (SceneExtent.height >> 1890435460)) / 8; ~y >= ~((anchorY + (SceneExtent.height >> -1209452188)) / 8); y++) {
                // Packed as x << 8 | y (the shift count reduces to 8); e.g. region 49, 50 gives
                // 12594.
                RegionCoords.regionCoords[index] = y + (x << -1397356376);
                // Group ids of the region files m, l, um and ul, as named in the map archive.
                DisplayConfig.terrainIds[index] = MapArchive.cache.getGroupId("m" + x + "_" + y, -1);
                PoolState.queuedIds[index] = MapArchive.cache.getGroupId("l" + x + "_" + y, -1);
                LoadResult.auxIds[index] = MapArchive.cache.getGroupId("um" + x + "_" + y, -1);
                AttributeTable.extraIds[index] = MapArchive.cache.getGroupId("ul" + x + "_" + y, mapIdsHash - 1);
                index++;
            }
        }
        // Moves the scene to the new anchor, with loadAll passed on.
        DualByteNoiseGenerator.shiftScene(anchorY, -117, 11, loadAll, anchorX);
    }

    /**
     * Returns a new array of the 21 stages, in id order, on each call.
     */
    static final OverlayType[] allTypes(int unused) {
        ++valuesCount;
        if (unused <= 78) {
            clearCache(-120);
        }
        return new OverlayType[]{type0, type1, type2, type3, type4, type5, type6, type7, type8, type9,
                type10, type11, type12, type13, type14, type15, type16, type17, type18, type19, type20};
    }

    /**
     * Nulls 18 stages and the image; only an argument below -19 also nulls type5, type11 and
     * type19.
     */
    public static void clearCache(int unused) {
        OverlayType.type10 = null;
        OverlayType.type4 = null;
        OverlayType.type15 = null;
        OverlayType.type13 = null;
        OverlayType.type1 = null;
        OverlayType.type12 = null;
        OverlayType.type3 = null;
        OverlayType.type14 = null;
        OverlayType.type7 = null;
        OverlayType.type9 = null;
        OverlayType.type17 = null;
        OverlayType.type0 = null;
        OverlayType.type16 = null;
        OverlayType.type20 = null;
        OverlayType.type8 = null;
        OverlayType.type2 = null;
        OverlayType.image = null;
        OverlayType.type18 = null;
        OverlayType.type6 = null;
        if (unused < -19) {
            OverlayType.type11 = null;
            OverlayType.type5 = null;
            OverlayType.type19 = null;
        }
    }

    @Override
    public final String toString() {
        ++toStringCount;
        // Text conversion is not supported: every call throws after it is counted.
        throw new IllegalStateException();
    }

    /**
     * Shows the percent without climbing.
     */
    private OverlayType(int ordinalId, AmountUnits unitsA, AmountUnits unitsB, int underlayId, int textureId) {
        this(ordinalId, unitsA, unitsB, underlayId, textureId, true, false);
    }

    private OverlayType(int ordinalId, AmountUnits unitsA, AmountUnits unitsB, int underlayId, int textureId, boolean primaryFlag, boolean secondaryFlag) {
        try {
            this.primaryFlag = primaryFlag;
            this.unitsB = unitsB;
            this.textureId = textureId;
            this.ordinalId = ordinalId;
            this.secondaryFlag = secondaryFlag;
            this.unitsA = unitsA;
            this.underlayId = underlayId;
        } catch (RuntimeException runtimeexception) {
            // Wraps any failure with the argument values in the message.
            throw ErrorReporter.wrap(runtimeexception,
                    "oq.<init>(" + ordinalId + ','
                            + (unitsA != null ? "{...}" : "null") + ','
                            + (unitsB != null ? "{...}" : "null") + ','
                            + underlayId + ',' + textureId + ',' + primaryFlag + ','
                            + secondaryFlag + ')');
        }
    }

    /**
     * One text for both states, with start and end both at id.
     */
    private OverlayType(int ordinalId, AmountUnits units, int id) {
        this(ordinalId, units, units, id, id, true, false);
    }
}
