/**
 * Decodes an opcode stream into a base id, two sizes, an ambient value, a priority and two flags.
 * The defaults are 64 by 64, ambient 2, priority 1 and base id -1. Static checkInterfaces reports
 * whether the wall, interactive and ground objects on a tile all have their models available.
 */
final class OptionDefinition {
	/** Points of the triangle (or split triangle pair) the terrain builder is emitting. */
	static int[] scratch = new int[6];
	static int[] slots = new int[6];
	static int[] flags = new int[32];
	static int checkCount;
	static int setCount;
	static int readCount;
	int ambient;
	int sizeX;
	int sizeY;
	boolean flagA;
	boolean flagB;
	int priority = 1;
	int baseId = -1;

	/**
	 * Opcode 1 reads the base id, where 65535 becomes -1. Opcode 2 stores each size plus one, so 0
	 * becomes 1. Opcode 3 skips one byte, 4 and 5 read ambient and priority, and 6 and 7 set the
	 * flags. Any other opcode reads nothing.
	 */
	private final void readOpcode(int len, int cacheKey, int type, Buffer buffer) {
		if (len == 1) {
			baseId = buffer.getUnsignedShort(false);
			if (~baseId == -65536)
				baseId = -1;
		} else if (len == 2) {
			sizeX = 1 + buffer.getUnsignedShort(false);
			sizeY = 1 + buffer.getUnsignedShort(false);
		} else if (~len != -4) {
			if (~len == -5)
				ambient = buffer.getUnsignedByte(255);
			else if (~len == -6)
				priority = buffer.getUnsignedByte(255);
			else if (len == 6)
				flagA = true;
			else if (len == 7)
				flagB = true;
		} else
			buffer.getByte(8);
		setCount++;
		int check = -109 % ((44 - type) / 57);
	}

	/**
	 * Only type 2 decodes; opcodes are read until a 0 byte ends the definition.
	 */
	final void readDefinition(byte type, int cacheKey, Buffer buffer) {
		if (type == 2) {
			for (;;) {
				int len = buffer.getUnsignedByte(255);
				if (len == 0)
					break;
				readOpcode(len, cacheKey, 119, buffer);
			}
			readCount++;
		}
	}

	public static void releaseStatics(int i) {
		slots = null;
		flags = null;
		if (i != -1)
			releaseStatics(-1);
	}

	/**
	 * A tile with none of the three objects returns true; each object present must also have its
	 * model available.
	 */
	static final boolean checkInterfaces(int x, int check, int y, int plane) {
		checkCount++;
		boolean bool = true;
		Interface15 object = ((Interface15) SceneWalls.getWallAt(plane, x, y));
		if (object != null)
			bool &= ObjectChecker.isModelAvailable(-77, object);
		int unused = -51 / ((check - -9) / 55);
		object = ((Interface15) (Interface15) SceneInteractives.getInteractiveAt(plane, x, y,
				(interfaceClass != null ? interfaceClass : (interfaceClass = loadClass("Interface15")))));
		if (object != null)
			bool &= ObjectChecker.isModelAvailable(-102, object);
		object = ((Interface15) TerrainTileModel.getGroundObjectAt(plane, x, y));
		if (object != null)
			bool &= ObjectChecker.isModelAvailable(-103, object);
		return bool;
	}

	static Class interfaceClass;

	public OptionDefinition() {
		flagA = false;
		flagB = false;
		sizeX = 64;
		ambient = 2;
		sizeY = 64;
	}

	/**
	 * A missing class surfaces as NoClassDefFoundError; interfaceClass caches the result after the
	 * first lookup.
	 */
	static Class loadClass(String string) {
		try {
			return Class.forName(string);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
}
