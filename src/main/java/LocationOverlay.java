/** Draws the map icons of the queued locations. */
final class LocationOverlay {

	private LocationOverlay() {
	}

	/**
	 * Draws definition's icon centred on the entry's position; true when the location also has a
	 * name to label it with. index and mode are not used.
	 */
	static final boolean drawLocationOverlay(int index, LocationEntry entry, int mode, boolean check, ObjectDefinition definition, RenderContext context) {
		if (definition.primaryId != -1) {
			AbstractRasterizer icon = definition.getModelForState(false, context, -11446);
			if (icon != null) {
				icon.drawPoint(entry.x - icon.getWidth() / 2, entry.y - icon.getHeight() / 2);
			}
		}
		return definition.name != null;
	}
}
