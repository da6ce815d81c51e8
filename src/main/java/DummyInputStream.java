/** An input stream that never has data: reads wait briefly and return nothing. */
final class DummyInputStream extends java.io.InputStream {
    DummyInputStream() {
    }

    @Override
    public int read() {
        try {
            Thread.sleep(30L);
        } catch (InterruptedException e) {
        }
        return -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        if (length == 0)
            return 0;
        try {
            Thread.sleep(30L);
        } catch (InterruptedException e) {
        }
        return 0;
    }
}
