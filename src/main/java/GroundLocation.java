/** Location model of a static ground object, with its own names for the location hooks. */
interface GroundLocation extends Interface15 {
	void unloadRenderable(int check, RenderContext context);

	boolean isAnimationEnabled(byte check);

	void releaseRenderable(RenderContext context, byte check);

	/** The rotation. */
	int getRenderMode(int check);

	/** The definition id. */
	int getSourceId(int check);

	/** The location type (22). */
	int getObjectType(int check);

	@Override
	default void disposeModel(int check, RenderContext context) {
		unloadRenderable(check, context);
	}

	@Override
	default boolean hasAnimation(byte check) {
		return isAnimationEnabled(check);
	}

	@Override
	default void spawnEffect(RenderContext context, byte check) {
		releaseRenderable(context, check);
	}

	@Override
	default int getRotation(int check) {
		return getRenderMode(check);
	}

	@Override
	default int getId(int check) {
		return getSourceId(check);
	}

	@Override
	default int getType(int check) {
		return getObjectType(check);
	}
}
