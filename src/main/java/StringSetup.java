/** Sets the shared text slots. */
final class StringSetup {
    /** Puts text into slot index of CameraFlags.strings. */
    static final void setupStrings(int index, String text) {
        if (CameraFlags.strings != null && index >= 0 && index < CameraFlags.strings.length)
            CameraFlags.strings[index] = text;
    }
}
