/** Releases the scene loader's scratch tables once a scene is built. */
final class ParameterFilter {
	static final void clearTables(int check) {
		ShapeHelper.clear();
		TileHelper.clear();
	}
}
