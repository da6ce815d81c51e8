/** Something a GraphicsFactory notifies about rendering; the client gives it no members. */
interface RenderHook {
}
