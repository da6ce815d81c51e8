import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The definitions the game reads (items, hit marks, params, body kits), each written in a test
 * cache and read through the loader DefinitionLoader.createLoaders makes.
 */
public class GameDefinitionTest {
	private final ConfigLoaderTest archives = new ConfigLoaderTest();
	private RenderContext context;

	private static byte[] bytes(Object... parts) {
		return ConfigLoaderTest.bytes(parts);
	}

	/** Params 7 (an int, dropped from members items on a free world) and 8 (kept), hit mark 3, kit 2 (model 5) and varps 0 and 1 (opcode 5) in the config archive; items 4 to 8. */
	@Before
	public void openArchives() {
		archives.closeArchives();
		context = RendererTest.renderer(null, 64, 64);
		ArchiveSlot2.archive2 = new TestArchive().put(11, 7, bytes(1, 'i', 4, ConfigLoaderTest.i(-1), 0)).put(11, 8, bytes(2, 0))
				.put(46, 3, bytes(1, ConfigLoaderTest.s(3), 6, new int[] { 0xff0000, 3 }, 7, "%1 hit", 8, ConfigLoaderTest.s(30), 10, ConfigLoaderTest.s(-4), ConfigLoaderTest.s(9), 0))
				.put(DefinitionLoader.KIT_GROUP, 2, bytes(2, 1, ConfigLoaderTest.s(5), 0))
				.put(DefinitionLoader.VARP_GROUP, 0, bytes(0)).put(DefinitionLoader.VARP_GROUP, 1, bytes(5, ConfigLoaderTest.s(1), 0)).open();
		GameCaches.archive7 = new TestArchive().group(5, ModelTest.modernModel()).group(6, ModelTest.legacyModel(0, 1, 2)).open();
		AnimFrame.archive8 = new TestArchive().group(3, TextureTest.SPRITE).open();
		CompositeLoader.archive19 = new TestArchive().put(0, 4, bytes(20, 1, ConfigLoaderTest.s(6), 0))
				.put(0, 5, bytes(1, ConfigLoaderTest.s(5), 2, "sword", 4, ConfigLoaderTest.s(1000), 249, 1, 0, new int[] { 7, 3 }, ConfigLoaderTest.i(42), 0))
				.put(0, 6, bytes(2, "crown", 12, 249, 2, 0, new int[] { 7, 3 }, ConfigLoaderTest.i(1), 0, new int[] { 8, 3 }, ConfigLoaderTest.i(2), 0))
				.put(0, 7, bytes(11, 60, ConfigLoaderTest.s(5), ConfigLoaderTest.s(100), 0)).put(0, 8, bytes(60, ConfigLoaderTest.s(5), ConfigLoaderTest.s(100), 0)).open();
		DefinitionLoader.createLoaders();
	}

	@After
	public void closeArchives() {
		archives.closeArchives();
		AnimFrame.archive8 = null;
		FontCacheBank.modelCache.clear((byte) 0);
	}

	@Test
	public void itemIconIsMadeAndKeptAndItsParamReadsBack() {
		ExtraSpriteCount sword = ProviderRegistry.definitions.getCachedSequence(256, 5);
		assertEquals("sword", sword.name);
		assertEquals(1000, sword.zoom);
		assertEquals(42, sword.getIntParam(false, 7, -1));
		assertEquals(-1, sword.getIntParam(false, 8, -1));
		// The icon (amount 1 of item 5, as CacheEntry.drawOverlays asks for it) is drawn and kept.
		AbstractRasterizer icon = LocationCacheHolder.locationCache.buildModel(1, 5, null, null, 0, -1, 0, 0, false, context, context, false);
		assertEquals(36, icon.getWidth());
		assertEquals(32, icon.getHeight());
		assertSame(icon, LocationCacheHolder.locationCache.getCachedModel((byte) -83, 1, 0, 5, 0, null, 0, context));
	}

	@Test
	public void aStackableItemKeepsItsCountObjectsAndAnotherDropsThem() {
		// item 7 stacks and shows item 5 from 100 on; item 8, the same but not stackable, never stacks
		assertEquals(5, ProviderRegistry.definitions.getCachedSequence(256, 7).replacements[0]);
		assertNull(ProviderRegistry.definitions.getCachedSequence(256, 8).replacements);
	}

	@Test
	public void membersItemsKeepOnAFreeWorldOnlyTheParamsMarkedToStay() {
		ExtraSpriteCount crown = ProviderRegistry.definitions.getCachedSequence(256, 6);
		assertNotEquals("crown", crown.name);
		assertEquals(-1, crown.getIntParam(false, 7, -1));
		assertEquals(2, crown.getIntParam(false, 8, -1));
	}

	@Test
	public void hitMarkHasItsSpriteTextAndDrift() {
		Definition mark = RenderUtil.iconDefinitions.getDefinition(46, 3);
		assertEquals(4, mark.getPrefixIcon(context, -1).getWidth());
		assertNull(mark.getMidIcon((byte) 0, context));
		assertEquals("12 hit", mark.getText(false, 12));
		assertEquals(0xff0000, mark.colorBase);
		assertEquals(30, mark.maxValue);
		assertEquals(-4, mark.startX);
		assertEquals(9, mark.startY);
	}

	@Test
	public void bodyIsBuiltFromTheKitsAndTheItemsWornByTheGender() {
		int[] slots = new int[12];
		slots[0] = Integer.MIN_VALUE | 2;
		slots[1] = 0x40000000 | 4;
		ModelBuilder2 man = new ModelBuilder2();
		man.setData(slots, new int[5], false, -1, 0, 101);
		ModelBuilder2 woman = new ModelBuilder2();
		woman.setData(slots, new int[5], true, -1, 0, 101);
		// Kit 2 is model 5 (y from -50 to 0); item 4 is worn by men only (model 6, y 0 to 40).
		AbstractModelRenderer body = man.buildModelB((byte) 113, FontCacheBank.modelCache, 2048, null, null, -1, -1, null, context, null, null, null, -1,
				ProviderRegistry.definitions, true, 0, DefinitionCache2.varBitManager, ProviderRegistry.kits, -1, 0, 0);
		assertEquals(-50, body.fa());
		assertEquals(40, body.EA());
		assertEquals(0, woman.buildModelB((byte) 113, FontCacheBank.modelCache, 2048, null, null, -1, -1, null, context, null, null, null, -1,
				ProviderRegistry.definitions, true, 0, DefinitionCache2.varBitManager, ProviderRegistry.kits, -1, 0, 0).EA());
	}

	/** The login's reset before a new session (DisplayList.resetState, check -113) zeroes the varps but those whose definition has opcode 5. */
	@Test
	public void aNewLoginZeroesTheVarpsButThoseMarkedToStay() {
		VarBitManager varps = DefinitionCache2.varBitManager;
		varps.storeVarValue(0, 7, 0);
		varps.storeVarValue(0, 9, 1);
		DisplayList.resetState(-113);
		assertEquals(0, varps.getVarp(2, 0));
		assertEquals(9, varps.getVarp(2, 1));
	}
}
