/** Works out the position of an interface component inside its parent from its decoded base position and position modes. */
final class ComponentPositioner {

	private ComponentPositioner() {
	}

	/**
	 * Position modes (byteC for x, byteD for y): 0 the base offset from the left (top) edge, 1
	 * centred plus the base offset, 2 the base offset from the right (bottom) edge, 3 to 5 the
	 * same with the base offset as a share of the parent's size in 1/16384 units. Uses the size
	 * ComponentSizer left. The caller passes check -897306066.
	 */
	static final void computePosition(int parentWidth, int check, int parentHeight, LocType component) {
		component.x = position(component.byteC, component.baseX, component.width, parentWidth);
		component.y = position(component.byteD, component.baseY, component.height, parentHeight);
	}

	private static int position(int mode, int base, int size, int parent) {
		int offset = mode >= 3 ? parent * base >> 14 : base;
		switch (mode % 3) {
		case 1:
			return (parent - size) / 2 + offset;
		case 2:
			return parent - size - offset;
		default:
			return offset;
		}
	}
}
