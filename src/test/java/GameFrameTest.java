import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import server.Server;

/**
 * The in-game frame: the root interface pool drawn by the first commit's frame
 * (LocationDefinitionCache.drawMinimap) through the component drawer (ClientRef.drawLocs), with
 * the world seen from behind the local player (SceneRenderer.renderWorld, the tile walk) and the
 * map around it (MinimapRenderer), from the start through the login against the stand-in. The
 * tests of the start share one start (a client is started once in a JVM); they come after the
 * test of the root interface alone.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameFrameTest {
	private static Server server;
	private static ClientRefImpl client;

	/** A world map area named name over map square (square, square), zoom group 100, as DefinitionLoader.decodeDefinition reads it. */
	static byte[] mapArea(String name, int square) {
		int centre = square * 64 + 32 | square * 64 + 32 << 14;
		PlayerUpdateTest.Packet area = new PlayerUpdateTest.Packet().string(name).string(name).b(centre >> 24, centre >> 16, centre >> 8, centre).b(0, 0, 0, 0)
				.b(1, 100, 0, 1, 0);
		for (int i = 0; i < 8; i++) {
			area.shortBE(square);
		}
		return area.bytes();
	}

	/** The map file of an area (MinimapRenderer.loadRegion): no override tables, square (square, square) all of floor 1. */
	static byte[] mapFile(int square) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { 0, 0, 0, (byte) square, (byte) square }, 0, 5);
		for (int tile = 0; tile < 64 * 64; tile++) {
			out.write(63 << 2); // a literal underlay
			out.write(1);
		}
		return out.toByteArray();
	}

	/**
	 * One interface component as LocType.decode reads it (version 0, no hooks or params): type,
	 * content type, position, size, parent (65535 none), flags (2 hidden), then the bytes of its
	 * type's section.
	 */
	static byte[] component(int type, int contentType, int x, int y, int width, int height, int parent, int flags, int... section) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		out.write(type);
		for (int value : new int[] { contentType, x, y, width, height }) {
			out.write(value >> 8);
			out.write(value);
		}
		out.write(new byte[4], 0, 4); // size and position modes
		out.write(parent >> 8);
		out.write(parent);
		out.write(flags);
		for (int b : section) {
			out.write(b);
		}
		// settings (3), hook entries, texts and options, drag, name, link 65535, params, 21 + 5 arrays
		byte[] rest = new byte[3 + 1 + 1 + 1 + 1 + 3 + 1 + 2 + 2 + 26];
		rest[11] = rest[12] = (byte) 0xff;
		out.write(rest, 0, rest.length);
		return out.toByteArray();
	}

	@After
	public void close() {
		if (client != null) {
			return; // the shared start runs on
		}
		ClientRef.client = null;
		PoolHolder.poolIndex = PoolDefaults.spareCounter = -1;
		ArchiveSlot3.archive3 = null;
		FloatTargetA.locTypeGroups[7] = null;
		if (DisplayList.renderContext != null) {
			DisplayList.renderContext.releaseSlot(-127);
			DisplayList.renderContext = null;
		}
	}

	/** The served archives 0 to 34 of theStartShowsTheWorldTheMapAndThePlayerInTheRootInterface, for a test to add to. */
	static TestArchive[] gameArchives() {
		TestArchive[] archives = new TestArchive[35];
		for (int id = 0; id <= 34; id++) {
			TestArchive archive = archives[id] = new TestArchive();
			if (id == 0) { // frames of base 0: label 1 moved 10 and 60 along x
				archive.group(0, AnimationTest.frame(0, 1, 10), AnimationTest.frame(0, 1, 60));
			} else if (id == 1) {
				archive.put(0, 0, AnimationTest.base(1));
			} else if (id == 2) { // floor 1, an empty overlay, kit 0 (model 1)
				archive.put(1, 0, new byte[] { 1, 0x40, 0x60, (byte) 0x80, 0 }).put(4, 0, new byte[] { 0 }).put(DefinitionLoader.KIT_GROUP, 0, new byte[] { 2, 1, 0, 1, 0 });
			} else if (id == 3) {
				archive.group(7, component(0, 0, 0, 0, 765, 503, 65535, 0, 0, 0, 0, 0), component(0, ClientRef.WORLD_VIEW, 0, 0, 512, 334, 7 << 16, 0, 0, 0, 0, 0),
						component(0, ClientRef.MINIMAP, 540, 20, 160, 160, 7 << 16, 0, 0, 0, 0, 0));
			} else if (id == 5) {
				archive.named(0, "m50_50", RegionLoadTest.terrain()).named(1, "l50_50",
						new PlayerUpdateTest.Packet().smart(1).smart((22 << 6 | 27) + 1).b(10 << 2).smart(0).smart(0).bytes());
			} else if (id == 7) {
				archive.group(0, ModelTest.modernModel()).group(1, ModelTest.modernModel());
			} else if (id == 8) { // the font's glyphs (0) and the textures' sprite (3)
				archive.group(0, RendererTest.spriteFile(1, 1, new int[] { 0, 0xffffff }, new int[256][4], new byte[256][0], new byte[256][], false)).group(3, TextureTest.SPRITE);
			} else if (id == 9) {
				byte[] texture = TextureTest.bytes(2, 1, 0, 0, 0, 3, TextureTest.END, 0, 0, 0, 0x10, 0, TextureTest.END, 0, 1, 1);
				archive.group(5, texture).group(7, texture).group(8, texture);
			} else if (id == 10) {
				archive.named(0, "huffman", new byte[1]).named(1, "details", mapArea("m", 50)).named(2, "m", mapFile(50)).fileName(2, 0, "area");
			} else if (id == 13) {
				archive.put(0, 0, new byte[258]);
			} else if (id == 16) { // location 0: model 0 as a type 10
				archive.put(0, 0, new byte[] { 1, 1, 10, 1, 0, 0, 0 });
			} else if (id == 20) { // sequence 0: frames 0 and 1, 10 cycles each, looping
				archive.put(0, 0, AnimationTest.sequence(new int[] { 0, 1 }, new int[] { 10, 10 }, 2, 0, 2));
			} else if (id == 26) {
				archive.put(0, 0, textures(8, -1));
			}
		}
		return archives;
	}

	/** The definitions of textures 0 to count - 1 (TextureProvider's layout, plain materials), transparent the one flagged transparent (-1 none). */
	static byte[] textures(int count, int transparent) {
		byte[] definitions = new byte[2 + count * 13];
		definitions[1] = (byte) count;
		for (int t = 0; t < count; t++) {
			definitions[2 + 13 * t] = 1;
			definitions[3 + 13 * t] = (byte) (t == transparent ? 4 : 0);
		}
		return definitions;
	}

	/** Floor 2, of floor 1's colour with texture 5, on the tiles x 20 and 21, y 24 and 25 of region 50_50. */
	static void texturedFloor(TestArchive[] archives) {
		archives[2].put(1, 1, new byte[] { 1, 0x40, 0x60, (byte) 0x80, 2, 0, 5, 0 });
		byte[] terrain = RegionLoadTest.terrain();
		for (int x = 20; x <= 21; x++) {
			for (int y = 24; y <= 25; y++) {
				terrain[3 * (x * 64 + y)] = 83; // floor 2 (a tile before (30, 30), which has a byte more)
			}
		}
		archives[5].named(0, "m50_50", terrain);
	}

	/**
	 * Writes the archives into served, and the stand-in's files for them (root interface 7,
	 * sequence 0 played, the body kit worn).
	 */
	static void writeGameCache(File served, TestArchive[] archives) throws Exception {
		for (int id = 0; id <= 34; id++) {
			archives[id].write(served, id);
		}
		Files.write(new File(served, "interface.txt").toPath(), List.of("7"));
		Files.write(new File(served, "animation.txt").toPath(), List.of("0"));
		Files.write(new File(served, "appearance.txt").toPath(), List.of("0 0 0 0 0 256 0 0 0 0 0 0 0 0 0 0 0 0"));
	}

	/**
	 * A wall in the older model layout (ModelTest.legacyModel's): a square 512 wide and high (128
	 * before the layout's scale of 4) standing on the origin, facing south, both faces textured with
	 * texture through the mapping triangle top left, top right, bottom left.
	 */
	static byte[] texturedWall(int texture) {
		return wall(2, texture);
	}

	/** The wall above with face info info (2 textured, 0 plain) and colour. */
	static byte[] wall(int info, int colour) {
		ModelTest.Bytes x = new ModelTest.Bytes().smart(-64, 128, -128), y = new ModelTest.Bytes().smart(-128);
		ModelTest.Bytes faces = new ModelTest.Bytes().smart(0, 1, 1, -2, 2, 1);
		return new ModelTest.Bytes().b(1, 1, 2, 1).b(1, 1).b(info, info).add(faces).s(colour, colour).s(3, 2, 0).add(x).add(y).s(4, 2).b(1, 1, 7, 0, 0, 0)
				.s(x.size(), y.size(), 0, faces.size()).out.toByteArray();
	}

	/**
	 * Logged in (once) against the stand-in with a cache that holds region 50_50 (floor 1; floor 2,
	 * of the same colour with texture 5, on the tiles x 20 and 21, y 24 and 25; a location 5 tiles
	 * north of the start tile), root interface 7 (a world view and a map container), the location's
	 * model (a wall with texture 5: sprite 3 scaled, 4 x 2 blocks of red, none, green, blue / white,
	 * blue, green, red) and the body kit's with textures, a font, the world map area of the region
	 * and a sequence: the stand-in opens interface 7 and has the player play the sequence, and puts
	 * location 1 two tiles north and east of the player (zone.txt): model 2, the newer layout's
	 * model whose face 0 emits with emitter 1 of the particle archive (27), a magenta particle a
	 * cycle, out along the face's normal, fast, living 50 cycles, and whose vertex 0 is effector 0
	 * (a local one, vector (3000, 0, 4000), shape 1, reach 8 * 5000 / 40 = 1000);
	 * and location 2 a tile north and three east: model 3, the wall with texture 8, flagged
	 * transparent; and north-west, locations 3, 4 and 5: model 4, a plain grey wall, 4 with
	 * a full red tint (opcode 163), 5 with ambient 124 (opcode 29).
	 */
	static ClientRefImpl inGame() throws Exception {
		if (client == null) {
			TestArchive[] archives = gameArchives();
			archives[7].group(0, texturedWall(5));
			texturedFloor(archives);
			archives[7].group(2, ModelTest.modernModel(new int[] { 0, 0 }, 1, 0)).group(3, texturedWall(8)).group(4, wall(0, 30));
			archives[16].put(0, 1, new byte[] { 1, 1, 10, 1, 0, 2, 0 }).put(0, 2, new byte[] { 1, 1, 10, 1, 0, 3, 0 }).put(0, 3, new byte[] { 1, 1, 10, 1, 0, 4, 0 })
					.put(0, 4, new byte[] { 1, 1, 10, 1, 0, 4, (byte) 163, 0, -1, 60, -1, 0 }).put(0, 5, new byte[] { 1, 1, 10, 1, 0, 4, 29, 60, 0 })
					.put(0, 6, new byte[] { 1, 1, 10, 1, 0, 2, 62, 0 });
			archives[26].put(0, 0, textures(9, 8));
			archives[27].put(0, 1, ConfigLoaderTest.bytes(2, ConfigLoaderTest.s(20000), ConfigLoaderTest.s(20000), 3, ConfigLoaderTest.s(65535), ConfigLoaderTest.s(65535), 4,
					ConfigLoaderTest.s(50), ConfigLoaderTest.s(50), 7, ConfigLoaderTest.i(0xffff00ff), 0))
					.put(1, 0, ConfigLoaderTest.bytes(3, ConfigLoaderTest.i(3000), ConfigLoaderTest.i(0), ConfigLoaderTest.i(4000), 4, 1, ConfigLoaderTest.i(40), 0));
			File served = Files.createTempDirectory("served").toFile();
			writeGameCache(served, archives);
			Files.write(new File(served, "zone.txt").toPath(), List.of("1 location 3224 3224 1 10 0", "1 location 3225 3223 2 10 0", "1 location 3217 3227 3 10 0",
					"1 location 3219 3227 4 10 0", "1 location 3221 3227 5 10 0"));
			server = Server.start(served, 0);
			File cache = Files.createTempDirectory("client").toFile();
			client = Main.fromArguments(new String[] { "--cache", cache.getPath(), "--port", "" + server.getPort(), "--toolkit", "0", "--window-mode", "1",
					"--user", "alice", "--password", "secret", "--rsa-key", new File(served, "login.pub").getPath() }).start();
		}
		StartTest.waitFor(() -> ClientState.pendingCount == 10 && PoolHolder.poolIndex == 7 && MapLoadState.stage == 100);
		return client;
	}

	@AfterClass
	public static void stop() throws Exception {
		if (client != null) {
			client.stop();
			client.waitForStop();
			NetHelper.platform.shutdown();
			server.close();
		}
	}

	/** The world view (0, 0, 512 x 334) of a frame drawn in game. */
	static int[][] worldView() throws Exception {
		ClientRefImpl client = inGame();
		int frames = SceneUpdater.updateCount;
		StartTest.waitFor(() -> SceneUpdater.updateCount > frames + 10);
		return view(client);
	}

	/** The world view as the frame last drew it. */
	static int[][] view(ClientRefImpl client) {
		synchronized (client) {
			SoftwareRenderContext context = (SoftwareRenderContext) DisplayList.renderContext;
			int[][] view = new int[334][512];
			for (int y = 0; y < 334; y++) {
				System.arraycopy(context.pixels, y * context.bufferWidth, view[y], 0, 512);
			}
			return view;
		}
	}

	/** Which of red (4), green (2) and blue (1) a colour has: a texel shaded by a colour keeps the texel's. */
	static int channels(int rgb) {
		return ((rgb >> 16 & 0xff) > 0 ? 4 : 0) | ((rgb >> 8 & 0xff) > 0 ? 2 : 0) | ((rgb & 0xff) > 0 ? 1 : 0);
	}

	/** The location's wall shows texture 5's blocks in their places, shaded grey. */
	@Test
	public void theStartDrawsALocationsTexturedFacesWithTheTexturesTexels() throws Exception {
		int[][] view = worldView();
		int[] columns = { 240, 252, 263, 274 };
		for (int block = 0; block < 8; block++) {
			assertEquals("block " + block, channels(TextureTest.TEXELS[block]), channels(view[block < 4 ? 64 : 86][columns[block % 4]]));
		}
	}

	/** The tiles of floor 2 show texture 5's red, green and blue blocks, shaded by the floor's colour. */
	@Test
	public void theStartDrawsATexturedFloorWithItsTexturesTexels() throws Exception {
		int[][] view = worldView();
		Set<Integer> seen = new TreeSet<>();
		for (int x = 0; x < 230; x++) {
			seen.add(channels(view[140][x]));
		}
		assertTrue(seen.toString(), seen.containsAll(Set.of(1, 2, 4)));
	}

	/** The clear block of the second wall's texture, 8 (flagged transparent), shows the floor behind it; the blocks beside it are drawn. */
	@Test
	public void theStartShowsTheFloorThroughATransparentTexturesClearTexels() throws Exception {
		int[][] view = worldView();
		for (int shift = 0; shift < 24; shift += 8) {
			assertEquals(view[125][400] >> shift & 0xff, view[125][432] >> shift & 0xff, 4);
		}
		assertEquals(4, channels(view[125][416]));
		assertEquals(2, channels(view[125][448]));
	}

	/** The emitting location's effector (at its model's origin) gets the model's transform and its point where the location stands. */
	@Test
	public void theStartPlacesALocationsEffectorWhereItsModelStands() throws Exception {
		ClientRefImpl client = inGame();
		TileNode[] node = new TileNode[1];
		StartTest.waitFor(() -> {
			synchronized (client) {
				for (ParticleSystem system = (ParticleSystem) ParticleRegistry.systems.firstCursor(66); system != null; system = (ParticleSystem) ParticleRegistry.systems.nextCursor((byte) -26)) {
					ClipState link = (ClipState) system.actionQueue.first(55);
					node[0] = link != null ? link.tile : node[0];
				}
			}
			return node[0] != null;
		});
		int x = (3224 - TileEntry.baseX) * 512 + 256, z = (3224 - SceneOrigin.baseY) * 512 + 256;
		assertNotNull(node[0].transform);
		assertEquals(x, node[0].spareB);
		assertEquals(TerrainHeights.heightAt(false, z, 0, x), node[0].spareA);
		assertEquals(z, node[0].spareC);
	}

	/**
	 * A particle at rest on the emitting location's effector point is accelerated along the
	 * effector's vector; one 2000 units east of it, out of reach, is not.
	 */
	@Test
	public void theStartsEffectorAcceleratesTheParticlesWithinItsReach() throws Exception {
		ClientRefImpl client = inGame();
		int[][] moved = new int[2][];
		StartTest.waitFor(() -> {
			synchronized (client) {
				for (ParticleSystem system = (ParticleSystem) ParticleRegistry.systems.firstCursor(66); system != null; system = (ParticleSystem) ParticleRegistry.systems.nextCursor((byte) -26)) {
					ClipState link = (ClipState) system.actionQueue.first(55);
					for (Particle particle : system.particles) {
						if (link != null && particle != null && particle.emitter != null) {
							for (int i = 0; i < 2; i++) {
								int x = link.clipOriginX + 2000 * i;
								Particle test = new Particle(particle.emitter, x, link.clipOriginY, link.clipMaxY, 0, 0, 0, 0, 1, 0, 100, -1, false, false);
								test.update(0, 10);
								moved[i] = new int[] { test.offsetX - (x << 12), test.frame - (link.clipOriginY << 12), test.depth - (link.clipMaxY << 12) };
								test.release();
							}
							return true;
						}
					}
				}
			}
			return false;
		});
		// (3000, 0, 4000) units a second each second for 10 ms: (122, 0, 163) / 4096 units a ms, for 10 ms.
		assertArrayEquals(new int[] { 1220, 0, 1630 }, moved[0]);
		assertArrayEquals(new int[] { 0, 0, 0 }, moved[1]);
	}

	/** The view's magenta pixels (the particles) by y * 512 + x. */
	static Set<Integer> magenta(int[][] view) {
		Set<Integer> pixels = new TreeSet<>();
		for (int y = 0; y < 334; y++) {
			for (int x = 0; x < 512; x++) {
				int green = view[y][x] >> 8 & 0xff;
				if ((view[y][x] >> 16 & 0xff) > green + 0x60 && (view[y][x] & 0xff) > green + 0x60) {
					pixels.add(y * 512 + x);
				}
			}
		}
		return pixels;
	}

	/**
	 * A location is built turned by its rotation and mirrored by opcode 62; of the three grey walls
	 * north-west, the one tinted red (opcode 163) is drawn red, the one with more ambient
	 * (opcode 29) lighter than the plain one.
	 */
	@Test
	public void theStartTurnsMirrorsTintsAndLightsLocationsAsTheirDefinitionsSay() throws Exception {
		ClientRefImpl client = inGame();
		synchronized (client) {
			// Model 2's vertices span x 0 to 300 and z 0 to 20: a quarter turn takes x to -z and z to x.
			assertArrayEquals(new int[] { 0, 300, 0, 20 }, bounds(1, 0));
			assertArrayEquals(new int[] { 0, 20, -300, 0 }, bounds(1, 1));
			assertArrayEquals(new int[] { 0, 300, -20, 0 }, bounds(6, 0));
		}
		int[][] view = worldView();
		int plain = view[75][30], tinted = view[75][120], lighter = view[75][210];
		assertTrue((tinted >> 16 & 0xff) - (tinted & 0xff) > (plain >> 16 & 0xff) - (plain & 0xff) + 100);
		assertTrue((lighter & 0xff) > (plain & 0xff) + 20);
	}

	/** The x and z bounds of location id's model as ObjectDefinition2 builds it of type 10 with extra. */
	private static int[] bounds(int id, int extra) {
		AbstractModelRenderer model = MinimapRenderer.objectDefinitionCache.getDefinition(id, false).getModel(593, false, 0, 10, DisplayList.renderContext, 0, null, 0, extra, null, 0).model;
		return new int[] { model.V(), model.RA(), model.G(), model.na() };
	}

	/** The location's emitter face emits particles, which the frames show moving. */
	@Test
	public void theStartShowsALocationsEmitterFaceEmittingParticlesThatMove() throws Exception {
		ClientRefImpl client = inGame();
		StartTest.waitFor(() -> !magenta(view(client)).isEmpty());
		Set<Integer> first = magenta(view(client));
		StartTest.waitFor(() -> {
			Set<Integer> now = magenta(view(client));
			return !now.isEmpty() && !now.equals(first);
		});
	}

	/** The frames show the ground and the location in the view, the map beside it, the player plays the sequence. */
	@Test
	public void theStartShowsTheWorldTheMapAndThePlayerInTheRootInterface() throws Exception {
		ClientRefImpl client = inGame();
		// The stand-in's sequence plays on the local player, frame 1, then back to 0.
		Player self = LocalPlayerHolder.localPlayer;
		StartTest.waitFor(() -> self.animationId == 0 && self.animationFrame == 1);
		StartTest.waitFor(() -> self.animationFrame == 0);
		// Frames keep coming while the stand-in's updates come.
		int updates = PlayerMoveDecoder.playerUpdateCount;
		int frames = SceneUpdater.updateCount;
		StartTest.waitFor(() -> PlayerMoveDecoder.playerUpdateCount > updates + 1 && SceneUpdater.updateCount > frames + 10);
		// Each packet restarts the ticks towards dropping the session (750): an update comes
		// every game tick of the stand-in (600 ms, 30 of the client's).
		assertTrue(IdleTracker.hoverCount < 100);
		synchronized (client) {
			SoftwareRenderContext context = (SoftwareRenderContext) DisplayList.renderContext;
			int width = context.bufferWidth;
			// The view (0, 0, 512 x 334): the floor near its bottom, the player below its
			// middle, the location above (farther north); beyond the drawn depth, black.
			int ground = context.pixels[300 * width + 100];
			assertEquals(0x40, ground >> 16 & 0xff, 4);
			assertEquals(0x60, ground >> 8 & 0xff, 4);
			assertEquals(0x80, ground & 0xff, 4);
			assertNotEquals(ground, context.pixels[186 * width + 270]);
			assertNotEquals(ground, context.pixels[95 * width + 270]);
			assertEquals(0, context.pixels[5 * width + 100] & 0xffffff);
			// The map container (540, 20, 160 x 160) shows the area's floor; outside the
			// components nothing is drawn.
			assertNotEquals(0, context.pixels[100 * width + 620] & 0xffffff);
			assertEquals(0, context.pixels[400 * width + 600] & 0xffffff);
		}
	}

	@Test
	public void theRootInterfaceIsLaidOutScrolledClippedAndHidden() {
		SoftwareRenderContext context = RendererTest.renderer(null, 64, 64);
		DisplayList.renderContext = context;
		// Interface 7: a root container filling the screen; in it a container at (8, 8), 32 x 32,
		// scrolling 64 high, holding a red bar 32 x 16 at its top; a hidden green box; a white line
		// across the bottom right.
		ArchiveSlot3.archive3 = new TestArchive().group(7,
				component(0, 0, 0, 0, 64, 64, 65535, 0, 0, 64, 0, 64),
				component(0, 0, 8, 8, 32, 32, 7 << 16, 0, 0, 32, 0, 64),
				component(3, 0, 0, 0, 32, 16, 7 << 16 | 1, 0, 0, 0xff, 0, 0, 1, 0),
				component(3, 0, 44, 8, 16, 16, 7 << 16, 2, 0, 0, 0xff, 0, 1, 0),
				component(9, 0, 44, 44, 16, 16, 7 << 16, 0, 1, 0, 0xff, 0xff, 0xff, 0)).open();
		ClientRef.client = new ClientRefImpl();
		CanvasBounds.width = CanvasExtent.height = 64;
		// Opening the root interface, as a session's reset does.
		PoolDefaults.spareCounter = 7;
		SceneTileBuffer.resetGameState(true, -1);
		assertEquals(7, PoolHolder.poolIndex);
		// Scrolled 10 down (as the server's component update 12 does).
		WeightedNoiseRenderer.getCachedEntry(5025, 7 << 16 | 1).scrollY = 10;
		context.GA(0xff000000);
		LocationDefinitionCache.drawMinimap(-8);
		// The bar is drawn 10 up, cut at the container's top: rows 8 to 13.
		assertEquals(0xff0000, context.pixels[8 * 64 + 10] & 0xffffff);
		assertEquals(0xff0000, context.pixels[13 * 64 + 39] & 0xffffff);
		assertEquals(0, context.pixels[7 * 64 + 10] & 0xffffff);
		assertEquals(0, context.pixels[14 * 64 + 10] & 0xffffff);
		assertEquals(0, context.pixels[8 * 64 + 40] & 0xffffff);
		// The hidden box is not drawn; the line runs corner to corner.
		assertEquals(0, context.pixels[14 * 64 + 50] & 0xffffff);
		assertEquals(0xffffff, context.pixels[52 * 64 + 52] & 0xffffff);
		assertEquals(0, context.pixels[48 * 64 + 52] & 0xffffff);
	}
}
