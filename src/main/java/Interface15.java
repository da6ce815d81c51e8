/**
 * A location model placed in the scene (wall, wall decoration, interactive or ground object):
 * its id, rotation and type, and the hooks that load and release its render state. The class is
 * also looked up by name ("Interface15") to find scene entities of this kind.
 */
interface Interface15 {
	/** Any check above -123 only counts the call. */
	void release(byte check);

	/** Hands the model's render state to the scene (check -10891). */
	void disposeModel(int check, RenderContext context);

	boolean hasAnimation(byte check);

	/** Hands the one-shot render state to the layer renderer. */
	void spawnEffect(RenderContext context, byte check);

	/** Rotation, 0 to 3 in the low bits (check outside -5..77). */
	int getRotation(int check);

	/** Definition id (check 24123). */
	int getId(int check);

	/** Location type (wall, decoration, ..., 22 for ground objects); check above 65. */
	int getType(int check);
}
