/** Target actor ids of the actor links drawn this frame (MapRegionLoader.extraIds are the sources). */
final class LinkTargets {
	static int[] targetIds = new int[100];
}
