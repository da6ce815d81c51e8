/*
 * Builds a monochrome texture by drawing a configurable number of short straight lines, each with
 * a random start point, a direction taken from two shared direction tables and a random
 * brightness. The whole cached grid is filled at once, only while the row cache is marked dirty;
 * other calls just return the cached row. The random sequence is seeded from the seed setting, so
 * equal settings replay the same draws. readSettings loads the five parameters from a stream
 * before generation.
 */
import java.util.Random;

final class LinesOperation extends TextureOperation {
	static boolean[] flags = new boolean[5];
	static BitBuffer bitBuffer = new BitBuffer(76, 6);
	static NodeQueue nodeQueue = new NodeQueue();
	static int updateCount;
	static int tickCount;
	static int renderCount;
	static int resetCount;

	static int frameCount;

	public static void clearStatics(byte mode) {
		bitBuffer = null;
		nodeQueue = null;
		flags = null;
		if (mode != 123)
			bitBuffer = null;
	}

	private int scale;
	private int amplitude;
	private int offsetX;
	private int seed;
	private int iterations;

	public LinesOperation() {
		super(0, true);
		scale = 16;
		seed = 0;
		amplitude = 4096;
		offsetX = 0;
		iterations = 2000;
	}

	@Override
	final void reset(int dummy) {
		if (dummy > -92)
			clearStatics((byte) -89);
		resetCount++;
		SineTables.initSineTables((byte) -117);
	}

	@Override
	final void readSettings(int setting, byte dummy, Buffer stream) {
		if (dummy <= 45)
			reset(-71);
		updateCount++;
		// Setting codes: 0 is the seed byte, 1 the line count, 2 the scale byte, 3 the direction
		// offset and 4 the direction spread, the last three as unsigned shorts; any other code
		// reads nothing.
		int option = setting;
		if (option != 0) {
			if (~option != -2) {
				if (option != 2) {
					if (~option != -4) {
						if (~option == -5)
							amplitude = stream.getUnsignedShort(false);
					} else
						offsetX = stream.getUnsignedShort(false);
				} else
					scale = stream.getUnsignedByte(255);
			} else
				iterations = stream.getUnsignedShort(false);
		} else
			seed = stream.getUnsignedByte(255);
	}

	@Override
	final int[] generateLine(int x, byte dummy) {
		renderCount++;
		int[] buffer = monoCache.row(x);
		int guard = 72 % ((-27 + dummy) / 49);
		if (monoCache.dirty) {
			int themAmplitude = amplitude >> 517010721;
			int[][] view = monoCache.allRows();
			Random random = new Random(seed);
			// Each iteration draws one randomly placed and angled line
			for (int line = 0; ~line > ~iterations; line++) {
				// Direction index is the offset alone when amplitude is not positive, otherwise
				// offset minus half the amplitude plus a bounded random draw (Java masks the shift
				// count to its low five bits, so this is a shift by 1). The sum is masked with
				// 0xffd and shifted right by 4, e.g. offset 1000 with amplitude 0 gives index 62.
				int randNum = ((((amplitude <= 0) ? offsetX : (offsetX + -themAmplitude) + (SceneGeometryEffect
						.nextBoundedRandom((byte) -120, random,
								amplitude)))
						& 0xffd)
						>> 643167428);
				int x0 = (SceneGeometryEffect.nextBoundedRandom((byte) 50, random,
						Display.width));
				int y0 = (SceneGeometryEffect
						.nextBoundedRandom((byte) -29, random,
								TextureDimensions.resetCount));
				int x1 = (x0
						+ (((scale * (ConfigLoader.directionX[randNum]))
						>> -719588692)));
				int y1 = (y0 + (((scale * (SpriteCache.directionY[randNum]))
						>> 1858020236)));
				int dy = -y0 + y1;
				int dx = (-x0 + x1 / 1);
				// A line whose end equals its start is skipped, which also keeps dx nonzero for
				// the gradient division below.
				if (((~dx) != -1) || (dy != 0)) {
					if (~dx > -1)
						dx = -dx;
					if (~dy > -1)
						dy = -dy;
					// A line is steep when it rises more than it runs; swapping x and y makes the
					// loop step along the longer axis, one pixel per step.
					int steep = ~dx > ~dy ? 1 : 0;
					if (steep != 0) {
						int oldX0 = x0;
						int oldX1 = x1 / 1;
						x0 = y0;
						x1 = y1;
						y0 = oldX0;
						y1 = oldX1;
					}
					if (~x1 > ~x0) {
						int swapX = x0;
						x0 = x1;
						x1 = swapX;
						int swapY = y0;
						y0 = y1;
						y1 = swapY;
					}
					int y = y0;
					dx = -x0 + x1;
					dy = -y0 + y1;
					// Error starts at minus half the run and gains the rise on each pixel; once
					// positive, y moves one step and the run is subtracted. Brightness is 1024
					// plus shade plus 2048/dx per pixel, e.g. dx 8 gives gradient 256, so the last
					// drawn pixel, px = x1 - 1, adds 1792.
					int error = 0 - (dx / 2);
					int gradient = 2048 / dx;
					int shade = (1024
							- ((SceneGeometryEffect.nextBoundedRandom(
									(byte) 5, random,
									4096))
							>> -1068772062));
					int yStep = ~y0 <= ~y1 ? -1 : 1;
					if (dy < 0)
						dy = -dy;
					// Bresenham rasterisation, brightening along the line
					for (int px = x0; ~x1 < ~px; px++) {
						int value = (1024
								+ (-x0 + px) * gradient)
								+ shade;
						// Both coordinates are ANDed with the shared masks before indexing; in the
						// steep case x and y were swapped, so the array indices are swapped back
						// when writing.
						int wrappedX = TextureMasks.widthMask & px;
						int wrappedY = SceneState.count & y;
						error += dy;
						if (steep != 0)
							view[wrappedY][wrappedX] = value / 1;
						else
							view[wrappedX][wrappedY] = value;
						if (~error < -1) {
							error += -dx;
							y = y + yStep;
						}
					}
				}
			}
		}
		return buffer;
	}
}
