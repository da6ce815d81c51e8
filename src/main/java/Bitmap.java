/** Slots released at shutdown. */
final class Bitmap {
    static Object slots;
}
