/** Clears the scene registries of the previous scene when a new scene is set up (RegionBounds.initScene). */
final class SceneSetup {
	static final void init(int check) {
		DecorFlagSetter.clear();
		MapIconRegistry.clear();
		LinkedObjectRegistry.objects.clear();
		TileHelper.clear();
	}
}
