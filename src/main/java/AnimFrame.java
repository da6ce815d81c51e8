/** The state of one layered animation slot of an actor: sequence id, frame, next frame, ticks on the frame, delay before it starts and loops played. */
final class AnimFrame {
	/** Handle of archive 8, whose revision ClientUtil.writeSettings reports. */
	static GroupCache archive8;
	/** A cache emptied with the other caches (PingWorker.clearCaches). */
	static LinkedCache cache = new LinkedCache(64);
	/** The hit bar sprite sets (AbstractRasterizer[] from the sprite archive) by set id (SceneLabelRenderer). */
	static LinkedCache iconCache = new LinkedCache(64);

	int id;
	int frame;
	int nextFrame;
	int frameCycle;
	int delay;
	int loopCount;
}
