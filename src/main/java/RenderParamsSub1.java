/** Slots released at shutdown. */
final class RenderParamsSub1 {
    static Object slots;
}
