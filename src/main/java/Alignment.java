final class Alignment
{
	static SoundStream soundStream;
	static long timestamp = 0L;
	static int callCount = 0;
	static int toStringCount = 0;
	static BoundedValue boundedValue = new BoundedValue(37, 8);

	static final ChainNode getChainNode(int i, int x, int y)
	{
		SceneLabelRenderer sceneLabel = SceneState.sceneLabels[i][x][y];
		if (sceneLabel == null)
			return null;
		return sceneLabel.chainHead;
	}

	/**
	 * Offset of an item within the larger of totalSpace and the viewport width, since ~a >= ~b
	 * means a <= b. Example: width 765, total 800, item 100 and CENTER give 350. Unknown
	 * alignments give 0.
	 */
	final int align(boolean fill, int totalSpace, int itemSize)
	{
		callCount++;
		int availableSpace = ~CanvasBounds.width >= ~totalSpace ? totalSpace : CanvasBounds.width;
		if (fill)
			getChainNode(36, -40, -75);
		if (this == AlignmentHolder.alignment)
			return 0;
		if (ParticleArchive.RIGHT == this)
			return availableSpace - itemSize;
		if (SpriteLoader.alignment == this)
			return (-itemSize + availableSpace) / 2;
		return 0;
	}

	/**
	 * Always throws IllegalStateException.
	 */
	@Override
	public final String toString()
	{
		toStringCount++;
		throw new IllegalStateException();
	}

	public static void release(int i) {
		soundStream = null;
		boundedValue = null;
		if (i > 13)
			release(-98);
	}

	public Alignment() {
	}

}
