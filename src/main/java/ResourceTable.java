/** A table of world map resources (released with the map statics). */
final class ResourceTable {
	final java.util.HashMap<Integer, Object> entries = new java.util.HashMap<Integer, Object>();
}
