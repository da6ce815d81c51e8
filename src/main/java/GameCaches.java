import java.io.File;
import java.io.IOException;

final class GameCaches {
	/** Handle of archive 7 (its revision goes into ClientUtil.writeSettings). */
	static GroupCache archive7;



	/**
	 * streamAccessor is always dropped. The other caches are dropped only when the interval is
	 * above 110.
	 */
	public static void clearCaches(int timeInterval) {
		streamAccessor = null;

		if (timeInterval > 110) {
			bitBuffer = null;
			cachedTask = null;
			groupCache = null;
		}
	}

	static GroupCache groupCache;
	/** The connection to the game server (opened by LoginTextureSource.runLoginStep), or null. */
	static FontCacheBank activeConnection;
	static BitBuffer bitBuffer = new BitBuffer(83, 6);

	static OutgoingEntry cachedTask = null;
	static StreamAccessor streamAccessor;
	/** Connection of the current connection attempt (ConnectionManager.pollConnection). */
	static FontCacheBank connectionStream;

	static int pendingCount = 0;

	static int parseCount = 0;
	static int drawCount = 0;

	/**
	 * Draws the outline of a rectangle with the given border thickness into the pixel rows,
	 * clamping every edge to the clip bounds.
	 */
	static final void fillRectangle(int bottom, int color, int right, int left,
			int check, int thickness, int top) {
		drawCount++;
		int y0 = RangeClamp.clamp(top, -109, BoundedValue.threshold, ClipBounds.clipTop);
		int y1 = RangeClamp.clamp(bottom, -121, BoundedValue.threshold, ClipBounds.clipTop);
		int x0 = RangeClamp.clamp(left, -125, CacheStore.clipRight, RenderState2.zeroValue);
		int x1 = RangeClamp.clamp(right, -121, CacheStore.clipRight, RenderState2.zeroValue);
		int innerTop = RangeClamp.clamp(thickness + top, -126, BoundedValue.threshold, ClipBounds.clipTop);
		int innerBottom = RangeClamp.clamp(-thickness + bottom, -114, BoundedValue.threshold, ClipBounds.clipTop);
		// With top 10, bottom 20 and thickness 2, the top band fills rows 10 and 11, the bottom
		// band fills rows 20 and 19, and the side strips cover rows 12 through 18.
		for (int row = y0; ~innerTop < ~row; row++)
			RenderFrameState.fillIntArray(ColorPalette.rowBuffers[row], x1, -8251, x0, color);
		for (int row = y1; row > innerBottom; row--)
			RenderFrameState.fillIntArray(ColorPalette.rowBuffers[row], x1, -8251, x0, color);
		int innerLeft = RangeClamp.clamp(thickness + left, -118, CacheStore.clipRight, RenderState2.zeroValue);
		int innerRight = RangeClamp.clamp(right - thickness, -120, CacheStore.clipRight, RenderState2.zeroValue);
		for (int row = innerTop; ~row >= ~innerBottom; row++) {
			int[] pixelRow = ColorPalette.rowBuffers[row];
			// The left strip spans x0 up to innerLeft, and the right strip spans innerRight up to
			// x1.
			RenderFrameState.fillIntArray(pixelRow, innerLeft, -8251, x0, color);
			RenderFrameState.fillIntArray(pixelRow, x1, -8251, innerRight, color);
		}
		if (check != 0) {
			fillRectangle(-89, 70, 36, 111, 47, 72, -95);
		}
	}

	static final void removeName(int check, String name) {
		parseCount++;
		if (name != null) {
			if(check != 17073) {
				bitBuffer = null;
			}
			// A leading '*' is stripped from both the target and each stored name before
			// normalizing, so marked and unmarked forms match.
			if (name.startsWith("*"))
				name = name.substring(1);
			String stripName = NameFormatter.normalize((byte) 107, name);
			// A name that fails to normalize matches nothing, and nothing is sent.
			if (stripName != null) {
				for (int index = 0; ~index > ~ResourceCache5.resetMarker; index++) {
					String potFriend = LocRenderer.friendNames[index];
					if (potFriend.startsWith("*"))
						potFriend = potFriend.substring(1);
					potFriend = NameFormatter.normalize((byte) 122, potFriend);
					if (potFriend != null && potFriend.equals(stripName)) {
						// The count drops first so the shift loop stops one short and copies
						// index+1 into index. The five arrays must stay index-aligned, so all of
						// them move together.
						ResourceCache5.resetMarker--;
						for (int index2 = index; ResourceCache5.resetMarker > index2; index2++) {
							LocRenderer.friendNames[index2] = LocRenderer.friendNames[index2 - -1];
							FriendList.displayNames[index2] = FriendList.displayNames[index2
									+ 1];
							ModelData.friendWorlds[index2] = ModelData.friendWorlds[1 + index2];
							PoolState.friendNotes[index2] = PoolState.friendNotes[index2 - -1];
							TaskDispatcher.friendFlags[index2] = TaskDispatcher.friendFlags[1 + index2];
						}
						FriendListState.changeCount++;
						ClipBounds.friendListCycle = CollisionMap.cycle;
						// Only the first match is removed. The packet carries a length byte
						// followed by the stripped name.
						OutgoingEntry task = NodeQueue.createSoundEntry(FriendPackets.removeFriend, true,
								SessionState.current);
						task.buffer.putByte(StringCodec.encodedLength(0, name), -70);
						task.buffer.putString(name, -30452);
						RenderState2.finishPendingTask(task, check - 17192);
						break;
					}
				}
			}
		}
	}

	/** The disk store worker, opened by openCaches (null before). */
	static CacheStore cacheStore;
	/** The update-server connection, opened by openCaches (null before); processUpdates runs it. */
	static ResourceLoader updateLoader;
	/** The disk store of the archive indexes (main_file_cache.idx255), and of each archive by id. */
	static SceneUtil2 indexStore;
	static SceneUtil2[] stores = new SceneUtil2[0];
	/** The archives by id, null where none is open (yet). */
	static GroupCache[] archives = new GroupCache[0];
	/** What each archive reads from (disk store and update server), by id; the cache tick runs them. */
	private static CachedArchive[] sources = new CachedArchive[0];
	private static File cacheDirectory;
	private static CachedRandomFile dataFile;
	/** The request of the update server's table of index checksums (archive 255, group 255) until it is read. */
	private static ResourceRequest masterTable;
	private static boolean connectFailed;
	private static long nextConnectTime;

	/**
	 * The start of the cache: opens (creating when missing) main_file_cache.dat2, .idx255 and
	 * .idxN in directory, starts the disk store worker and the update-server loader, asks the
	 * server at ServerSettings.serverAddress/serverPort for its table of index checksums and opens
	 * each archive it lists (waiting for the table about 5 seconds at most), and assigns the
	 * archive holders. Without a server, the archives whose index is on disk are opened with that
	 * index's own checksum and format, and the client works from disk; processUpdates keeps
	 * retrying the connection and opens the rest once the table arrives. Groups the disk store
	 * lacks are requested from the server and stored on arrival (CachedArchive). False when the
	 * files could not be opened.
	 */
	static final boolean openCaches(File directory) {
		try {
			if (updateLoader != null) {
				updateLoader.closeStream(-115);
			}
			directory.mkdirs();
			cacheDirectory = directory;
			dataFile = new CachedRandomFile(new ClipBounds(new File(directory, "main_file_cache.dat2"), "rw", -1L), 5200, 0);
			indexStore = new SceneUtil2(255, dataFile, openIndexFile(255), 1000000);
			stores = new SceneUtil2[0];
			archives = new GroupCache[0];
			sources = new CachedArchive[0];
			SocketSupport.socketFactory = NetHelper.platform;
			BitUtils2.connectionState = 0;
			cacheStore = new CacheStore();
			updateLoader = new ResourceLoader();
			BaseEffectSub2.loader = updateLoader;
			nextConnectTime = 0L;
			connectFailed = false;
			masterTable = updateLoader.enqueue(255, (byte) 0, true, 255, -117);
			long deadline = System.currentTimeMillis() + 5000L;
			while (masterTable != null && !connectFailed && System.currentTimeMillis() < deadline) {
				processUpdates();
				try {
					Thread.sleep(5L);
				} catch (InterruptedException e) {
					break;
				}
			}
			// Whatever the table did not open, the disk's own indexes open.
			for (int id = 0; id < 255; id++) {
				if (id < archives.length && archives[id] != null) {
					continue;
				}
				byte[] index = indexStore.read(id, 0);
				if (index == null) {
					continue;
				}
				try {
					int crc = TileNode.readValue(index.length, 113, index);
					openArchive(id, crc, new ArchiveIndex(index, crc, null).format);
				} catch (RuntimeException e) {
					// a damaged index waits for the server's table
				}
			}
			assignHolders();
			return true;
		} catch (IOException e) {
			System.err.println("cache " + directory + ": " + e);
			return false;
		}
	}

	/**
	 * Runs the update-server connection once a cycle: sends requests and reads what arrived
	 * (ResourceLoader.process); while requests wait without a connection, reconnects, after a
	 * failed attempt waiting 1 second more each time (up to 30); opens the archives of the table
	 * of index checksums when it arrives. Then the cache tick of each open archive: its disk check
	 * and read-ahead (CachedArchive.processPending), the groups asked for ahead (validateRequested)
	 * and its index (getProgress asks for it).
	 */
	static final void processUpdates() {
		ResourceLoader loader = updateLoader;
		if (loader == null) {
			return;
		}
		if (!loader.process(false)) {
			pollConnect(loader);
		}
		ResourceRequest table = masterTable;
		if (table != null && !table.discarded) {
			masterTable = null;
			try {
				Buffer buffer = new Buffer(ArchiveDecompressor.decompressFile(table.getData(1), -1));
				// 8 bytes an archive: the CRC-32 of its index container and its format.
				for (int id = 0; id < buffer.data.length / 8; id++) {
					int crc = buffer.getInt((byte) 125);
					int format = buffer.getInt((byte) 125);
					if (crc != 0 && (id >= archives.length || archives[id] == null)) {
						openArchive(id, crc, format);
					}
				}
			} catch (IOException | RuntimeException e) {
				System.err.println("update server: bad checksum table: " + e);
			}
			assignHolders();
		}
		for (CachedArchive archive : sources) {
			if (archive != null) {
				archive.processPending(0);
				archive.validateRequested(false);
				archive.getProgress((byte) -118);
			}
		}
	}

	/**
	 * Connects through ConnectionManager.pollConnection (a socket from the platform, two retries,
	 * given up after 2000 polls): its stream goes to the loader once it is open (state 4; the
	 * update server sends nothing before it is asked).
	 */
	private static void pollConnect(ResourceLoader loader) {
		if (BitUtils2.connectionState == 0) {
			if (System.currentTimeMillis() < nextConnectTime) {
				return;
			}
			RetryState.stateFlag = 0;
			ClientConfig3.connectionTicks = 0;
			BitUtils2.connectionState = 1;
		}
		ConnectionManager.pollConnection(127);
		if (BitUtils2.connectionState == 4) {
			BitUtils2.connectionState = 0;
			loader.connect(false, connectionStream, 1022);
			connectionStream = null;
			connectFailed = false;
			// a connection that drops at once is not reopened more than once a second
			nextConnectTime = System.currentTimeMillis() + 1000L;
			return;
		}
		if (BitUtils2.connectionState != 0) {
			return;
		}
		connectFailed = true;
		loader.retryCount++;
		nextConnectTime = System.currentTimeMillis() + 1000L * Math.min(30, loader.retryCount);
	}

	private static CachedRandomFile openIndexFile(int id) throws IOException {
		return new CachedRandomFile(new ClipBounds(new File(cacheDirectory, "main_file_cache.idx" + id), "rw", 1048576L), 6000, 0);
	}

	/** Opens archive id (expectedCrc and format as its index must have) as a GroupCache in archives. */
	private static void openArchive(int id, int expectedCrc, int format) throws IOException {
		if (id >= archives.length) {
			archives = java.util.Arrays.copyOf(archives, id + 1);
			stores = java.util.Arrays.copyOf(stores, id + 1);
		}
		stores[id] = new SceneUtil2(id, dataFile, openIndexFile(id), 1000000);
		sources = java.util.Arrays.copyOf(sources, archives.length);
		sources[id] = new CachedArchive(id, stores[id], indexStore, updateLoader, cacheStore, expectedCrc, null, format, false);
		// every group of the archive is checked on disk, and what is not there fetched in the background
		sources[id].beginRefresh(0);
		archives[id] = new GroupCache(sources[id], false, 1);
	}

	private static GroupCache archive(int id) {
		return id < archives.length ? archives[id] : null;
	}

	/**
	 * Whether the loading steps can run: they read the groups "huffman" and "details" from
	 * whichever archives hold them (ObjectLookup.huffmanArchive, DetailsArchiveHolder.archive),
	 * found here by name once the archives' indexes are in.
	 */
	static final boolean loadingArchivesReady() {
		if (ObjectLookup.huffmanArchive == null) {
			ObjectLookup.huffmanArchive = archiveWithGroup("huffman");
		}
		if (DetailsArchiveHolder.archive == null) {
			DetailsArchiveHolder.archive = archiveWithGroup("details");
		}
		return ObjectLookup.huffmanArchive != null && DetailsArchiveHolder.archive != null;
	}

	/** The open archive whose index names a group so; null while none does. */
	private static GroupCache archiveWithGroup(String name) {
		for (GroupCache archive : archives) {
			try {
				if (archive != null && archive.getGroupId(name, -1) != -1) {
					return archive;
				}
			} catch (RuntimeException e) {
				// an index without group names
			}
		}
		return null;
	}

	/**
	 * Hands the open archives to the holders whose archive id the code tells (their comments, or
	 * for the sprite holders the use they share with archive 8). The holders of an unknown id are
	 * left as they are.
	 */
	private static void assignHolders() {
		ArchiveSlot0.archive0 = archive(0);
		ArchiveSlot1.archive1 = archive(1);
		ArchiveSlot2.archive2 = archive(2);
		ArchiveSlot3.archive3 = archive(3);
		PlaneLimits.archive4 = archive(4);
		ArchiveSlot5.archive5 = archive(5);
		// The map archive: the region files (m, l, um, ul, n + x_y) the region packets name.
		MapArchive.cache = archive(5);
		ChainNode.archive6 = archive(6);
		archive7 = archive(7);
		ArchiveHolder.archive = archive(7);
		AnimFrame.archive8 = archive(8);
		SpriteArchives.spriteArchive = archive(8);
		TileNode.spriteArchive = archive(8);
		NewsEntry.cache = archive(8);
		Archives.spriteArchive = archive(8);
		Archives.spriteCache = archive(8);
		ArchiveSlot9.archive9 = archive(9);
		ArchiveSlot10.archive10 = archive(10);
		ArgChecks.archive11 = archive(11);
		TileNode.archive12 = archive(12);
		ArchiveSlot13.archive13 = archive(13);
		DisplayState.archive14 = archive(14);
		ArchivePair.archive15 = archive(15);
		ArchiveSlot16.archive16 = archive(16);
		ArchiveSlot17.archive17 = archive(17);
		GroupCache.archive18 = archive(18);
		CompositeLoader.archive19 = archive(19);
		SynthEnvelopeSettings.archive20 = archive(20);
		ArchiveSlot21.archive21 = archive(21);
		IndexState.archive22 = archive(22);
		ArchivePair.archive23 = archive(23);
		ParticleArchive.archive24 = archive(24);
		ArchiveSlot25.archive25 = archive(25);
		DefinitionCache.archive26 = archive(26);
		ArchiveSlot27.archive27 = archive(27);
		// The particle archive: group 0 the emitter definitions, group 1 the effectors (EntityDef).
		EmitterDefinition.archive = archive(27);
		StreamCipher.archive28 = archive(28);
		SceneHelper.archive29 = archive(29);
		// Group 0: the terrain option definitions (EffectEntry.loadDefinition).
		Sprite.definitionArchive = archive(29);
		ArchiveSlot30.archive30 = archive(30);
		EntityTable.archive31 = archive(31);
		SparseList.archive34 = archive(34);
		// The font metrics (the glyphs are the sprites of the same id).
		FontArchives.metricsArchive = archive(13);
		MetricArchives.fontMetricsArchive = archive(13);
		// The archives the loading steps read ahead (LruCacheManager.getLoadPercent): those the
		// client reads definitions, sprites, fonts and sounds from, in the order of their ids; the
		// maps (5) are read by region as they are needed.
		FirstArchiveHolder.archive = archive(0);
		SecondArchiveHolder.archive = archive(1);
		ThirdArchiveHolder.archive = archive(2);
		FourthArchiveHolder.archive = archive(3);
		FifthArchiveHolder.archive = archive(4);
		SixthArchiveHolder.archive = archive(7);
		GroupCache.seventhArchive = archive(8);
		EighthArchiveHolder.archive = archive(9);
		NinthArchiveHolder.archive = archive(13);
		TenthArchiveHolder.archive = archive(14);
		EleventhArchiveHolder.archive = archive(16);
		TwelfthArchiveHolder.archive = archive(17);
		ThirteenthArchiveHolder.archive = archive(18);
		FourteenthArchiveHolder.archive = archive(20);
		FifteenthArchiveHolder.archive = archive(21);
		SixteenthArchiveHolder.archive = archive(24);
		SeventeenthArchiveHolder.archive = archive(25);
		EighteenthArchiveHolder.archive = archive(26);
	}
}
