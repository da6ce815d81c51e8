/**
 * Stand-in for the native renderer's model entry points (copy, attach, bind, bounds). There is no
 * native renderer here, so a model has no native geometry: copies share the source, nothing
 * attaches or binds, and bounds come out empty and not visible.
 */
final class NativeModelHelper {
	void copyFrom(NativeModel2 model, AbstractModelRenderer base, int x, int y, int z, boolean flag) {
	}

	AbstractModelRenderer createCopy(NativeModel2 model, byte kind, int flags, boolean shareData) {
		return model;
	}

	void bindModelSprite(NativeModel2 model, ModelTransform transform, int[] bounds, int mode) {
		clearBounds(bounds);
	}

	boolean tryAttach(NativeModel2 model, int x, int y, ModelTransform transform, boolean flag, int mode) {
		return false;
	}

	void bindBuffer(NativeModel2 model, ModelTransform transform, int[] bounds, int x, int y) {
		clearBounds(bounds);
	}

	boolean tryBindSpecial(NativeModel2 model, int x, int y, ModelTransform transform, boolean flag) {
		return false;
	}

	/** Nothing moved: leaves out as the model's last results. */
	void writeBounds(NativeModel2 model, int[] out, ModelTransform transform) {
	}

	private static void clearBounds(int[] bounds) {
		if (bounds != null) {
			java.util.Arrays.fill(bounds, 0);
		}
	}
}
