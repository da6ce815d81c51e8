/** A table of world map resources (released with the map statics). */
final class ResourceTable {
}
