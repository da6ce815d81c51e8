/** Works out the size of an interface component from its decoded base size and size modes. */
final class ComponentSizer {

	private ComponentSizer() {
	}

	/**
	 * Size modes (byteA for the width, byteB for the height): 0 the base size as it is, 1 the
	 * parent's size less the base size, 2 a share of the parent's size in 1/16384 units (16384 is
	 * all of it). Sizes never go below 0. The caller passes check -41.
	 */
	static final void computeSize(boolean flag, int parentHeight, byte check, LocType component, int parentWidth) {
		component.width = size(component.byteA, component.baseWidth, parentWidth);
		component.height = size(component.byteB, component.baseHeight, parentHeight);
	}

	private static int size(int mode, int base, int parent) {
		int size;
		if (mode == 1) {
			size = parent - base;
		} else if (mode == 2) {
			size = parent * base >> 14;
		} else {
			size = base;
		}
		return size < 0 ? 0 : size;
	}
}
