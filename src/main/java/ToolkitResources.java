/**
 * Loads the fonts and sprites a toolkit draws with.
 */
final class ToolkitResources {
	/**
	 * Loads the text fonts for toolkit and, once the sprite archive has it, sprite group index
	 * (ResourceIndex.defaultIndex) as the default health bar sprites (ModelTransform.
	 * defaultRasterizers: the back, then the fills). capacity is not needed here.
	 */
	static final void load(RenderContext toolkit, int capacity, int index) {
		if (toolkit != null) {
			ConditionalValueState.initTables((byte) -97, toolkit);
			ArchiveEntry[] sprites = AnimFrame.archive8 == null ? null : ArchiveEntry.loadEntries(AnimFrame.archive8, index, 0);
			if (sprites != null) {
				ModelTransform.defaultRasterizers = new AbstractRasterizer[sprites.length];
				for (int i = 0; i < sprites.length; i++) {
					ModelTransform.defaultRasterizers[i] = toolkit.createRasterizerFromEntry(sprites[i], true);
				}
			}
		}
	}
}
