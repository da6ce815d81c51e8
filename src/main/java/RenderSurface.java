/** A surface the native renderer can draw into (a depth or colour target of a given size). */
interface RenderSurface {
}
