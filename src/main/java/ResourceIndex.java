/**
 * Index of the sprite set loaded for a new toolkit (ToolkitResources.load).
 */
final class ResourceIndex {
	static int defaultIndex;
}
