/** Per-frame counters of the pure-Java renderer (polygons and pixels drawn, frames). */
final class RasterCounters {
	static int polygons;
	static int pixels;
	static int frames;

	/** Resets the counters that are passed true. */
	static final void tickCounters(boolean resetPolygons, boolean resetPixels, boolean resetFrames) {
		if (resetPolygons)
			polygons = 0;
		if (resetPixels)
			pixels = 0;
		if (resetFrames)
			frames = 0;
	}
}
