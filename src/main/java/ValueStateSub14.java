/** The network helper of the display setup. */
final class ValueStateSub14 {
    static Object netHelper;
}
