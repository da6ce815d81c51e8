/** Base of the painters (PainterBase): objects that make a graphics resource for a toolkit on request. */
abstract class Painter {
}
