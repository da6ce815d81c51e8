import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The config loaders as the start joins them (DefinitionLoader.createLoaders, once the archives
 * are open): each config type decoded by id from its archive and kept, through the holders its
 * readers use. The archives are built in memory by the test (TestArchive).
 */
public class ConfigLoaderTest {

	/** Bytes as the config files have them: Integer one byte, s(v) two, i(v) four (big-endian), a String its text and a 0. */
	static byte[] bytes(Object... parts) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (Object part : parts) {
			if (part instanceof String) {
				byte[] text = ((String) part).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
				out.write(text, 0, text.length);
				out.write(0);
			} else if (part instanceof int[]) {
				int[] sized = (int[]) part;
				for (int shift = 8 * (sized[1] - 1); shift >= 0; shift -= 8) {
					out.write(sized[0] >> shift);
				}
			} else if (part instanceof Character) {
				out.write((Character) part);
			} else {
				out.write((Integer) part);
			}
		}
		return out.toByteArray();
	}

	static int[] s(int value) {
		return new int[] { value, 2 };
	}

	static int[] i(int value) {
		return new int[] { value, 4 };
	}

	/** An interface component of type 0 (a container) at version 1 with the given parent and int params (key, value pairs). */
	private static byte[] component(int parent, int... params) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] head = bytes(1, 0, s(0), s(10), s(20), s(30), s(40), 0, 0, 0, 0, s(parent), 0, s(300), s(200), 0, 0, 0, 0, "", 0, "", 0, 0, 0, "", s(65535), params.length / 2);
		out.write(head, 0, head.length);
		for (int p = 0; p < params.length; p += 2) {
			byte[] param = bytes(0, 0, params[p], i(params[p + 1]));
			out.write(param, 0, param.length);
		}
		out.write(new byte[1 + 21 + 5], 0, 27); // no string params, no object or int arrays
		return out.toByteArray();
	}

	/** No archive and no loader (before each test, and after it for the tests that follow). */
	@Before
	@After
	public void closeArchives() {
		ArchiveSlot0.archive0 = ArchiveSlot1.archive1 = ArchiveSlot2.archive2 = ArchiveSlot3.archive3 = null;
		GameCaches.archive7 = AnimFrame.archive8 = ArchiveSlot16.archive16 = ArchiveSlot17.archive17 = GroupCache.archive18 = null;
		SynthEnvelopeSettings.archive20 = ParticleArchive.archive24 = ArchiveSlot25.archive25 = null;
		ConfigLoader.definitions = null;
		MinimapRenderer.sequenceCache = null;
		MinimapRenderer.resourceCache = null;
		MinimapRenderer.objectTypeTable = null;
		MinimapRenderer.objectDefinitionCache = null;
		ServerChannel.loaders = null;
		DecoderLists.configDecoders = null;
		RenderUtil.iconDefinitions = null;
		FloatHolderC.varpDefinitions = null;
		SceneUtil.aTypeMap = null;
		DefinitionCache2.varBitManager = null;
		DefinitionStore.npcDefinitions = null;
		ParamRegistry.params = null;
		GraphicsState.cache = null;
		TerrainBuilder.archiveEntryLoader = null;
		CompositeLoader.archive19 = null;
		ProviderRegistry.definitions = LocationCacheHolder.locationCache = null;
		ProviderRegistry.kits = null;
		ClientMode.members = false;
		FloatTargetA.locTypeGroups[5] = null;
	}

	/** Opens every archive the loaders read; the config archive holds params, varps, varbits and cursors. */
	private static void openAll() {
		ArchiveSlot2.archive2 = new TestArchive()
				.put(11, 7, bytes(1, 's', 3, "none", 4, i(42), 0))
				.put(DefinitionLoader.VARP_GROUP, 0, bytes(0)).put(DefinitionLoader.VARP_GROUP, 1, bytes(5, s(3), 0)).put(DefinitionLoader.VARP_GROUP, 2, bytes(0))
				.put(DefinitionLoader.VARBIT_GROUP, 4, bytes(1, s(2), 4, 7, 0))
				.put(33, 2, bytes(1, s(9), 2, 3, 4, 0)).open();
		ArchiveSlot16.archive16 = new TestArchive().put(0, 3, bytes(2, "door", 14, 2, 30, "Open", 0)).open();
		ArchiveSlot17.archive17 = new TestArchive().put(1, 5, bytes(2, 's', 3, "none", 5, s(2), i(1), "one", i(2), "two", 0)).open();
		GroupCache.archive18 = new TestArchive().put(0, 1, bytes(2, "guard", 12, 2, 30, "Talk-to", 151, "Pickpocket", 0)).put(0, 2, bytes(2, "rat", 0))
				.put(0, 3, bytes(118, s(65535), s(2), s(2), 1, s(1), s(65535), 249, 2, 0, 0, 0, 10, i(77), 1, 0, 0, 11, "x", 0)).open();
		SynthEnvelopeSettings.archive20 = new TestArchive().put(1, 9, bytes(1, s(2), s(4), s(5), s(10), s(11), s(1), s(0), 0)).open();
		ArchiveSlot0.archive0 = ArchiveSlot1.archive1 = GameCaches.archive7 = AnimFrame.archive8 = new TestArchive().open();
		ParticleArchive.archive24 = new TestArchive().open();
		CompositeLoader.archive19 = new TestArchive().put(0, 0, bytes(0)).open();
	}

	@Test
	public void loadersWaitForTheArchivesThenStayMade() {
		assertFalse(DefinitionLoader.createLoaders());
		assertNull(DefinitionCache2.varBitManager);
		// The config archive open but its index not in: nothing that counts its files is made.
		ArchiveSlot2.archive2 = new TestArchive() {
			@Override
			ArchiveIndex getEntry(int id) {
				return null;
			}
		}.open();
		assertFalse(DefinitionLoader.createLoaders());
		assertNull(FloatHolderC.varpDefinitions);
		openAll();
		assertTrue(DefinitionLoader.createLoaders());
		assertSame(MinimapRenderer.objectTypeTable, ServerChannel.loaders);
		assertEquals(3, FloatHolderC.varpDefinitions.count);
		assertEquals(3, DefinitionCache2.varBitManager.values.length);
		DefinitionCache npcs = DefinitionStore.npcDefinitions;
		assertTrue(DefinitionLoader.createLoaders());
		assertSame(npcs, DefinitionStore.npcDefinitions);
	}

	@Test
	public void npcDefinitionsAreDecodedByIdAndKept() {
		openAll();
		DefinitionLoader.createLoaders();
		LocDefinition guard = DefinitionStore.npcDefinitions.loadDefinition(1, 64);
		assertEquals("guard", guard.name);
		assertEquals(2, guard.size);
		assertEquals("Talk-to", guard.actions[0]);
		assertNull(guard.actions[1]); // the extended actions are dropped outside a members world
		assertSame(guard, DefinitionStore.npcDefinitions.loadDefinition(1, 64));
		// Each definition keys its built models by its own id.
		LocDefinition rat = DefinitionStore.npcDefinitions.loadDefinition(2, 64);
		assertEquals(1, guard.cacheKey);
		assertEquals(2, rat.cacheKey);
		// A missing file gives the defaults, kept like a decoded one.
		LocDefinition missing = DefinitionStore.npcDefinitions.loadDefinition(300, 64);
		assertEquals(1, missing.size);
		assertEquals("null", missing.name);
	}

	@Test
	public void locationEnumParamCursorAndSequenceDefinitions() {
		openAll();
		DefinitionLoader.createLoaders();
		ObjectDefinition2 door = MinimapRenderer.objectDefinitionCache.getDefinition(3, false);
		assertEquals("door", door.name);
		assertEquals(2, door.tileWidth);
		assertEquals("Open", door.options[0]);
		assertSame(door, MinimapRenderer.objectDefinitionCache.getDefinition(3, false));
		// Enums (ParamRegistry.params): 128 to a group of their archive.
		AttributeTable names = ParamRegistry.params.getLocationDefinition(128 + 5, -4);
		assertEquals("two", names.getStringValue((byte) -83, 2));
		assertEquals("none", names.getStringValue((byte) -83, 3));
		assertEquals('s', names.suffixChar);
		assertSame(names, ParamRegistry.params.getLocationDefinition(133, -4));
		// Params (config group 11) and cursors (config group 33, with their sprite archive).
		ConfigDefinition param = ConfigLoader.definitions.getDefinition(2529, 7);
		assertEquals(42, param.size);
		assertEquals("none", param.defaultString);
		ConfigDecoder cursor = DecoderLists.configDecoders.getDefinition(18592, 2);
		assertEquals(3, cursor.sizeX);
		assertEquals(4, cursor.sizeY);
		assertNull(cursor.getDefinition(54)); // sprite 9 is not in the sprite archive
		// Sequences (GraphicsState.cache): 128 to a group; frame ids are a low and a high half.
		ModelOpcodeDecoder sequence = GraphicsState.cache.getMapDefinition(128 + 9, -120);
		assertArrayEquals(new int[] { 4, 5 }, sequence.frameDurations);
		assertArrayEquals(new int[] { (1 << 16) + 10, 11 }, sequence.frameIds);
		assertSame(sequence, GraphicsState.cache.getMapDefinition(137, -120));
	}

	@Test
	public void varbitsReadAndWriteTheirBitsOfTheVarps() {
		openAll();
		DefinitionLoader.createLoaders();
		VarBitManager vars = DefinitionCache2.varBitManager;
		// Varbit 4 is bits 4 up to 7 of varp 2; a change shows once its expiry is polled.
		vars.setBitVar(4, 5, 4733);
		assertEquals(0, vars.getVarbit(0, 4));
		assertEquals(2, vars.pollExpiredVar(0, true));
		assertEquals(0x50, vars.getVarp(2, 2));
		assertEquals(5, vars.getVarbit(0, 4));
		// Restored values are stored at once; a value past the bits is stored as 0.
		vars.storeVarValue(0, 0xff, 2);
		vars.restoreVarBit(true, 3, 4);
		assertEquals(0xbf, vars.getVarp(2, 2));
		vars.restoreVarBit(true, 8, 4);
		assertEquals(0x8f, vars.getVarp(2, 2));
		// A reset zeroes the varps whose definition has no client code (varp 1 has 3).
		vars.storeVarValue(0, 9, 1);
		vars.resetVarCache(-80);
		assertEquals(0, vars.getVarp(2, 2));
		assertEquals(9, vars.getVarp(2, 1));
	}

	@Test
	public void interfaceComponentsKnowTheirIdsAndParents() {
		ArchiveSlot3.archive3 = new TestArchive().put(5, 0, component(65535, 7, 99)).put(5, 1, component(0)).open();
		assertTrue(LocLoader.ensureGroup(-85, 5));
		LocType root = FloatTargetA.locTypeGroups[5][0];
		LocType child = FloatTargetA.locTypeGroups[5][1];
		assertEquals(5 << 16 | 1, child.cacheKey);
		assertEquals(-1, root.parentId);
		assertEquals(5 << 16, child.parentId);
		assertEquals(300, root.containerWidth);
		assertEquals(99, root.getIntParam(0, 7, (byte) 0));
	}

	@Test
	public void mapFunctionQuickChatAndCompositeDefinitions() {
		openAll();
		ArchiveSlot2.archive2 = new TestArchive().put(36, 6, bytes(3, "Bank", 10, "Use", 0)).put(3, 2, bytes(2, 2, s(40), s(41), 60, s(7), 0)).put(3, 4, bytes(65, s(8), 60, s(7), 0)).open();
		ParticleArchive.archive24 = new TestArchive().put(1, 3, bytes(1, "Hello <there", 2, 1, s(5), 0)).open();
		ArchiveSlot25.archive25 = new TestArchive().put(1, 3, bytes(2, 1, s(5), 0)).open();
		DefinitionLoader.createLoaders();
		// Map functions (config group 36, read through MinimapRenderer.resourceCache).
		ObjectDefinition bank = MinimapRenderer.resourceCache.getObject(36, 6);
		assertEquals("Bank", bank.name);
		assertEquals("Use", bank.options[0]);
		assertSame(bank, MinimapRenderer.resourceCache.getObject(36, 6));
		// Quick chat messages: ids from 32768 on come from the second archive, their ids marked.
		MessageTemplate hello = TerrainBuilder.archiveEntryLoader.loadEntry(3, 1);
		assertEquals("Hello ...there", hello.describe((byte) -115));
		assertArrayEquals(new int[] { 5 }, hello.secondaryIds);
		assertSame(hello, TerrainBuilder.archiveEntryLoader.loadEntry(3, 1));
		assertArrayEquals(new int[] { 32768 | 5 }, TerrainBuilder.archiveEntryLoader.loadEntry(32768 + 3, 1).secondaryIds);
		// Body kits (a config group with the model archive): ready only when every model is in.
		CompositeTable kits = ProviderRegistry.kits;
		CompositeLoader kit = kits.get(2);
		assertSame(kit, kits.get(2));
		assertFalse(kit.areFilesReady(true));
		assertFalse(kit.areExtraFilesReady((byte) 18));
		assertTrue(kits.get(9).areFilesReady(true));
		// opcodes 65 to 69 are read past: kit 4's opcode 60 after one still names its extra model 7
		assertFalse(kits.get(4).areExtraFilesReady((byte) 18));
	}

	@Test
	public void multiNpcsFollowTheirVarpAndKeepTheirParams() {
		openAll();
		DefinitionLoader.createLoaders();
		VarBitManager vars = DefinitionCache2.varBitManager;
		LocDefinition multi = DefinitionStore.npcDefinitions.loadDefinition(3, 64);
		assertEquals(77, multi.getIntParam(-80, 10, -1));
		assertEquals("x", multi.getStringParam(5, 11, null));
		assertEquals(-1, multi.getIntParam(-80, 12, -1));
		// Varp 2 picks the child; -1 in the list or a value past it gives the default child (2).
		assertEquals("guard", multi.resolveChild((byte) -76, vars).name);
		vars.storeVarValue(0, 1, 2);
		assertEquals("rat", multi.resolveChild((byte) -76, vars).name);
		vars.storeVarValue(0, 5, 2);
		assertEquals("rat", multi.resolveChild((byte) -76, vars).name);
	}
}
