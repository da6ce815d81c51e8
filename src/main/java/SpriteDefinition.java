/**
 * The sprites of one sprite file, cached by SpriteLoader under the key built from its label.
 */
final class SpriteDefinition extends CachedNode {
	/** The label whose id keyed the file. */
	EmptyLabel label;
	/** The decoded sprites of the file. */
	ArchiveEntry[] sprites;

	SpriteDefinition(ArchiveEntry[] sprites) {
		this.sprites = sprites;
	}
}
