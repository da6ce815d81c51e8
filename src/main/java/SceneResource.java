/** A resource of the world map scene (released with the map statics). */
final class SceneResource {
}
