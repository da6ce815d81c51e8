/**
 * Loads ModelBuilder entries by id from a data GroupCache and keeps decoded ones in a LinkedCache
 * of 64. It ages, soft-flushes and clears that cache together with a second one of 60, and holds
 * each cache's monitor around every access to it. Static readDefinitions separately decodes a
 * reflection request from a Buffer and appends it to ReflectionState.requests.
 */
final class CacheLoader {
	private LinkedCache primaryCache = new LinkedCache(64);
	static int baseValue = 0;
	/**
	 * The mixer the scene sounds (entity and location ambient sounds) play in; the start hands it
	 * to the sound stream as its source (SoundStream.setSource).
	 */
	static AudioMixer mixer = new AudioMixer();
	private GroupCache dataGroup;
	GroupCache indexGroup;
	int version;
	LinkedCache secondaryCache = new LinkedCache(60);
	static IntPair defaultPair = new IntPair(15, -2);
	static SharedResource sharedNode;
	static int readCount;
	static int loadCount;
	static int storeCount;
	static int flushCount;
	static int versionSetCount;
	static int resetCount;

	/**
	 * Reads a count byte and an int id, then one typed entry per index; every per-entry array is
	 * sized by that count and shares the index. Entries are parsed and the request queued only
	 * when check is 10653.
	 */
	static final void readDefinitions(Buffer buffer, int i, PlatformInfo platform, int check) {
		try {
			readCount++;
			ReflectionRequest request = new ReflectionRequest();
			request.count = buffer.getUnsignedByte(255);
			request.id = buffer.getInt((byte) 125);
			request.fields = new CacheNode[request.count];
			request.types = new int[request.count];
			request.values = new int[request.count];
			request.arguments = new byte[request.count][][];
			request.errors = new int[request.count];
			request.methods = new CacheNode[request.count];
			int index = 0;
			if (check == 10653) {
				for (/**/; ~index > (~request.count); index++) {
					try {
						int type = buffer.getUnsignedByte(255);
						// Types 0 to 2 look up a field, types 3 and 4 a method.
						if (type == 0 || ~type == -2 || type == 2) {
							// With check 10653 the key is 10653 ^ 0xffffd662 = -1, the same as
							// -10654 + 10653 on the next line and the literal -1 used for method
							// names.
							String className = buffer.getJString(check ^ 0xffffd662);
							String memberName = buffer.getJString(-10654 + check);
							int value = 0;
							// Only type 1 carries an extra int value; types 0 and 2 store 0.
							if (type == 1) {
								value = buffer.getInt((byte) 122);
							}
							request.types[index] = type;
							request.values[index] = value;
							request.fields[index] = platform.findField(TypeResolver
									.resolveClass(className, 0), (byte) 78, memberName);
						} else if (type == 3 || type == 4) {
							String className = buffer.getJString(-1);
							String methodName = buffer.getJString(check ^ 0xffffd662);
							int argCount = buffer.getUnsignedByte(255);
							String[] parameterTypeNames = new String[argCount];
							for (int j = 0; ~j > ~argCount; j++)
								parameterTypeNames[j] = buffer.getJString(-1);
							byte[][] arguments = new byte[argCount][];
							// ~type == -4 means type 3: only that type reads, for each argument,
							// an int length followed by that many bytes, while type 4 leaves its
							// argument slots null.
							if (~type == -4) {
								for (int j = 0; ~j > ~argCount; j++) {
									int size = buffer.getInt((byte) 121);
									arguments[j] = new byte[size];
									buffer.getBytes(size, 0, arguments[j], 12050);
								}
							}
							request.types[index] = type;
							Class[] parameterTypes = new Class[argCount];
							for (int j = 0; ~j > ~argCount; j++)
								parameterTypes[j] = TypeResolver.resolveClass(parameterTypeNames[j], 0);
							request.methods[index] = platform.findMethod(methodName, 14042,
									parameterTypes, TypeResolver.resolveClass(className, 0));
							request.arguments[index] = arguments;
						}
					} catch (ClassNotFoundException classnotfoundexception) {
						// A failure records a code for that index: -1 class not found, -2
						// security, -3 null pointer, -4 other exception, -5 other throwable. The
						// loop then moves on to the next entry.
						request.errors[index] = -1;
					} catch (SecurityException securityexception) {
						request.errors[index] = -2;
					} catch (NullPointerException nullpointerexception) {
						request.errors[index] = -3;
					} catch (Exception exception) {
						request.errors[index] = -4;
					} catch (Throwable throwable) {
						request.errors[index] = -5;
					}
				}
				ReflectionState.requests.addLast(request, 1);
			}
		} catch (RuntimeException runtimeexception) {
			// The message names the call with its int arguments and shows object arguments only as
			// "{...}" or "null".
			throw ErrorReporter.wrap(runtimeexception, ("uo.F(" + (buffer != null ? "{...}" : "null")
					+ ',' + i + ',' + (platform != null ? "{...}" : "null") + ',' + check + ')'));
		}
	}

	/**
	 * A cached builder is returned as is. Otherwise the file is read under the dataGroup lock, at
	 * group and file indices derived from id, then decoded into a new builder and cached. When
	 * data is null, the builder keeps its defaults but is still cached.
	 */
	final ModelBuilder loadEntry(byte bool, int id) {
		loadCount++;
		ModelBuilder cached;
		synchronized (primaryCache) {
			cached = (ModelBuilder) primaryCache.get(id, 89);
		}
		if (cached != null)
			return cached;
		byte[] data;
		synchronized (dataGroup) {
			data = (dataGroup.getFileData(DiscardingStreamDecoder.unsignedShift(id, (byte) 122), -23360,
					ResourceCache.unsignedByte((byte) -127, id)));
		}
		cached = new ModelBuilder();
		cached.cacheKey = id;
		cached.cacheLoader = this;
		if (bool < 100)
			sharedNode = null;
		if (data != null)
			cached.decodeFields(new Buffer(data), (byte) -102);
		synchronized (primaryCache) {
			primaryCache.put(cached, id, 1);
		}
		return cached;
	}

	final void flushCaches(byte i) {
		synchronized (primaryCache) {
			primaryCache.removeSoft((byte) 47);
		}
		// The divisor (-44 - i) / 62 must be nonzero or ArithmeticException is thrown after the
		// first flush; i = -107 gives 63 / 62 = 1.
		int check = 3 % ((-44 - i) / 62);
		flushCount++;
		synchronized (secondaryCache) {
			secondaryCache.removeSoft((byte) 47);
		}
	}

	final void setVersion(int i, byte check) {
		version = i;
		versionSetCount++;
		synchronized (secondaryCache) {
			secondaryCache.clear((byte) 105);
			if (check <= 35)
				readDefinitions(null, -63, null, -18);
		}
	}

	public static void releaseStatics(int i) {
		sharedNode = null;
		defaultPair = null;
		if (i != 6921)
			readDefinitions(null, -92, null, -91);
	}

	final void storeEntry(int length, int cacheKey) {
		storeCount++;
		if (length != 0)
			storeEntry(-124, -78);
		synchronized (primaryCache) {
			primaryCache.age(1, cacheKey);
		}
		synchronized (secondaryCache) {
			secondaryCache.age(1, cacheKey);
		}
	}

	CacheLoader(ConfigLoader2 configLoader, int i, GroupCache dataGroup, GroupCache indexGroup) {
		try {
			this.indexGroup = indexGroup;
			this.dataGroup = dataGroup;
			// For 10 groups, lastGroup is 9 and the file count of group 9 is read.
			int lastGroup = -1 + this.dataGroup.getGroupCount(-125);
			this.dataGroup.getFileCount(0, lastGroup);
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception,
					"uo.<init>(" + (configLoader != null ? "{...}" : "null") + ',' + i + ','
							+ (dataGroup != null ? "{...}" : "null") + ','
							+ (indexGroup != null ? "{...}" : "null") + ')');
		}
	}

	final void resetCaches(int i) {
		resetCount++;
		synchronized (primaryCache) {
			primaryCache.clear((byte) 97);
		}
		synchronized (secondaryCache) {
			secondaryCache.clear((byte) 105);
		}
		// Any nonzero i also drops the secondaryCache reference after clearing it.
		if (i != 0)
			secondaryCache = null;
	}
}
