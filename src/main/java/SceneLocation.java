/** Location model of an interactive location, with its own names for the location hooks. */
interface SceneLocation extends Interface15 {
	void onUpdate(byte check);

	void updateRenderer(int check, RenderContext context);

	boolean isReady(byte check);

	void releaseResources(RenderContext context, byte check);

	/** The rotation. */
	int getWidth(int check);

	/** The definition id. */
	int getHeight(int check);

	/** The location type. */
	int getDepth(int check);

	@Override
	default void release(byte check) {
		onUpdate(check);
	}

	@Override
	default void disposeModel(int check, RenderContext context) {
		updateRenderer(check, context);
	}

	@Override
	default boolean hasAnimation(byte check) {
		return isReady(check);
	}

	@Override
	default void spawnEffect(RenderContext context, byte check) {
		releaseResources(context, check);
	}

	@Override
	default int getRotation(int check) {
		return getWidth(check);
	}

	@Override
	default int getId(int check) {
		return getHeight(check);
	}

	@Override
	default int getType(int check) {
		return getDepth(check);
	}
}
