import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A map region loaded as the program loads it (part J): the region packet read from the
 * connection (PacketReceiver, MapRegionLoader.handlePacket, OverlayType.loadMapRegions), the
 * scene built by the loading tick (MapRegionLoader.processSceneLoad, TerrainBuilder.prepareScene)
 * from "m" and "l" files the test writes in the formats HeightMapRegion.decodeTile and
 * SceneRegion.readLocations read.
 */
public class RegionLoadTest {
	/** The map archive: "m52_52" and "l52_52". */
	static TestArchive MAPS;
	static final int REGION = 52, ANCHOR = REGION * 8 + 4, BASE = (ANCHOR - 6) * 8, ORIGIN = REGION * 64 - BASE;

	/** Plane 0: every tile floor 1 at height byte 10, tile (30, 30) blocked; planes 1-3 default. */
	static byte[] terrain() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					if (plane > 0) {
						out.write(0);
						continue;
					}
					if (x == 30 && y == 30) {
						out.write(50); // flag 1: blocked
					}
					out.write(82); // floor (underlay) 1
					out.write(1);
					out.write(10);
				}
			}
		}
		return out.toByteArray();
	}

	/** Location 0 (type 10) at (10, 12); location 1, a wall (type 0), on the west of (20, 12) and the north of (22, 12). */
	static byte[] locations() {
		return new PlayerUpdateTest.Packet().smart(1).smart((10 << 6 | 12) + 1).b(10 << 2).smart(0)
				.smart(1).smart((20 << 6 | 12) + 1).b(0).smart((22 << 6 | 12) - (20 << 6 | 12) + 1).b(1) // turn 1: a north wall
				.smart(0).smart(0).bytes();
	}

	@BeforeClass
	public static void setUp() throws Exception {
		DisplayList.renderContext = RendererTest.renderer(null, 64, 48);
		NetHelper.platform = new PlatformInfo(Files.createTempDirectory("region").toFile(), true);
		SettingsHolder.settings = new SettingsRecord(ClientState.config, 0);
		MAPS = new TestArchive().named(0, "m52_52", terrain()).named(1, "l52_52", locations());
		MapArchive.cache = MAPS.open();
		// Config: group 1 file 0 a floor of colour 0x406080, group 4 file 0 an empty overlay.
		byte[] floor = { 1, 0x40, 0x60, (byte) 0x80, 0 };
		ArchiveSlot2.archive2 = TestArchive.groups(new byte[] { 0 }, floor, new byte[] { 0 }, new byte[] { 0 }, new byte[] { 0 });
		MinimapRenderer.sequenceCache = new SequenceDefinitionCache(ClientState.config, 0, ArchiveSlot2.archive2);
		// Locations: 0 the defaults (a solid 1 x 1), 1 opcode 18 (its walls go on the route layer).
		GroupCache locs = TestArchive.files(new byte[] { 0 }, new byte[] { 18, 0 });
		MinimapRenderer.objectDefinitionCache = new ObjectDefinitionLoader(locs, locs, false, false, 0);
	}

	@AfterClass
	public static void tearDown() {
		DisplayList.renderContext.releaseSlot(-127);
		DisplayList.renderContext = null;
		NetHelper.platform.shutdown();
		MapArchive.cache = ArchiveSlot2.archive2 = null;
		MinimapRenderer.sequenceCache = null;
		MinimapRenderer.objectDefinitionCache = null;
		AppState.objectDefinitions = null;
		ArchiveIndex.resetCounter = null;
		ClientState.pendingCount = 0;
	}

	@After
	public void disconnect() {
		GameCaches.activeConnection = null;
		PacketReceiver.reset();
	}

	/** The region packet: anchor x (short A), anchor y (LE short), scene size index, load-all flag, 9 x 4 keys. */
	static byte[] regionPacket(int sizeIndex) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int size = 6 + 9 * 16;
		out.write(111); // NodeCursor.bitBuffer: index 111 of the packet types, size in a short
		out.write(size >> 8);
		out.write(size);
		out.write(ANCHOR >> 8);
		out.write(ANCHOR + 128);
		out.write(ANCHOR);
		out.write(ANCHOR >> 8);
		out.write(sizeIndex);
		out.write(1);
		out.write(new byte[9 * 16], 0, 9 * 16);
		return out.toByteArray();
	}

	/**
	 * The packet as the connection brings it, read by the game tick's packet poll: its opcode
	 * masked with the incoming cipher, here seeded with zeros.
	 */
	static void receive(byte[] packet) throws Exception {
		Actor.inBuffer = LoginBufferHolder.loginBuffer;
		Actor.inBuffer.initCipher((byte) 127, new int[4]);
		packet = packet.clone();
		packet[0] += new StreamCipher(new int[4]).nextKey(0);
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
				Socket client = new Socket("127.0.0.1", listener.getLocalPort());
				Socket server = listener.accept()) {
			GameCaches.activeConnection = new FontCacheBank(client, 5000);
			OutputStream out = server.getOutputStream();
			out.write(packet);
			out.flush();
			int before = PacketReceiver.packetCount;
			for (int i = 0; i < 200 && PacketReceiver.packetCount == before; i++) {
				ErrorReporter.pollConnection(113);
				Thread.sleep(5);
			}
			assertEquals(before + 1, PacketReceiver.packetCount);
		} finally {
			GameCaches.activeConnection = null; // the scene is built without a server
		}
	}

	static void tick(int times) {
		for (int i = 0; i < times && ClientState.pendingCount == 11; i++) {
			MapRegionLoader.processSceneLoad();
		}
	}

	@Test
	public void theRegionPacketLoadsTheRegionAndTheTickBuildsItsScene() throws Exception {
		ClientState.pendingCount = 10;
		receive(regionPacket(0));
		assertEquals(11, ClientState.pendingCount); // loading
		assertEquals(104, SceneBounds.width);
		assertEquals(BASE, TileEntry.baseX);
		assertEquals(BASE, SceneOrigin.baseY);
		tick(5);
		assertEquals(10, ClientState.pendingCount);
		SceneRegion region = TerrainUtils.currentRegion;
		SceneTileBuffer map = SceneEntity.collisionMaps[0];
		int x = ORIGIN + 5, y = ORIGIN + 5;
		// Height byte 10 is 10 * 32 below 0, in the region and in the ground built from it.
		assertEquals(-320, region.heights[0][x][y]);
		assertEquals(-320, SpriteRegistry.sprites[0].tileHeights[x][y]);
		// The ground's tiles drawn flat (4 pixels a tile, from 4 tiles south-west of the region):
		// the region's tiles in the floor colour (16-bit HSL), the regions without files black.
		SoftwareRenderContext context = (SoftwareRenderContext) DisplayList.renderContext;
		context.GA(0xff000000);
		context.setViewport(0, 0, 64, 48);
		context.clearDepth();
		SpriteRegistry.sprites[0].drawTerrainPass(0, 0, 512, ORIGIN - 4, ORIGIN - 4, ORIGIN + 12, ORIGIN + 8, null);
		int pixel = context.pixels[30 * context.bufferWidth + 30];
		assertEquals(0x40, pixel >> 16 & 0xff, 4);
		assertEquals(0x60, pixel >> 8 & 0xff, 4);
		assertEquals(0x80, pixel & 0xff, 4);
		assertEquals(0, context.pixels[10 * context.bufferWidth + 30] & 0xffffff);
		assertEquals(0, context.pixels[30 * context.bufferWidth + 10] & 0xffffff);
		// The region's tiles lose the "no map" flag, except the one its file blocks; other tiles keep it.
		assertEquals(0, map.flags[x][y]);
		assertEquals(0x200000, map.flags[5][5]);
		assertEquals(0x200000, map.flags[ORIGIN + 30][ORIGIN + 30]);
		// Location 0 blocks its tile and is on the scene tile; the wall (route layer too) the
		// west side of its tile and the east side of the tile west of it.
		assertEquals(0x100, map.flags[ORIGIN + 10][ORIGIN + 12]);
		assertNotNull(ResourceCache2.labels[0][ORIGIN + 10][ORIGIN + 12]);
		assertEquals(0x80 | 0x80 << 22, map.flags[ORIGIN + 20][ORIGIN + 12]);
		assertEquals(0x8 | 0x8 << 22, map.flags[ORIGIN + 19][ORIGIN + 12]);
	}

	@Test
	public void aMissingFileHoldsTheBuildBackAndALargerSceneShiftsTheBase() throws Exception {
		MAPS.missing.add(1); // "l52_52" not in yet
		try {
			ClientState.pendingCount = 10;
			receive(regionPacket(1)); // size index 1: a scene of 120 tiles
			assertEquals(120, SceneBounds.width);
			assertEquals(120, SceneEntity.collisionMaps[0].flags.length);
			assertEquals((ANCHOR - 7) * 8, TileEntry.baseX);
			tick(5);
			assertEquals(11, ClientState.pendingCount);
			assertEquals(1, ScriptEvent.minIndex); // waiting for data
			assertEquals(1, LoadProgress.failureCount);
			MAPS.missing.remove(1);
			tick(5);
			assertEquals(10, ClientState.pendingCount);
			assertEquals(0x100, SceneEntity.collisionMaps[0].flags[REGION * 64 - TileEntry.baseX + 10][REGION * 64 - SceneOrigin.baseY + 12]);
		} finally {
			MAPS.missing.remove(1);
		}
	}
}
