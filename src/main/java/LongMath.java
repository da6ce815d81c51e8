/** Long arithmetic helpers; the camera yaw. */
class LongMath {
    static int cameraYaw;

    static final long xor(long a, long b) {
        return a ^ b;
    }

    /** x and y packed as (x << 16 | y) plus base. */
    static final int combine(int x, int y, int base) {
        return (x << 16 | y & 0xffff) + base;
    }

    /** Parameters of the definition, by key (Integer or String values). */
    java.util.Hashtable params;

    LongMath() {
    }

    /**
     * Reads the definition: opcode 249 holds parameters (a count byte, then per parameter a
     * string flag byte, a 3-byte key and an int or a string); 0 ends.
     */
    final void decode(int check, Buffer buffer) {
        while (true) {
            int opcode = buffer.getUnsignedByte(255);
            if (opcode == 0)
                return;
            if (opcode != 249)
                throw new IllegalStateException("definition opcode " + opcode);
            int count = buffer.getUnsignedByte(255);
            if (params == null)
                params = new java.util.Hashtable();
            for (int n = 0; n < count; n++) {
                boolean isString = buffer.getUnsignedByte(255) == 1;
                int key = buffer.getMediumLE(104);
                Object value = isString ? (Object) buffer.getJString(-1) : (Object) Integer.valueOf(buffer.getInt((byte) 120));
                params.put(Integer.valueOf(key), value);
            }
        }
    }
}
