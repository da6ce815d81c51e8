/**
 * Something drawn in depth order: its screen x (sizeX), its depth (offsetX, nonzero) and its
 * height in the scene; renderFlag is set as it is queued (BumpMapManager.renderObject).
 */
abstract class RenderObject extends Effect {
	int sizeX;
	int offsetX;
	boolean renderFlag;

	RenderObject() {
	}

	abstract int getSceneHeight(byte check);
}
