/**
 * The textures the renderers draw with (a DataProvider): the texture definitions read from the
 * definitions archive and the procedural textures of the texture archive, rendered on request at
 * the size the renderer asks for (ARGB ints or float RGBA), with sprites from the sprite archive.
 *
 * Definitions file (group 0, file 0 of the definitions archive): the texture count (2 bytes);
 * per texture a presence byte, and for a present one: a flags byte (1 built at 64 x 64,
 * 2 float colours, 4 transparent texels, 8 part-transparent texels, 16 not drawn, 32 repeats
 * along s, 64 repeats along t), the average colour (2 bytes, HSL), scroll speeds u and v (signed
 * bytes), filtering, format and mode (1 byte each), the level (signed byte), and the ground
 * material (Material): colour blend, blend type and brightness (1 byte each). Texture id n is
 * file n of the texture archive (a ProceduralTexture).
 */
final class TextureProvider implements DataProvider {

	private final GroupCache definitionArchive;
	private final GroupCache textureArchive;
	private final GroupCache spriteArchive;
	private EntityLabelRenderer[] definitions;
	private final LinkedCache textures = new LinkedCache(64);

	TextureProvider(GroupCache definitionArchive, GroupCache textureArchive, GroupCache spriteArchive) {
		this.definitionArchive = definitionArchive;
		this.textureArchive = textureArchive;
		this.spriteArchive = spriteArchive;
	}

	/**
	 * Makes the texture provider once the archives it reads are open (definitions: archive 26,
	 * textures: archive 9, sprites: archive 8) and keeps it where the code reads it: the provider
	 * every renderer is made with (SceneHelper2.sceneRenderer) and the one the sky's suns read
	 * (EntryLookup.dataCache). A renderer made before it (the start's, made before the cache opens)
	 * gets it too. Called once a cycle; does nothing while an archive is missing.
	 */
	static final void attach(RenderContext context) {
		if (SceneHelper2.sceneRenderer == null) {
			if (DefinitionCache.archive26 == null || ArchiveSlot9.archive9 == null || AnimFrame.archive8 == null)
				return;
			SceneHelper2.sceneRenderer = EntryLookup.dataCache = new TextureProvider(DefinitionCache.archive26, ArchiveSlot9.archive9, AnimFrame.archive8);
		}
		if (context != null && context.dataProvider == null)
			context.dataProvider = SceneHelper2.sceneRenderer;
	}

	/** Reads the definitions once they are available; false while they are not. */
	private final boolean ensureDefinitions() {
		if (definitions != null)
			return true;
		byte[] data = definitionArchive.getFileData(0, -23360, 0);
		if (data == null)
			return false;
		Buffer buffer = new Buffer(data);
		int count = buffer.getUnsignedShort(false);
		EntityLabelRenderer[] read = new EntityLabelRenderer[count];
		for (int id = 0; id < count; id++) {
			if (buffer.getUnsignedByte(255) == 0)
				continue;
			EntityLabelRenderer definition = new EntityLabelRenderer();
			int flags = buffer.getUnsignedByte(255);
			definition.highDetail = (flags & 1) != 0;
			definition.useFloat = (flags & 2) != 0;
			definition.transparent = (flags & 4) != 0;
			definition.translucent = (flags & 8) != 0;
			definition.hidden = (flags & 16) != 0;
			definition.repeatS = (flags & 32) != 0;
			definition.repeatT = (flags & 64) != 0;
			definition.flags = buffer.getUnsignedShort(false);
			definition.speedU = (byte) buffer.getUnsignedByte(255);
			definition.speedV = (byte) buffer.getUnsignedByte(255);
			definition.sampling = buffer.getUnsignedByte(255);
			definition.format = buffer.getUnsignedByte(255);
			definition.height = buffer.getUnsignedByte(255);
			definition.levelByte = (byte) buffer.getUnsignedByte(255);
			definition.material = new Material(buffer.getUnsignedByte(255), buffer.getUnsignedByte(255), buffer.getUnsignedByte(255));
			read[id] = definition;
		}
		definitions = read;
		return true;
	}

	/** The procedural texture of id, or null while its file is not available. */
	private final ProceduralTexture getTexture(int id) {
		ProceduralTexture texture = (ProceduralTexture) textures.get(id, 0);
		if (texture != null)
			return texture;
		byte[] data = textureArchive.getFileByIndex(id, true);
		if (data == null)
			return null;
		texture = new ProceduralTexture(new Buffer(data));
		textures.put(texture, id, 1);
		return texture;
	}

	/** The definition of texture id (the x argument is the check 9559). */
	@Override
	public final EntityLabelRenderer getRegion(int check, int id) {
		if (!ensureDefinitions() || id < 0 || id >= definitions.length)
			return null;
		return definitions[id];
	}

	/** Number of texture ids. */
	@Override
	public final int getRegionCount(byte check) {
		return ensureDefinitions() ? definitions.length : 0;
	}

	/** True when texture id and everything it is made from (sprites, other textures) is available. */
	@Override
	public final boolean hasRegion(int id, int check) {
		if (getRegion(9559, id) == null)
			return false;
		ProceduralTexture texture = getTexture(id);
		return texture != null && texture.isLoaded((byte) -50, this, spriteArchive);
	}

	/** ARGB texels with alpha, width x height (transposed when flag is set), brightness gamma. */
	@Override
	public final int[] readRegionIds(boolean flag, float gamma, int width, int id, int check, int height) {
		ProceduralTexture texture = getTexture(id);
		if (texture == null)
			return null;
		return texture.renderArgb(flag, 2, width, this, gamma, height, spriteArchive);
	}

	/** Float RGBA texels (colours scaled by intensity), width x height (transposed when flag is set). */
	@Override
	public final float[] readRegionWeights(int check, int width, int id, float gamma, boolean flag, int height) {
		ProceduralTexture texture = getTexture(id);
		if (texture == null)
			return null;
		return texture.renderFloatColors(this, width, true, height, spriteArchive, flag);
	}

	/** Opaque ARGB texels (black transparent), width x height (transposed when flag is set). */
	@Override
	public final int[] readRegionCounts(int id, float gamma, int check, int width, int height, boolean flag) {
		ProceduralTexture texture = getTexture(id);
		if (texture == null)
			return null;
		return texture.renderArgbAlt(false, flag, width, (byte) 40, this, spriteArchive, height, gamma);
	}
}
