/** An owner a ChannelFormat can be bound to; it reports its owner type. */
interface ChannelOwner {
	/** The owner type (one of SceneRenderer.STANDARD, GROUPED, EXTENDED, SPECIAL); callers pass check 8. */
	SceneRenderer getOwnerType(byte check);
}
