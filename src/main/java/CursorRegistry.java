/** The cursor handler of the canvas (the start makes it: new CursorManager(); null leaves the system cursor). */
final class CursorRegistry {
    static CursorManager cursorHandler;
}
