/**
 * A layer that a renderer sorts part of the scene into (RenderContext.createLayer/setLayer).
 */
abstract class RenderLayer {
}
