/** The open menu. */
final class MenuState {
    static BitBuffer bitBuffer = new BitBuffer(4, -2);
    static BitBuffer altBitBuffer = new BitBuffer(6, -2);
    static int menuX;
    /** The row a left click would choose (drawn as the tooltip; its cursor is shown). */
    static ListEntry topEntry;
    static int count;
    static int menuMode;
}
