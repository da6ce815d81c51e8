/** Seven-bit masks. */
final class ScratchHolderSub23 {
    /** The file of config id index within its group (index & 127). */
    static final int toSevenBit(int index, int check) {
        return index & 0x7f;
    }
}
