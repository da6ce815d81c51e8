/** A resource a painter makes for a toolkit (PainterBase.createInterface). */
interface GraphicsResource {
}
