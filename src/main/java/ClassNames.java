/** Whether the menu is drawn offset by the canvas offset. */
final class ClassNames {
    static boolean offsetCanvas;
}
