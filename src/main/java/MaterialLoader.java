/**
 * Hands out the Material of each texture id: the one its definition holds (the toolkit's data
 * provider's getRegion); a texture with no definition yet gets a plain one.
 */
final class MaterialLoader {
	private static final Material PLAIN = new Material(0, 0, 0);
	private final RenderContext toolkit;

	MaterialLoader(RenderContext toolkit) {
		this.toolkit = toolkit;
	}

	/** check is 9559 at every call site, the check getRegion takes. */
	Material getMaterial(int check, int textureId) {
		EntityLabelRenderer definition = toolkit.dataProvider == null ? null : toolkit.dataProvider.getRegion(check, textureId);
		return definition != null ? definition.material : PLAIN;
	}
}
