/**
 * Decodes one frame's packed transforms against a FrameBase's per-slot types. The data holds a
 * skipped byte, two skipped bytes, a slot count and one flag byte per slot, with values packed
 * right after the flags. Bits 0 to 2 choose whether x, y and z are read as smart values or
 * defaulted (128 for types 3 and 10, else 0); bits 3 and 4 give the mode. Types 2 and 9 are
 * multiplied by four within 14 bits, and types 1 to 3 take the latest unclaimed type 0 slot as
 * parent. Results fill static 500-entry scratch arrays before being copied to exact-size arrays;
 * leftover data or any exception leaves zero bones.
 */
final class Skeleton {
    int boneCount;
    short[] indices;
    short[] xs;
    short[] ys;
    short[] zs;
    short[] parents;
    byte[] modes;
    FrameBase boneDefinition;
    boolean hasType5;
    boolean hasType7;
    boolean hasType8To10;
    private static short[] tempIndices;
    private static short[] tempX;
    private static short[] tempY;
    private static short[] tempZ;
    private static short[] tempParents;
    private static byte[] tempModes;

    Skeleton(byte[] data, FrameBase definition) {
        this.boneDefinition = null;
        this.boneCount = 0;
        this.hasType5 = false;
        this.hasType8To10 = false;
        this.hasType7 = false;
        this.boneDefinition = definition;

        try {
            // Flags are read from the header buffer, values from the data buffer that follows the flags
            Buffer headerBuffer = new Buffer(data);
            Buffer valueBuffer = new Buffer(data);
            headerBuffer.getUnsignedByte(255);
            headerBuffer.position += 2;
            int transformCount = headerBuffer.getUnsignedByte(255);
            int count = 0;
            int lastOrigin = -1;
            int lastUsedOrigin = -1;
            valueBuffer.position = headerBuffer.position + transformCount;

            for(int skeletonIndex = 0; skeletonIndex < transformCount; ++skeletonIndex) {
                int boneType = this.boneDefinition.frameTypes[skeletonIndex];
                if (boneType == 0) {
                    lastOrigin = skeletonIndex;
                }

                int flags = headerBuffer.getUnsignedByte(255);
                if (flags > 0) {
                    if (boneType == 0) {
                        lastUsedOrigin = skeletonIndex;
                    }

                    tempIndices[count] = (short)skeletonIndex;
                    int defaultValue = 0;
                    if (boneType == 3 || boneType == 10) {
                        defaultValue = 128;
                    }

                    int value;
                    if ((flags & 1) != 0) {
                        value = valueBuffer.getSmartUnsigned(-1);
                        tempX[count] = (short) value;
                    } else {
                        tempX[count] = (short) defaultValue;
                    }

                    if ((flags & 2) != 0) {
                        value = valueBuffer.getSmartUnsigned(-1);
                        tempY[count] = (short) value;
                    } else {
                        tempY[count] = (short) defaultValue;
                    }

                    if ((flags & 4) != 0) {
                        value = valueBuffer.getSmartUnsigned(-1);
                        tempZ[count] = (short) value;
                    } else {
                        tempZ[count] = (short) defaultValue;
                    }

                    tempModes[count] = (byte)(flags >>> 3 & 3);
                    if (boneType == 2 || boneType == 9) {
                        tempX[count] = (short)((tempX[count] << 2) & 16383);
                        tempY[count] = (short)((tempY[count] << 2) & 16383);
                        tempZ[count] = (short)((tempZ[count] << 2) & 16383);
                    }

                    tempParents[count] = -1;
                    if (boneType != 1 && boneType != 2 && boneType != 3) {
                        if (boneType == 5) {
                            this.hasType5 = true;
                        } else if (boneType == 7) {
                            this.hasType7 = true;
                        } else if (boneType == 9 || boneType == 10 || boneType == 8) {
                            this.hasType8To10 = true;
                        }
                    } else if (lastOrigin > lastUsedOrigin) {
                        tempParents[count] = (short)lastOrigin;
                        lastUsedOrigin = lastOrigin;
                    }

                    ++count;
                }
            }

            if (valueBuffer.position != data.length) {
                throw new RuntimeException();
            }

            this.boneCount = count;
            this.indices = new short[count];
            this.xs = new short[count];
            this.ys = new short[count];
            this.zs = new short[count];
            this.parents = new short[count];
            this.modes = new byte[count];

            for(int index = 0; index < count; ++index) {
                this.indices[index] = tempIndices[index];
                this.xs[index] = tempX[index];
                this.ys[index] = tempY[index];
                this.zs[index] = tempZ[index];
                this.parents[index] = tempParents[index];
                this.modes[index] = tempModes[index];
            }

        } catch (Exception e) {
            this.boneCount = 0;
            this.hasType5 = false;
            this.hasType7 = false;
        }
    }

    public static void releaseBuffers() {
        tempIndices = null;
        tempX = null;
        tempY = null;
        tempZ = null;
        tempParents = null;
        tempModes = null;
    }
    static {
        tempModes = new byte[500];
        tempParents = new short[500];
        tempIndices = new short[500];
        tempZ = new short[500];
        tempY = new short[500];
        tempX = new short[500];
    }
}
