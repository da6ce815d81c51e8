/** A state flag. */
final class StateTextureOp {
    static int state;
}
