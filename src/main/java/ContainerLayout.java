/** Lays out the children of a container component (type 0) inside its scrollable area. */
final class ContainerLayout {

	private ContainerLayout() {
	}

	/**
	 * The dynamic children (childTypes) are laid out in the container's scroll area, or in its
	 * own size when it does not scroll. The caller passes check 256.
	 */
	static final void layoutContainer(boolean flag, int check, LocType container) {
		if (container.childTypes == null) {
			return;
		}
		int width = container.containerWidth > 0 ? container.containerWidth : container.width;
		int height = container.containerHeight > 0 ? container.containerHeight : container.height;
		LayoutState.layoutChildren(container.cacheKey, width, height, container.childTypes, true, flag);
	}
}
