/** An output stream that drops everything written to it. */
final class NullOutputStream extends java.io.OutputStream {
    NullOutputStream() {
    }

    @Override
    public void write(int b) {
    }

    @Override
    public void write(byte[] buffer, int offset, int length) {
    }
}
