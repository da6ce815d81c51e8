/**
 * Carries the data of one script event: two LocType references, mouse position, option, text,
 * arguments and cursor and selection values. Static fields hold bounded values, a 13-entry
 * sequence and a default colour.
 */
final class ScriptEvent extends LinkedNode {
    boolean active;
    LocType locType;
    LocType altLocType;
    int minLength;
    int maxLength;
    int flags;
    int lineHeight;
    int cursor;
    int selectionStart;
    Object[] args;
    /** Mouse position of a drag event, and the option number of a chosen option. */
    int mouseX;
    int mouseY;
    int option;
    String text;
    static BufferCache bufferCache;
    static BoundedValue boundedValue;
    static int validateCount;
    static int defaultIndex = 0;
    static int minIndex;
    /** Packet type of a mouse click (a short and an int). */
    static BoundedValue clickPacket = new BoundedValue(88, 6);

    public static void clearStatics(byte dummy) {
        bufferCache = null;
        if (dummy < 65) {
            // 117 is not below 65, so the nested call clears once without recursing further.
            clearStatics((byte) 117);
        }
        sequence = null;
        boundedValue = null;
    }

    static final boolean isValidText(String text, int dummy) {
        validateCount++;
        if (dummy != 32145) {
            // A dummy other than 32145 first nulls bufferCache, sequence and boundedValue.
            clearStatics((byte) 2);
        }
        return ShapeCollection.isValidNumber(text, (byte) -55, 10, true);
    }

    static int[] sequence = {4, 2, 1, 1, 2, 2, 3, 1, 3, 3, 3, 2, 0};
    static int defaultColor;

    public ScriptEvent() {
    }

    static {
        boundedValue = new BoundedValue(15, 6);
        minIndex = 0;
        // 16777215 is 0xFFFFFF, with the low 24 bits all set.
        defaultColor = 16777215;
    }
}
