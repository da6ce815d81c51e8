/** The first value published with the selected component (LocType.setContext). */
final class ModelRendererSub2 {
	static int contextA;

	private ModelRendererSub2() {
	}
}
