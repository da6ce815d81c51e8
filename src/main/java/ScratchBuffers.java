/** Start values of a light environment fade: the scene shade when the fade began (DisplaySettings sets it from Sprite.spriteShade; FadeEffect fades from it). */
final class ScratchBuffers {
	static int pendingCount;
	/** Cell indices of the ground tiles a region pass draws (TerrainSprite); only grows. */
	static int[] tileScratch = new int[0];

	private ScratchBuffers() {
	}
}
