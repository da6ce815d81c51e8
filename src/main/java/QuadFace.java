/*
 * Holds a four-corner face with per-axis vertex arrays and tile coordinates, and adds static
 * helpers: a native library loader, a visibility test built from chained intersection checks, and
 * a setter that routes a display offset by connection mode. The loader reads two shared maps. It
 * checks LibraryRegistry.libraries (name to Class) first and writes to it on success.
 * NoiseRenderer.libraryFiles (name to File) supplies the path to load.
 */
import java.io.File;
import java.lang.reflect.Method;

final class QuadFace {
	short tileZ0;
	short tileZ2;
	short tileX0;
	short tileX2;
	int[] zVertices;
	int[] xVertices;
	int[] yVertices;
	short[] colorA;
	short[] colorB;
	short[] colorC;
	byte faceType;
	byte priority;

	/**
	 * Filled on first use by the fallback path in loadNativeLibrary and reused after that.
	 */
	static Class classCache;
	static int loadCallCount;
	static int visibleCheckCount;
	static int setOffsetCallCount;

	/**
	 * Returns true when the name is already registered for a class with owner's class loader, or
	 * when it loads now. Returns false when the name is registered under another loader, when no
	 * file is known, or when the reflective load fails in any way other than the two exceptions
	 * handled by the fallback.
	 */
	static final boolean loadNativeLibrary(String name, Class owner, int checkCode) {
		try {
			loadCallCount += 1;
			Class cached = (Class) LibraryRegistry.libraries.get(name);
			if (cached != null) {
				if (cached.getClassLoader() != owner.getClassLoader()) {
					return false;
				}
				return true;
			}

			if (checkCode != -25704) {
				isQuadVisible(-65, 50, -45, (byte) -128, -116, -88, 39);
			}

			File file = null;
			if (file == null) {
				file = (File) NoiseRenderer.libraryFiles.get(name);
			}
			if (file == null) {
				return false;
			}

			try {
				// The canonical path is what gets loaded and recorded, so links and relative
				// segments are resolved first.
				file = new File(file.getCanonicalPath());
				Class runtimeClass = Class.forName("java.lang.Runtime");
				Method setAccessible = Class.forName("java.lang.reflect.AccessibleObject")
						.getDeclaredMethod("setAccessible", Boolean.TYPE);
				Method load0 = runtimeClass.getDeclaredMethod("load0",
						Class.forName("java.lang.Class"), Class.forName("java.lang.String"));
				// load0 is not public, so access is switched on only for this call and off again
				// afterwards; the call loads the file with owner passed as the caller class.
				setAccessible.invoke(load0, Boolean.TRUE);
				load0.invoke(Runtime.getRuntime(), owner, file.getPath());
				setAccessible.invoke(load0, Boolean.FALSE);
				LibraryRegistry.libraries.put(name, owner);
				return true;
			} catch (NoSuchMethodException | java.lang.reflect.InvocationTargetException e) {
				// When load0 does not exist, or cannot be opened (a JVM whose java.base does not
				// open java.lang), System.load is used instead. The entry then records
				// the class from loadClass rather than owner.
				System.load(file.getPath());
				LibraryRegistry.libraries.put(name, classCache != null ? classCache : (classCache = loadClass("NativeLibraries")));
				return true;
			} catch (Throwable e) {
				return false;
			}
		} catch (RuntimeException e) {
			// Failures inside the inner try return false instead of reaching here. In the report,
			// arguments show as "{...}" or "null" rather than their values, while checkCode is
			// printed as is.
			throw ErrorReporter.wrap(e, "fba.C(" + (name != null ? "{...}" : "null") + ',' + (owner != null ? "{...}" : "null") + ','
					+ checkCode + ')');
		}
	}

	/**
	 * Corner i of the face is (xVertices[i], yVertices[i], zVertices[i]). Only corners 0 and 2
	 * feed the tile coordinates, each shifted right by EventTypeTable.tileShift, which floors
	 * negative values: with a shift of 7, x0 = 300 gives 2 and x0 = -1 gives -1. priority and
	 * faceType are narrowed to byte, so 200 is kept as -56, and the three color arrays start as
	 * four zeros.
	 */
	QuadFace(int priority, int faceType, int x0, int x1, int x2, int x3, int y0, int y1, int y2, int y3, int z0, int z1, int z2, int z3) {
		this.faceType = (byte) faceType;
		this.priority = (byte) priority;
		yVertices = new int[4];
		zVertices = new int[4];
		xVertices = new int[4];

		xVertices[0] = x0;
		xVertices[2] = x2;
		xVertices[1] = x1;
		xVertices[3] = x3;

		yVertices[1] = y1;
		yVertices[3] = y3;
		yVertices[0] = y0;
		yVertices[2] = y2;

		zVertices[0] = z0;
		zVertices[1] = z1;
		zVertices[3] = z3;
		tileX0 = (short) (x0 >> EventTypeTable.tileShift);

		zVertices[2] = z2;
		tileX2 = (short) (x2 >> EventTypeTable.tileShift);
		tileZ0 = (short) (z0 >> EventTypeTable.tileShift);
		tileZ2 = (short) (z2 >> EventTypeTable.tileShift);
		colorA = new short[4];
		colorB = new short[4];
		colorC = new short[4];
	}

	/**
	 * Returns true only when guard is -62 and all ten checkIntersection calls pass; the first
	 * failing call ends the test. The origins enter only through the max values, so originY 10
	 * with sizeX 5 gives maxX 15.
	 */
	static final boolean isQuadVisible(int originX, int originY, int originZ, byte guard, int sizeX, int sizeZ, int sizeY) {
		visibleCheckCount += 1;
		int maxY = originZ + sizeY;
		int maxX = originY + sizeX;
		int maxZ = originX + sizeZ;

		// Past this point guard is -62, so guard ^ 0xFFFFFFC2 and guard + 62 both evaluate to 0,
		// the same as the literal 0 passed elsewhere.
		if (guard != -62) {
			return false;
		}

		if (!ConfigDecoder.checkIntersection(maxX, sizeY, maxY, maxX, sizeZ, sizeY, maxZ, 0, maxX, maxZ)) {
			return false;
		}
		if (!ConfigDecoder.checkIntersection(maxX, maxY, maxY, maxX, sizeZ, sizeY, sizeZ, 0, maxX, maxZ)) {
			return false;
		}

		// ~a > ~b is a < b. A sizeY below TextureDescriptor.uploadCount picks the pair of checks
		// built on sizeY, and otherwise the pair built on maxY is used.
		if (~sizeY > ~TextureDescriptor.uploadCount) {
			if (!ConfigDecoder.checkIntersection(maxX, sizeY, sizeY, sizeX, maxZ, sizeY, sizeZ, guard ^ 0xFFFFFFC2, maxX, maxZ)) {
				return false;
			}
			if (!ConfigDecoder.checkIntersection(maxX, sizeY, sizeY, sizeX, maxZ, sizeY, sizeZ, guard + 62, sizeX, sizeZ)) {
				return false;
			}
		} else {
			if (!ConfigDecoder.checkIntersection(maxX, maxY, maxY, sizeX, maxZ, maxY, sizeZ, 0, maxX, maxZ)) {
				return false;
			}
			if (!ConfigDecoder.checkIntersection(maxX, maxY, maxY, sizeX, maxZ, maxY, sizeZ, guard + 62, sizeX, sizeZ)) {
				return false;
			}
		}

		// Same form: a sizeZ below LabelOverlayRenderer.unusedMode selects the first pair of
		// checks.
		if (~sizeZ > ~LabelOverlayRenderer.unusedMode) {
			if (!ConfigDecoder.checkIntersection(maxX, sizeY, maxY, sizeX, sizeZ, sizeY, sizeZ, guard + 62, maxX, sizeZ)) {
				return false;
			}
			if (!ConfigDecoder.checkIntersection(maxX, maxY, maxY, sizeX, sizeZ, sizeY, sizeZ, 0, sizeX, sizeZ)) {
				return false;
			}
		} else {
			if (!ConfigDecoder.checkIntersection(maxX, sizeY, maxY, sizeX, maxZ, sizeY, maxZ, 0, maxX, maxZ)) {
				return false;
			}
			if (!ConfigDecoder.checkIntersection(maxX, maxY, maxY, sizeX, maxZ, sizeY, maxZ, 0, sizeX, maxZ)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Nothing happens unless guard is at least 89. With ConnectionMode.unusedCalls at 1 the offset
	 * goes to HeightMapRegion.pendingOffset, at 2 it goes to NativeLibraries.displayOffset, and
	 * any other value stores nothing, though the counter still rises.
	 */
	static final void setDisplayOffset(int guard, int offset) {
		if (guard >= 89) {
			if (~ConnectionMode.unusedCalls != -2) {
				if (ConnectionMode.unusedCalls == 2) {
					NativeLibraries.displayOffset = offset;
				}
			} else {
				HeightMapRegion.pendingOffset = offset;
			}

			setOffsetCallCount += 1;
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked error with the same message, so
	 * the call can sit inside the expression that fills classCache.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
