/** A cached state object; ToolkitState holds one (dropped by ToolkitState.reset). */
final class CachedStateNode {
}
