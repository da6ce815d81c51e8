/** Widths of menu group labels. */
final class MenuGroupText {
	/** Width of a group's label in the menu font: its name with the sub-menu arrow. */
	static final int getGroupWidth(int check, TypeRegistry group) {
		return TerrainTile.font.measureWidth(-1, group.name + " ->");
	}
}
