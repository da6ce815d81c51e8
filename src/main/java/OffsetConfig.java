/** Static state shared by the code that names OffsetConfig. */
final class OffsetConfig {
	static int heightOffset;
	static int offset;
	static int tileOffset;
	static int tileSize;
}
