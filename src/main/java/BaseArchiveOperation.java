/** The archive of the frame bases (FrameBase files) the skeletons refer to, opened at startup. */
final class BaseArchiveOperation {
	static GroupCache baseArchive;
}
