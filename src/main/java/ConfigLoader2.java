/*
 * Holds title tables, caches and two static routines over state shared through other classes'
 * static fields. unloadNativeLibraries copies LibraryRegistry.libraries, uses reflection on each
 * owning class loader's private nativeLibraries list to finalize the library whose name matches
 * that entry's file, removes only those entries from the copy, and installs the copy as the new
 * registry. loadMapRegions resets the local player, sizes eighteen-slot region tables, fills them
 * with archive group ids for each region around the view, and then calls
 * DualByteNoiseGenerator.shiftScene. toString counts the call and then always throws.
 */
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

final class ConfigLoader2 {
	/** Params of the title prefixes by title index (Player.getDisplayName); none loaded by default. */
	static int[] titleParams;
	/** Title suffixes by title index; none loaded by default. */
	static String[] suffixes;


	static BigInteger publicExponent = new BigInteger("10001", 16);
	static boolean flag = false;
	static int spareCount;
	static String[] cachedStrings;
	static int[] cachedInts;
	ConfigLoader2(String label, int index) {
		this.index = index;
		this.label = label;
	}
	static int loadCount;
	int index;
	String label;
	@Override
	public final String toString() {
		++toStringCount;
		throw new IllegalStateException();
	}

	/**
	 * Unloads the native libraries held in LibraryRegistry through reflection on the
	 * class loaders' library lists; returns true when none remain registered.
	 */
	static final boolean unloadNativeLibraries(byte guard) {
		cleanupCount++;
		// Starts as a full copy of the registry, so a library that fails to unload stays
		// registered and the method returns false.
		Hashtable hashtable = new Hashtable();
		Enumeration enumeration = LibraryRegistry.libraries.keys();
		if (guard <= 20)
			publicExponent = null;
		while (enumeration.hasMoreElements()) {
			Object key = enumeration.nextElement();
			hashtable.put(key, LibraryRegistry.libraries.get(key));
		}

		try {

			// setAccessible is itself reached through reflection and called with TRUE on each
			// private member before use, then with FALSE afterwards to restore access.
			Class accessibleClass = Class.forName("java.lang.reflect.AccessibleObject");
			Class loaderClass = Class.forName("java.lang.ClassLoader");
			Field field = loaderClass.getDeclaredField("nativeLibraries");
			Method method = accessibleClass.getDeclaredMethod("setAccessible", new Class[] {
				Boolean.TYPE
			});
			method.invoke(field, new Object[] {
				Boolean.TRUE
			});

			try {

				Enumeration names = LibraryRegistry.libraries.keys();
				do {
					if (!names.hasMoreElements())
						break;
					String name = (String) names.nextElement();

					try {

						File file = (File) NoiseRenderer.libraryFiles.get(name);
						// The registry maps a name to a Class, and the nativeLibraries field of
						// that class's loader is read as a Vector of loaded library objects.
						Vector vector = (Vector) field.get(((Class) LibraryRegistry.libraries.get(name)).getClassLoader());
						int i = 0;
						// ~i > ~size holds exactly when i < size.
						while (~i > ~vector.size()) {
							try {

								Object library = vector.elementAt(i);
								String libraryName = null;
								Field nameField = library.getClass().getDeclaredField("name");
								method.invoke(nameField, new Object[] {
									Boolean.TRUE
								});

								try {
									libraryName = (String) nameField.get(library);
									// Matches the name against the canonical path of the File that
									// NoiseRenderer.libraryFiles holds under the same key,
									// ignoring case.
									if (libraryName != null && libraryName.equalsIgnoreCase(file.getCanonicalPath())) {
										Field handleField = library.getClass().getDeclaredField("handle");
										Method finalizeMethod = library.getClass().getDeclaredMethod("finalize", new Class[0]);
										method.invoke(handleField, new Object[] {
											Boolean.TRUE
										});
										method.invoke(finalizeMethod, new Object[] {
											Boolean.TRUE
										});

										try {
											// The entry leaves the copy only if both finalize and
											// zeroing the handle succeed; a Throwable skips the
											// removal, and every outer catch lets the remaining
											// libraries still be tried.
											finalizeMethod.invoke(library, new Object[0]);
											handleField.set(library, new Integer(0));
											hashtable.remove(name);
										} catch (Throwable throwable) {
										}
										method.invoke(finalizeMethod, new Object[] {
											Boolean.FALSE
										});
										method.invoke(handleField, new Object[] {
											Boolean.FALSE
										});
									}
								} catch (Throwable throwable) {
								}
								method.invoke(nameField, new Object[] {
									Boolean.FALSE
								});
							} catch (Throwable throwable) {

							}
							i++;

						}
					} catch (Throwable throwable) {

					}
				} while (true);
			} catch (Throwable throwable) {
			}
			method.invoke(field, new Object[] {
				Boolean.FALSE
			});
		} catch (Throwable throwable) {

		}
		LibraryRegistry.libraries = hashtable;
		return LibraryRegistry.libraries.isEmpty();
	}

	static int clearCount = 0;

	public static void clearCaches(int i) {
		cachedStrings = null;
		cachedInts = null;
		if (i == -31620)
			publicExponent = null;
	}

	static final void loadMapRegions(byte b) {
		if (b > -99)
			clearCaches(32);
		RenderHelperEnvMap.resize(MapEffect.holder.slot11Setting.getValue((byte) -123), -10924);
		loadCount++;
		// Shift counts use only their low five bits, so this is (baseXOffset >> 3) + (positionX >>
		// 12); j below is (baseYOffset >> 3) + (unusedStamp >> 12).
		int i = (SceneRefA.baseXOffset >> 1207416739) + (SceneRefB.positionX >> 206320172);
		LocalPlayerHolder.localPlayer.plane = 0;
		MapEffect.baseZOffset = 0;
		int j = (SceneSub.baseYOffset >> -188428285) + (LinkedNodeHelper.unusedStamp >> -671233428);
		LocalPlayerHolder.localPlayer.teleportTo(8, 8, (byte) 7);
		// A shift of 138618948 acts as >> 4.
		int negRadius = -(PlaneLimits.viewRadius >> 138618948);

		int count = 18;

		RegionCoords.regionCoords = new int[count];
		ConfigSub.mapIds = new int[count];
		PoolState.queuedIds = new int[count];
		TerrainFiles.terrainData = new byte[count][];
		ArchiveGroup.overlayData = new byte[count][];
		PoolState.queuedParams = new int[count][4];
		LoadResult.auxIds = new int[count];
		AttributeTable.extraIds = new int[count];
		OffsetTable.auxData = new byte[count][];
		OverlayStore.overlayBlobs = new byte[count][];
		DisplayConfig.terrainIds = new int[count];
		BitMasks.landscapeData = new byte[count][];
		int slot = 0;

		// The bounds are i minus and plus (viewX >> 4), each divided by 8; with i = 3200 and viewX
		// >> 4 = 8 they are 3192 / 8 = 399 and 3208 / 8 = 401.
		int startX = -(ViewBounds.viewX >> 303721060) + i;

		int endX = (i + (ViewBounds.viewX >> 497012708)) / 8;
		startX /= 8;
		// ~regionX >= ~endX holds exactly when regionX <= endX, so both bounds are included.
		for (int regionX = startX; ~regionX >= ~endX; regionX++) {
			for (int regionY = (negRadius + j) / 8; regionY <= (-negRadius + j) / 8; regionY++) {
				// A shift of 1505164680 acts as << 8, so regionX sits above regionY's low eight
				// bits.
				RegionCoords.regionCoords[slot] = (regionX << 1505164680) + regionY;
				// Each group name is a prefix followed by x_y; region 399,400 looks up m399_400,
				// l399_400, n399_400, um399_400 and ul399_400.
				DisplayConfig.terrainIds[slot] = RegionLoader.cache.getGroupId("m" + regionX + "_" + regionY, -1);
				PoolState.queuedIds[slot] = RegionLoader.cache.getGroupId("l" + regionX + "_" + regionY, -1);
				ConfigSub.mapIds[slot] = RegionLoader.cache.getGroupId("n" + regionX + "_" + regionY, -1);
				LoadResult.auxIds[slot] = RegionLoader.cache.getGroupId("um" + regionX + "_" + regionY, -1);
				AttributeTable.extraIds[slot] = RegionLoader.cache.getGroupId("ul" + regionX + "_" + regionY, -1);
				// ~id == 0 means the n group id is -1; the other four ids for that slot are then
				// set to -1 as well.
				if (~ConfigSub.mapIds[slot] == 0) {
					DisplayConfig.terrainIds[slot] = -1;
					PoolState.queuedIds[slot] = -1;
					LoadResult.auxIds[slot] = -1;
					AttributeTable.extraIds[slot] = -1;
				}
				slot++;
			}
		}
		// Fills every slot past the last filled one with -1 in all five id tables.
		for (int index = slot; ~index > ~ConfigSub.mapIds.length; index++) {
			ConfigSub.mapIds[index] = -1;
			DisplayConfig.terrainIds[index] = -1;
			PoolState.queuedIds[index] = -1;
			LoadResult.auxIds[index] = -1;
			AttributeTable.extraIds[index] = -1;
		}

		// Passes 4 when pendingCount is 3, otherwise 8.
		int size = (~ClientState.pendingCount) != -4 ? 8 : 4;
		DualByteNoiseGenerator.shiftScene(j, -128, size, false, i);
		return;
	}

	static int toStringCount;
	static int cleanupCount;
}
