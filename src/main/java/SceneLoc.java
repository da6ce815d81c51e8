/** Location model of an animated ground object, with its own names for the location hooks. */
interface SceneLoc extends Interface15 {
	void onRemove(byte check);

	void attachModel(int check, RenderContext context);

	boolean isReady(byte check);

	void detachModel(RenderContext context, byte check);

	/** The rotation. */
	int getLocId(int check);

	/** The definition id. */
	int getShape(int check);

	@Override
	default void release(byte check) {
		onRemove(check);
	}

	@Override
	default void disposeModel(int check, RenderContext context) {
		attachModel(check, context);
	}

	@Override
	default boolean hasAnimation(byte check) {
		return isReady(check);
	}

	@Override
	default void spawnEffect(RenderContext context, byte check) {
		detachModel(context, check);
	}

	@Override
	default int getRotation(int check) {
		return getLocId(check);
	}

	@Override
	default int getId(int check) {
		return getShape(check);
	}
}
