/** Menu action modes. */
final class ActionModes {
    static int sharedCounter;

}
