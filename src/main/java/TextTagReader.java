/**
 * Reads a stream of one-byte opcodes into decodedChar and mode until a zero opcode ends it.
 * Separately, drawNameTag draws a text centred at an offset rotated by the camera yaw, scaled by
 * map zoom, limited to a radius around the location, and kept within the location's bounds.
 * closeOverlay closes the cached entry for an id when one exists.
 */
final class TextTagReader {
    static BoundedValue boundedValue;
    static int drawNameTagCalls;
    static int spareCount;
    static int readOpcodeCalls;
    static int readOpcodesCalls;
    static int closeOverlayCalls;
    static short[] shortCache;
    char decodedChar;
    int mode = 1;

    public static void releaseTables(int mode) {
        // Both fields are nulled whatever the mode.
        boundedValue = null;
        shortCache = null;
        if (mode != 4) {
            boundedValue = null;
        }
    }

    static final void closeOverlay(boolean force, byte mode, int id) {
        closeOverlayCalls++;
        SearchPendingState entry = StreamAccessor.getCachedEntry(force, id, (byte) 20);
        // When no entry exists for the id, nothing is closed.
        if (entry != null) {
            entry.close((byte) -86);
            int unused = 56 % ((-49 - mode) / 50);
        }
    }

    static final void drawNameTag(int colour, GlobalFlags flags, int dx, int dy, String text, int baseY, BitmapFont font, SearchUtil search, int salt, LocType loc, int offsetX, int dz) {
        try {
            drawNameTagCalls++;
            int angle;
            if (FloatGrid.spareCount == 4) {
                // The angle is masked to 0 to 16383, the trig table range; yaw 16000 plus offset
                // 500 gives 16500 & 16383 = 116.
                angle = (int) LongMath.cameraYaw & 16383;
            } else {
                angle = (int) LongMath.cameraYaw + NativeLibraries.yawOffset & 16383;
            }

            // For width 100 and height 60 the radius is 10 + 50 = 60, so only offsets with dx² +
            // dz² at most 3600 are drawn.
            int radius = 10 + Math.max(loc.width / 2, loc.height / 2);
            if (~(dx * dx - -(dz * dz)) >= ~(radius * radius)) {
                int sin = TrigTables.sine[angle];
                int cos = TrigTables.cosine[angle];
                if (FloatGrid.spareCount != 4) {
                    // Zoom 0 leaves sine and cosine unchanged; zoom 256 halves them.
                    sin = 256 * sin / (MapZoom.zoom + 256);
                    cos = 256 * cos / (256 + MapZoom.zoom);
                }

                if (salt != 7417) {
                    closeOverlay(true, (byte) 124, 119);
                }

                // Rotate the offset into screen space (14-bit fixed point).
                int screenX = dz * sin + cos * dx >> -1730783250;
                // Java uses only the low five bits of an int shift count, so both shift counts
                // come to 14.
                int screenY = cos * dz + -(sin * dx) >> 1541349326;
                int textWidth = font.measureWidth(null, (byte) 64, 100, text);
                int left = screenX - textWidth / 2;
                int textHeight = font.measureHeight(null, text, 100, (byte) -34, 0);
                // Drawn only when the text's left edge lies within ±width and screenY within
                // ±height of the location.
                if (left >= -loc.width && loc.width >= left && screenY >= -loc.height && ~screenY >= ~loc.height) {
                    flags.drawString(loc.width / 2 + left + offsetX, textWidth, 0, 0, search, 50, colour, text, null, 0, null,
                            -textHeight + -screenY + baseY + loc.height / 2 + -dy, salt ^ 22676, 1, offsetX, baseY);
                }
            }

        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "lm.B(" + colour + ',' + (flags != null ? "{...}" : "null") + ',' + dx + ',' + dy + ',' + (text != null ? "{...}" : "null") + ',' + baseY + ',' + (font != null ? "{...}" : "null") + ',' + (search != null ? "{...}" : "null") + ',' + salt + ',' + (loc != null ? "{...}" : "null") + ',' + offsetX + ',' + dz + ')');
        }
    }

    final void readOpcodes(int limit, Buffer buffer) {
        while (true) {
            int opcode = buffer.getUnsignedByte(255);
            // Opcode 0 ends the stream; a limit below 42 then sets mode to 37.
            if (~opcode == -1) {
                readOpcodesCalls++;
                if (limit < 42) {
                    mode = 37;
                }

                return;
            }

            // Opcodes other than 1 and 2 read no bytes, so the next byte is taken as the next
            // opcode.
            readOpcode(buffer, false, opcode);
        }
    }

    private final void readOpcode(Buffer buffer, boolean skip, int opcode) {
        readOpcodeCalls++;
        if (!skip) {
            // Opcode 1 reads one byte and decodes it with decodeCp1252; opcode 2 sets mode to 0;
            // with skip true neither has any effect.
            if (~opcode == -2) {
                decodedChar = AbstractModelRenderer.decodeCp1252(buffer.getByte(8), -19);
            } else if (~opcode == -3) {
                mode = 0;
            }
        }
    }

    public TextTagReader() {
    }

    static {
        boundedValue = new BoundedValue(52, 5);
        shortCache = new short[256];
    }
}
