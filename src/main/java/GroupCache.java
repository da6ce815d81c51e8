final class GroupCache {
	/** Menu groups (TypeRegistry) dropped from the menu, by key, reused when a group of the same key and name returns (ModelBuilder.cacheSubject). */
	static LinkedCache recentGroups = new LinkedCache(16);
	/** Node groups of more than one node, kept by the key of their first node (BufferUsage.flushEntities). */
	static LinkedCache cache = new LinkedCache(64);
	/** Handle of archive 18 (its revision goes into ClientUtil.writeSettings). */
	static GroupCache archive18;

	private boolean storeRaw;
	private LocalPlayerHolder holder;

	private static GroupCache instance;
	/** The seventh archive of the loading steps. */
	static GroupCache seventhArchive;

	/**
	 * Clears the shared instance reference.
	 */
	public static void clearInstance(int depth) {
		if(depth != 1) {
			clearInstance(0);
		}
		instance = null;
	}
	
	static int isValidCalls;
	static int loadCalls;
	static int clearLoadedCalls;
	
	static int fetchMode;

	static int groupCountCalls;
	
	static int ensureIndexCalls, decodedFileCalls, fileByNameCalls, fileIdsCalls, removeGroupCalls, clearFileCacheCalls,
	fileCalls, hasFileByNameCalls, isValidIndexCalls, hasFileCalls, hasGroupCalls, 
	percentCalls, hasFileInGroupCalls, fileByIndexCalls, hasFileNamedCalls, clearFileCalls, 
	ensureGroupCalls, isCompleteCalls, removeByNameCalls, groupIdCalls, 
	revisionCalls, decodeGroupCalls, groupIdByHashCalls, hasNamedFileCalls, 
	clearCachesCalls, ensureByNameCalls;

	static int groupProgressCalls, groupProgressByNameCalls;
	
	static int fileCountCalls;
	
	private ArchiveIndex index = null;

	int discardMode; //0: keep decoded files, 1: drop a file once read, 2: drop the group's files once read
	private Object[] rawGroups;
	private Object[][] decodedFiles;

	/*storeRaw keeps loaded groups as raw byte arrays and drops them once decoded;
	 * dump_mode must be 0, 1 or 2 and becomes the discard mode*/
	GroupCache(LocalPlayerHolder holder, boolean storeRaw, int dump_mode) {
		// initialize caching flags and base pointers
		this.storeRaw = storeRaw;
		this.holder = holder;
		// validate dump_mode (0,1,2)
		if (dump_mode < 0 || dump_mode > 2)
			throw new IllegalArgumentException("js5: Invalid value " + dump_mode + " supplied for discardunpacked");
		discardMode = dump_mode;
	}

	//Public method to return the given file using its index and group index
	
	final byte[] getFileData(int groupId, int salt, int fileId) {
		if(salt != -23360) {
			fetchMode = 106;
		}
		fileCalls = fileCalls + 1;
		// The salt -23360 (0xFFFFA4C0) XOR 0xFFFFA4C2 gives 2, which is the value getDecodedFile
		// expects so that fetchMode is left alone.
		return getDecodedFile(groupId, null, fileId, salt ^ 0xFFFFa4c2);
	}

	/*Checks that a file id is valid and that its group is decoded, loaded, or can be loaded*/
	
	final boolean hasFile(int file_id, byte salt, int group_id) {
		hasFileCalls = hasFileCalls + 1;

		if (!isValidFile(group_id, file_id, (byte) -98))
			return false;
		else { //It checks if the file is in the group
			// The order goes from cheapest to dearest: decoded file, then cached raw group, then a
			// load from the holder.
			if (decodedFiles[group_id] != null && decodedFiles[group_id][file_id] != null)
				return true;

			if (rawGroups[group_id] != null)
				return true;

			// Callers pass 101.
			if (salt != 101) {
				discardMode = -87;
			}
			loadGroupData((byte) 93, group_id);
			if (rawGroups[group_id] != null)
				return true;

			return false;
		}
	}

	final int getFileCount(int pad, int groupId) {
		if(pad != 0) {
			isValidFile(20, -7, (byte) -2);
		}
		fileCountCalls = fileCountCalls + 1;
		if (!isValidIndex(true, groupId)) //It checks if the group exists
			return 0;
		// This is the slot count from groupSizes, which can differ from fileCounts when the file
		// ids are not contiguous.
		return index.fileSlots[groupId]; //returns the number of file slots in the group
	}


	/*Looks up a group and a file in it by name and returns the file's data, or null if unavailable*/

	final byte[] getFile(String group_name, String file_name, int group_mask) {
		try {
			// Lowercases both names so that all are case insensitive
			// Generates hashes for the lowercase group name and the lowercase file name
			// Attempts to find the GroupIndex in the entry, and that group has an entry
			// Attempts to retrieve the file from the group specified
			fileByNameCalls = fileByNameCalls + 1;
			if (ensureIndexLoaded(false)) {
				group_name = group_name.toLowerCase();
				file_name = file_name.toLowerCase();
				int realGroupIndex = index.groupNameMap.indexOf(StringHasher.hashString(group_name, (byte) -125), (byte) -77);
				// Only values below -20 go on to the lookup. Others return null.
				if (group_mask < -20) {
					if (isValidIndex(true, realGroupIndex)) {
						return getFileData(realGroupIndex, -23360, index.fileNameMaps[realGroupIndex].indexOf(StringHasher.hashString(file_name, (byte) -110), (byte) -72));
					} else
						return null;
				} else
					return null;
			} else {
				return null;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "kha.V(" + (group_name != null ? "{...}" : "null") + ',' + (file_name != null ? "{...}" : "null") + ',' + group_mask + ')');
		}
	}

	/*Checks that the group exists in the archive index and that the file id lies within the group*/
	private final boolean isValidFile(int group_id, int file_id, byte orient) {
		isValidCalls = isValidCalls + 1;
		if (!ensureIndexLoaded(false)) //reads the archive index and decodes it
			return false;
		// Callers must pass orient <= -82. Any higher value rejects every file.
		if(orient >= -81) {
			return false;
		}
		
		// groupSizes bounds the file id. decodeGroup also sizes the decoded slot array by it, so
		// it must exceed every listed file id.
		if (group_id < 0 || file_id < 0 || group_id > index.fileSlots.length - 1 || file_id >= index.fileSlots[group_id])
			if (!RuntimeConfig.debugEnabled)
				return false;
			else
				throw new IllegalArgumentException(group_id + "," + file_id);
		return true;
	}

	final int getGroupCount(int paddingParam) {
		if(paddingParam >= -124) {
			decodedFiles = null;
		}
		groupCountCalls = groupCountCalls + 1;
		if (!ensureIndexLoaded(false)) //used to find group count
			return -1;
		return index.fileSlots.length;
	}

		final int[] getFileIds(int groupId, int size) {
		if(size != 0) {
			storeRaw = false;
		}
		fileIdsCalls = fileIdsCalls + 1;
		if (!isValidIndex(true, groupId)) //checks the group of interest exists
			return null;

		// When a table exists, the index's own array is returned.
		int[] fileIds = index.fileIds[groupId];

		// Without an id table the ids are 0..count-1. For example, a count of 3 gives {0, 1, 2}.
		if (fileIds == null) //without an id table the file ids run from 0 to the file count - 1
		{
			fileIds = new int[index.fileCounts[groupId]]; //to check the number of files in group

			for (int index = 0; index < fileIds.length; index++)
				fileIds[index] = index; //then for each file in the group, array is updated with file index counter
		}

		return fileIds; //a list of fileIndices retrieved from the group
	}

	//Checks that a group exists and that its raw data is loaded, loading it if needed
	final boolean ensureGroup(byte orient, int groupId) {
		ensureGroupCalls = ensureGroupCalls + 1;
		//checks for archive of interest exists, then available group
		if (!isValidIndex(true, groupId)) 
			return false;
		if (rawGroups[groupId] != null)
			return true;

		loadGroupData((byte) -125, groupId);
		if (rawGroups[groupId] != null)
			return true;

		if(orient != 81) {
			instance = null;
		}
		return false;
	}

	//group -> cache (Object[]) -> unpacked (byte[]) -> split byte arrays into files (byte[][])
	private final boolean decodeGroup(int groupId, int fileId, int[] keys, int salt) {
		decodeGroupCalls = decodeGroupCalls + 1;
		//checks for group of interest exists and that it has a corresponding Object

		if (!isValidIndex(true, groupId))
			return false;

		if (rawGroups[groupId] == null)
			return false;

		int fileCount = index.fileCounts[groupId];
		int[] fileIds = index.fileIds[groupId];

		if (decodedFiles[groupId] == null)
			decodedFiles[groupId] = new Object[index.fileSlots[groupId]];

		Object[] files = decodedFiles[groupId];

		//loop to check all files in the group have a value
		boolean complete = true;
		// If every listed file slot is already filled, the group counts as decoded and nothing is
		// unpacked again.
		for (int index = 0; index < fileCount; index++) {
			int fileSlot;

			if (fileIds == null)
				fileSlot = index;
			else
				fileSlot = fileIds[index]; //gets the file index for each files

			if (files[fileSlot] == null)
				complete = false;
		}

		if(salt >= -106) {
			holder = null;
		}
		//if all files complete, then the group has been decoded
		if (complete)
			return true;

		byte[] unpacked;
		// Deciphering runs only when a key is given and at least one of its four words is
		// non-zero.
		if (keys != null && (keys[0] != 0 || keys[1] != 0 || keys[2] != 0 || keys[3] != 0)) {
			unpacked = EffectResolver.resolveBytes(-32767, rawGroups[groupId], true);

			Buffer buffer = new Buffer(unpacked);
			buffer.decipherInts(5, keys, buffer.data.length, -27816);
		} else //case where the overall group structure is not encrypted
			unpacked = EffectResolver.resolveBytes(-32767, rawGroups[groupId], false);

		try {
			unpacked = ArchiveDecompressor.decompressFile(unpacked, -1);
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "T3 - " + (keys != null) + "," + groupId + "," + unpacked.length + "," + TileNode.readValue(unpacked.length, -8, unpacked) + "," + TileNode.readValue(-2 + unpacked.length, -10, unpacked) + "," + index.groupChecksums[groupId] + "," + index.revision);
		}

		//checks if the raw file data is no longer to be cached
		if (storeRaw)
			rawGroups[groupId] = null;

		//checks if only one file within the group exists!
		if (fileCount <= 1) {
			int fileSlot;

			if (fileIds == null)
				fileSlot = 0;
			else
				fileSlot = fileIds[0];

			if (discardMode == 0)
				files[fileSlot] = ComponentCanvas.unpackArchive(unpacked, (byte) -103, false); //it is unpacked, and the unpacked file is added to the group
			else
				files[fileSlot] = unpacked; //it is not unpacked, and the raw data is added to the group
		} else {
			if (discardMode == 2) {
				int length = unpacked.length;
				length--;
				int num_groups = unpacked[length] & 0xff; //chunk count stored in the last byte
				// Chunk layout: the last byte holds the chunk count, and before it sit chunkCount
				// * fileCount ints of sizes. Within a chunk each size is a running sum, so ints
				// 10, 5 give file 0 ten bytes and file 1 fifteen. With one chunk and two files in
				// a 34-byte buffer, the table starts at 33 - 8 = 25 = 10 + 15.
				int sizesOffset = length - num_groups * (fileCount * 4); //chunk size table precedes it
				Buffer buffer = new Buffer(unpacked);
				int group_hit = 0;
				buffer.position = sizesOffset;
				int groupPointer = 0;

				for (int index = 0; index < num_groups; index++) {
					int fileSize = 0;

					for (int fileSlot = 0; fileSlot < fileCount; fileSlot++) {
						// Both passes must restart at sizesOffset and re-add the running sums in
						// the same order, or the copy offsets drift from the sizes.
						fileSize += buffer.getInt((byte) 116); //file Size calculated

						int fileIndexNow;
						if (fileIds != null)
							fileIndexNow = fileIds[fileSlot];
						else
							fileIndexNow = fileSlot; //file index obtained

						if (fileId == fileIndexNow) {
							group_hit += fileSize; //if requested file detected, then add that file to groupHit
							groupPointer = fileIndexNow;
						}
					}
				}

				// Returning with no data stores nothing in the slot.
				if (group_hit == 0) //requested file has no data
					return true;

				byte[] groupFile = new byte[group_hit];
				buffer.position = sizesOffset;
				int file_pooler = 0;
				int current_byte = 0;

				for (int index = 0; index < num_groups; index++) {
					int fileSize = 0;

					for (int fileSlot = 0; fileSlot < fileCount; fileSlot++) {
						fileSize += buffer.getInt((byte) 118);
						int fileIndexNow;

						if(fileIds != null)
							fileIndexNow = fileIds[fileSlot];
						else
							fileIndexNow = fileSlot;

						if(fileId == fileIndexNow) {
							ArrayUtil.copy(unpacked, current_byte, groupFile, file_pooler, fileSize);
							file_pooler += fileSize;
						}

						current_byte += fileSize;
					}
				}

				// In discard mode 2 only the requested file is assembled. The other slots of the
				// group stay empty.
				files[groupPointer] = groupFile;
			} else {
				int length = unpacked.length;
				length--;
				int num_groups = unpacked[length] & 0xff; //chunk count stored in the last byte
				// Same layout as in discard mode 2. Each file's total is summed over all chunks,
				// then the chunks are copied in file order, one after another.
				int sizesOffset = length - 4 * fileCount * num_groups; //chunk size table precedes it
				Buffer buffer = new Buffer(unpacked);

				int[] fileSizes = new int[fileCount]; //array with size = number of files
				buffer.position = sizesOffset;

				for (int index = 0; index < num_groups; index++) {
					int fileSize = 0; //gets file size

					for (int fileSlot = 0; fileSlot < fileCount; fileSlot++) {
						fileSize += buffer.getInt((byte) 122); //file Size calculated
						fileSizes[fileSlot] += fileSize;
					}
				}

				//one byte array per file, sized by its total
				byte[][] fileData = new byte[fileCount][];
				for (int index = 0; index < fileCount; index++) {
					fileData[index] = new byte[fileSizes[index]];
					// Totals are reset to zero so the second pass can reuse them as write offsets
					// into each file.
					fileSizes[index] = 0;
				}

				buffer.position = sizesOffset;
				int current_byte = 0;

				for (int index = 0; index < num_groups; index++) {
					int fileSize = 0;
					for (int fileSlot = 0; fileSlot < fileCount; fileSlot++) {
						fileSize += buffer.getInt((byte) 114); //file Size calculated
						ArrayUtil.copy(unpacked, current_byte, fileData[fileSlot], fileSizes[fileSlot], fileSize);
						current_byte += fileSize;
						fileSizes[fileSlot] += fileSize;
					}
				}

				for (int index = 0; index < fileCount; index++) {
					int fileSlot;

					if (fileIds != null)
						fileSlot = fileIds[index];
					else
						fileSlot = index;

					if (discardMode != 0)
						files[fileSlot] = fileData[index];
					else
						files[fileSlot] = ComponentCanvas.unpackArchive(fileData[index], (byte) -105, false);
				}
			}
		}

		return true;
	}

	//Looks up a group id by its name, returns -1 if there is none
	final int getGroupId(String file_name, int maskFlags) {
		groupIdCalls = groupIdCalls + 1;
		if (!ensureIndexLoaded(false)) 
			return -1;

		file_name = file_name.toLowerCase();

		if(maskFlags != -1) {
			rawGroups = null;
		}
		int group_id = index.groupNameMap.indexOf(StringHasher.hashString(file_name, (byte) -111), (byte) -125);

		if (!isValidIndex(true, group_id))
			return -1;

		return group_id;
	}

	//Checks if the index has a group with that name
	final boolean hasGroup(int extra, String group_name) {
		hasGroupCalls = hasGroupCalls + 1;
		if (!ensureIndexLoaded(false))
			return false;

		if(extra != 8933) {
			// Callers pass 8933.
			ensureGroupByName(null, (byte) -12);
		}
		group_name = group_name.toLowerCase();
		return !(index.groupNameMap.indexOf(StringHasher.hashString(group_name, (byte) -108), (byte) 123) < 0);
	}

	private final int getGroupProgress(int groupId, int base) {
		groupProgressCalls = groupProgressCalls + 1;
		// Unknown groups report 0. Only base 100 asks for real progress, and a loaded raw group
		// counts as finished.
		if (!isValidIndex(true, groupId))
			return 0; //returns 0 if the group does not exist
		else if(base == 100) {
			if (rawGroups[groupId] != null)
				return 100;
			else
				return holder.getSize(groupId, (byte) 125);
		} else
			return 25;
	}

	final int getGroupProgressByName(String group_name, int padding) {
		if(padding != 0) {
			storeRaw = true;
		}
		groupProgressByNameCalls = groupProgressByNameCalls + 1;
		if (!ensureIndexLoaded(false)) 
			return 0;

		//looks up the group by name and returns its progress
		group_name = group_name.toLowerCase();
		int groupId = index.groupNameMap.indexOf(StringHasher.hashString(group_name, (byte) -126), (byte) 118);
		return getGroupProgress(groupId, 100);
	}

	//Looks up a group id by its name hash, returns -1 if there is none
	final int getGroupIdFromHash(int group_hash, byte flag) {
		groupIdByHashCalls = groupIdByHashCalls + 1;
		if (!ensureIndexLoaded(false)) 
			return -1;

		int group_id = index.groupNameMap.indexOf(group_hash, (byte) 111);

		if (!isValidIndex(true, group_id))
			return -1;
		if(flag != -59) {
			holder = null;
		}
		return group_id;
	}

	final boolean ensureGroupByName(String group_name, byte orient) {
		ensureByNameCalls = ensureByNameCalls + 1;
		if (!ensureIndexLoaded(false)) return false;

		group_name = group_name.toLowerCase();

		int group_id = index.groupNameMap.indexOf(StringHasher.hashString(group_name, (byte) -115), (byte) -66);

		if(orient >= -113) {
			getFileIds(-19, 55);
		}
		return ensureGroup((byte) 81, group_id);
	}

	final void clearCaches(boolean clearGroupNames, boolean clearFileNames, byte pad) {
		clearCachesCalls = clearCachesCalls + 1;
		if(pad != -2) {
			decodedFiles = null;
		}
		if (ensureIndexLoaded(false)) {
			if (clearFileNames) {
				index.fileIndexMaps = null;
				index.fileNameMaps = null;
			}

			if (clearGroupNames) {
				index.groupNameHashes = null;
				index.groupNameMap = null;
			}
		}
	}

	final boolean hasFileInGroup(int group_id, byte extra) {
		// Values of 43 or less return false before any lookup.
		if(extra <= 43) {
			return false;
		}
		hasFileInGroupCalls = hasFileInGroupCalls + 1;
		if (!ensureIndexLoaded(false)) 
			return false;

		// In a single-group archive the argument is a file id inside group 0. Otherwise the group
		// must hold exactly one file, and anything else throws.
		if (index.fileSlots.length == 1)
			return hasFile(group_id, (byte) 101,0); // Archive with a single group → the id is a file id in group 0.
		else {
			if (!isValidIndex(true, group_id))
				return false;

			if (index.fileSlots[group_id] == 1)
				return hasFile(0, (byte) 101, group_id); // Group with a single file → use file‑ID = 0.
			else
				throw new RuntimeException();//something went wrong!
		}
	}

	final byte[] getDecodedFile(int groupId, int[] keys, int fileId, int salt) {
		decodedFileCalls = decodedFileCalls + 1;
		if (!isValidFile(groupId, fileId, (byte) -94))
			return null;

		byte[] encoded;
		// The first decode uses whatever raw data is cached. Only if that fails is the group
		// loaded and decoded a second time.
		if ((decodedFiles[groupId] == null || decodedFiles[groupId][fileId] == null) && !decodeGroup(groupId, fileId, keys, -107)) {
			loadGroupData((byte) -118, groupId); //loads the group data and retries the decode
			// With salt 2 this passes 2 ^ 0xFFFFFF89 = -117. That is below -106, so decodeGroup
			// keeps the holder.
			if (!decodeGroup(groupId, fileId, keys, salt ^ 0xffffff89)) {
				return null;
			}
		}

		encoded = EffectResolver.resolveBytes(-32767, decodedFiles[groupId][fileId], false);

		if(salt != 2) {
			fetchMode = -73;
		}

		// The discard mode takes effect after the bytes are taken. Mode 1 clears just this slot,
		// and the whole group when it has a single slot. Mode 2 clears the whole group, so the
		// next read decodes it again.
		if (discardMode == 1) {
			decodedFiles[groupId][fileId] = null;
			if (index.fileSlots[groupId] == 1)
				decodedFiles[groupId] = null;
		} else if (discardMode == 2)
			decodedFiles[groupId] = null;

		return encoded;
	}

	final boolean isComplete(byte orient) {
		isCompleteCalls = isCompleteCalls + 1;
		if (!ensureIndexLoaded(false)) return false;   //returns false outright if the index cannot be loaded

		boolean setIndices = true;
		if(orient != -27) {
			getPercentComplete(6);
		}
		for (int index = 0; index < this.index.groupIds.length; index++) {
			int groupId = this.index.groupIds[index];

			// Every missing group is requested even after one fails, and the result is true only
			// if all of them ended up loaded.
			if (rawGroups[groupId] == null) { //if the group's raw data is missing, it is loaded
				loadGroupData((byte) -127, groupId);

				if (rawGroups[groupId] == null) {
					setIndices = false;
				}
			}
		}

		return setIndices;
	}

	final void clearLoaded(int pad) {
		clearLoadedCalls = clearLoadedCalls + 1;
		if(pad >= -51) {
			loadGroupData((byte) 8, 42);
		}
		if (rawGroups != null) {
			for (int index = 0; index < rawGroups.length; index++)
				rawGroups[index] = null;
		}
	}

	final void clearFile(int padding, int group_id) {
		if(padding >= 86) {
			clearFileCalls = clearFileCalls + 1;
			if (isValidIndex(true, group_id)) {
				if (decodedFiles != null) {
					decodedFiles[group_id] = null;

				}
			}
		}
	}
	
	final int getPercentComplete(int pad) {
		percentCalls = percentCalls + 1;
		if(pad < 57) {
			holder = null;
		}
		int groupTotal = 0;
		int percentCompleted = 0;

		if (!ensureIndexLoaded(false))
			return 0;

		for (int index = 0; index < rawGroups.length; index++) {
			// ~x < -1 holds exactly when x > 0, so only groups that have files count toward the
			// total.
			if (~this.index.fileCounts[index] < -1) {
				groupTotal += 100;

				int percentage = getGroupProgress(index, 100); //percentage accomplished
				percentCompleted += percentage;
			}
		}

		// ~groupTotal == -1 means groupTotal == 0. An archive with no files reports 100 and never
		// divides by zero.
		if(~groupTotal == -1)
			return 100;

		// Example: three groups at 100, 50 and 0 give 150 * 100 / 300 = 50.
		return percentCompleted * 100 / groupTotal;
	}

	final int getRevision(byte orient) {
		revisionCalls = revisionCalls + 1;
		// throws ArithmeticException when the divisor is zero
		final int remainder = -107 % ((7 - orient) / 63);
		if (!ensureIndexLoaded(false)) 	//if an entry on Index can be found + loaded
			throw new IllegalStateException("");
		
		return index.revision; //in this case revision was a int property of the entry
	}

	private final void loadGroupData(byte orient, int groupId) {
		// throws ArithmeticException when the divisor is zero
		final int remainder = 106 % ((orient + 57) / 55);
		// With storeRaw the holder's bytes are kept as they are. Otherwise they are unpacked first
		// and kept.
		if (storeRaw)
			rawGroups[groupId] = holder.getFileData(groupId, (byte) -90);
		else 
			rawGroups[groupId] = ComponentCanvas.unpackArchive(holder.getFileData(groupId, (byte) -125), (byte) -83, false);
		loadCalls = loadCalls + 1;
	}

	final void clearFileCache(byte orient) {
		clearFileCacheCalls = clearFileCacheCalls + 1;
		if (orient == -106 && decodedFiles != null)
			for (int index = 0; index < decodedFiles.length; ++index)
				decodedFiles[index] = null;
	}

	final byte[] getFileByIndex(int group_id, boolean flag) {
		fileByIndexCalls = fileByIndexCalls + 1;
		if (!ensureIndexLoaded(false)) return null;

		// Same rule as hasFileInGroup. flag must be true or isValidIndex rejects the group.
		if (index.fileSlots.length == 1)	//if groups in entry == 1, the id is a file id in group 0
			return getFileData(0, -23360, group_id);
		else {
			if (!isValidIndex(flag, group_id))
				return null;

			if (index.fileSlots[group_id] == 1)	//if the group of interest has a single entry
				return getFileData(group_id, -23360, 0);
			else
				throw new RuntimeException();//something wrong
		}
	}

	private final boolean isValidIndex(boolean flag, int group_id) {
		isValidIndexCalls = isValidIndexCalls + 1;
		if (!flag) return false;

		if (!ensureIndexLoaded(false))	//if the index cannot be loaded, return false
			return false;

		// Groups with zero file slots are rejected like missing ids. In debug mode a bad id throws
		// instead of returning false.
		if (group_id < 0 || group_id >= index.fileSlots.length || index.fileSlots[group_id] == 0)
			if (!RuntimeConfig.debugEnabled)
				return false;
			else
				throw new IllegalArgumentException(Integer.toString(group_id));
		return true;
	}

	final void removeGroupByName(boolean flag, String group_name) {
		removeByNameCalls = removeByNameCalls + 1;
		if (ensureIndexLoaded(false)) {
			group_name = group_name.toLowerCase();

			int group_id = index.groupNameMap.indexOf(StringHasher.hashString(group_name, (byte) -123), (byte) 127);
			removeGroup(group_id, 127);
		}
	}

	private final boolean hasFileByName(String group_name, int dummy, String file_name) {
		try {
			hasFileByNameCalls = hasFileByNameCalls + 1;
			if (!ensureIndexLoaded(false)) return false;

			group_name = group_name.toLowerCase();
			file_name = file_name.toLowerCase();

			int group_index = index.groupNameMap.indexOf(StringHasher.hashString(group_name, (byte) -109), (byte) 113);
			// throws ArithmeticException when the divisor is zero
			final int divisorB = -114 / ((2 - dummy) / 55);

			if (!isValidIndex(true, group_index)) {
				return false;
			}else {
				return hasFile(index.fileNameMaps[group_index].indexOf(StringHasher.hashString(file_name, (byte) -106), (byte) -16), (byte) 101, group_index);
			}

		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception,
					"kha.G(" + (group_name != null ? "{...}" : "null") + ',' + dummy + ','
							+ (file_name != null ? "{...}" : "null") + ')');
		}
	}

	final boolean hasNamedFile(String group_name, int dummy) {
		hasNamedFileCalls = hasNamedFileCalls + 1;
		boolean occurrenceA = true;
		if (getGroupId("", dummy) != -1)
			occurrenceA &= hasFileByName("", 61, group_name);
		else
			occurrenceA &= hasFileByName(group_name, -107, "");
		return occurrenceA;
	}

	//Loads the archive index on first use and allocates the group caches
	private final boolean ensureIndexLoaded(boolean load) {
		ensureIndexCalls = ensureIndexCalls + 1;
		
		//in case of a true flag for load, the name tables are cleared first
		if (load)  //argument flag containing a boolean, not to be confused with this index
			clearCaches(true, true, (byte) -63);

		// The index is fetched lazily. While the holder returns null every call reports false and
		// retries, and the group arrays are allocated only once, sized by groupSlots.
		if (index == null) {
			index = holder.getEntry(-102);
			if (index == null)
				return false;

			rawGroups = new Object[index.groupSlots];
			decodedFiles = new Object[index.groupSlots][];
		}

		return true;
	}

	//Passes the group id on to the holder
	private final void removeGroup(int group_id, int padding) {
		// throws ArithmeticException when the divisor is zero
		final int remainder = 70 % ((84 - padding) / 38);
		holder.prefetch(-119, group_id);
		removeGroupCalls = removeGroupCalls + 1;
	}

	final boolean hasFileNamed(String group_name, String file_name, boolean pad) {
		try {
			hasFileNamedCalls = hasFileNamedCalls + 1;
			boolean available = true;
			if(!ensureIndexLoaded(false)) return false;
			group_name = group_name.toLowerCase();
			if(!pad) {
				getGroupId(null, -14);
			}
			file_name = file_name.toLowerCase();
			int groupId = index.groupNameMap.indexOf(StringHasher.hashString(group_name, (byte) -113), (byte) -128);
			// A negative id from the name table means no such group. No group data is loaded for
			// this check.
			if (groupId < 0) {
				return false;
			} else {
				available = !(index.fileNameMaps[groupId].indexOf(
						StringHasher.hashString(file_name, (byte) -122), (byte) -66) < 0);
			}
			return available;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception,
					"kha.I(" + (group_name != null ? "{...}" : "null") + ',' + (file_name != null ? "{...}" : "null")
							+ ',' + pad + ')');
		}
	}

}
