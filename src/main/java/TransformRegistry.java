/** The chat icon definitions (config group 35, ByteTransforms) the chat-icon tags are built from. */
final class TransformRegistry {
	/** Set by the loader: new ResourceCache4(config, mode, configArchive). */
	static ResourceCache4 definitions;
}
