/**
 * Reads a partition layout from the CompressedSound bit reader and uses it to add decoded vectors
 * into an output array. The constructor reads the covered range, partition size, class count, a
 * classifying codebook and, per class, up to eight codebook indices, one per pass. decodeVectors
 * zeroes output, then over eight passes decodes partition classes on the first pass and adds each
 * partition's vectors, interleaved or in order as sequenceFlag says.
 */
final class VectorCodebook {
    private int deltaValue;
    private int classCount;
    private int lookupType;
    private int minValue;
    private int maxValue;
    /**
     * Read before the constructor body, since field initializers run first; 0 selects interleaved
     * placement.
     */
    private int sequenceFlag = CompressedSound.readBits(16);
    private int[] valueTable;

    VectorCodebook() {
        minValue = CompressedSound.readBits(24);
        maxValue = CompressedSound.readBits(24);
        // Stored plus one, so 0 in the stream means partitions of size 1.
        deltaValue = CompressedSound.readBits(24) + 1;
        classCount = CompressedSound.readBits(6) + 1;
        lookupType = CompressedSound.readBits(8);

        int[] classCodes = new int[classCount];
        for (int ix = 0; ix < classCount; ix++) {
            // Each class code has three low bits always and five high bits only when the flag bit
            // is set: lower 5 with high 3 gives 29.
            int bits = 0;
            int lower = CompressedSound.readBits(3);
            boolean hasHighBits = (CompressedSound.readBit() != 0);
            if (hasHighBits) {
                bits = CompressedSound.readBits(5);
            }
            classCodes[ix] = bits << 3 | lower;
        }
        valueTable = new int[classCount * 8];
        // Entry class * 8 + pass holds a codebook index when bit pass of the class code is set,
        // else -1, which makes that pass skip the class. Code 29 (binary 11101) fills passes 0, 2,
        // 3 and 4.
        for (int ix = 0; ix < classCount * 8; ix++) {
            valueTable[ix] = ((classCodes[ix >> 3] & 1 << (ix & 7)) != 0) ? CompressedSound.readBits(8) : -1;
        }
    }

    final void decodeVectors(float[] output, int count, boolean skip) {
        for (int ix = 0; ix < count; ix++) {
            output[ix] = 0.0F;
        }
        if (!skip) {
            int dimensions = CompressedSound.codebooks[lookupType].dimensions;
            // Whole partitions only: a range of 0 to 100 with size 32 gives 3, leaving the tail
            // untouched.
            int partCount = (maxValue - minValue) / deltaValue;
            int[] partCodes = new int[partCount];
            for (int slot = 0; slot < 8; slot++) {
                int partIndex = 0;
                while (partIndex < partCount) {
                    if (slot == 0) {
                        int code = CompressedSound.codebooks[lookupType].decodeScalar();
                        // One classifier value packs dimensions class numbers in base classCount,
                        // last digit for the last partition: classCount 4, dimensions 2 and code 9
                        // give classes 2 and 1.
                        for (int digit = dimensions - 1; digit >= 0; digit--) {
                            if (partIndex + digit < partCount) {
                                partCodes[partIndex + digit] = code % classCount;
                            }
                            code /= classCount;
                        }
                    }
                    for (int ix = 0; ix < dimensions; ix++) {
                        int classValue = partCodes[partIndex];
                        int bookIndex = valueTable[classValue * 8 + slot];
                        if (bookIndex >= 0) {
                            int offset = minValue + partIndex * deltaValue;
                            Codebook codebook = CompressedSound.codebooks[bookIndex];
                            // Interleaved placement puts element m at offset + k + m * step; size
                            // 8 with a two-dimensional book puts paired elements 4 apart.
                            if (sequenceFlag == 0) {
                                int step = deltaValue / codebook.dimensions;
                                for (int k = 0; k < step; k++) {
                                    float[] vec = codebook.decodeVector();
                                    for (int m = 0; m < codebook.dimensions; m++) {
                                        output[offset + k + m * step] += vec[m];
                                    }
                                }
                            } else {
                                int pos = 0;
                                while (pos < deltaValue) {
                                    float[] vec = codebook.decodeVector();
                                    for (int n = 0; n < codebook.dimensions; n++) {
                                        output[offset + pos] += vec[n];
                                        pos++;
                                    }
                                }
                            }
                        }
                        // Advancing inside the dimension loop lets one classifier value cover
                        // dimensions partitions on every pass, and the check stops at the last
                        // partition.
                        partIndex++;
                        if (partIndex >= partCount) {
                            break;
                        }
                    }
                }
            }
        }
    }
}
