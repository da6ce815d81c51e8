/**
 * Decodes Vorbis-style packets into signed 8-bit PCM. A setup header is read once, from group 0,
 * file 0 of the archive, into static tables: block sizes, transform twiddles, bit-reverse tables,
 * codebooks, floors, residue decoders, mappings and modes. A static LSB-first bit reader
 * (bitSource, byteOffset, bitOffset) serves both the header and every packet. Each instance splits
 * its own data into packets in readHeader. decodeAudio runs decodeBlock once per packet,
 * overlap-adding each block with the previous one and storing clamped samples. The static spectrum
 * array is swapped with the instance's previousOutput on every block, so decodes of different
 * instances share arrays through that field.
 */
final class CompressedSound extends LinkedNode {
    private static boolean headersLoaded = false;
    private static boolean[] blockFlags;
    private static byte[] bitSource;
    private static VectorCodebook[] vectorCodebooks;
    private static VorbisMapping[] mappings;
    static Codebook[] codebooks;
    private static Floor[] floors;
    private static float[] shortTwiddle3;
    private static float[] longTwiddle1;
    private static float[] shortTwiddle1;
    private static float[] shortTwiddle2;
    private static float[] longTwiddle3;
    private static float[] longTwiddle2;
    private static float[] spectrum;
    private static int shortBlockSize;
    private static int longBlockSize;
    private static int byteOffset;
    private static int bitOffset;
    private static int[] modeMappings;
    private static int[] longBitReverse;
    private static int[] shortBitReverse;
    private boolean previousSilent;
    private boolean negativeStart;
    private byte[] pcmBuffer;
    private byte[][] packets;
    private float[] previousOutput;
    private int channelCount;
    private int overlapLength;
    private int pcmLength;
    private int previousBlockSize;
    private int sampleRate;
    private int startOffset;
    private int packetIndex;
    private int pcmPosition;

    private static final void readSetupHeader(byte[] data) {
        setBitSource(data, 0);
        // Each size is stored as a 4-bit exponent, so a field of 8 gives 256 samples.
        shortBlockSize = 1 << readBits(4);
        longBlockSize = 1 << readBits(4);
        spectrum = new float[longBlockSize];

        // Precompute the transform tables for both block sizes
        for (int kind = 0; kind < 2; ++kind) {
            // For block size n, table1 holds n/4 cosine and negated sine pairs at angle 4kπ/n.
            // table2 holds n/4 pairs at (2k+1)π/(2n), and table3 holds n/8 pairs at (4k+2)π/n. For
            // n = 256 these arrays have 128, 128 and 64 floats.
            int n = kind != 0 ? longBlockSize : shortBlockSize;
            int half = n >> 1;
            int quarter = n >> 2;
            int eighth = n >> 3;
            float[] table1 = new float[half];

            for (int k = 0; k < quarter; ++k) {
                table1[2 * k] = (float)Math.cos((double)(4 * k) * 3.141592653589793D / (double) n);
                table1[2 * k + 1] = -(float)Math.sin((double)(4 * k) * 3.141592653589793D / (double) n);
            }

            float[] table2 = new float[half];

            for (int k = 0; k < quarter; ++k) {
                table2[2 * k] = (float)Math.cos((double)(2 * k + 1) * 3.141592653589793D / (double)(2 * n));
                table2[2 * k + 1] = (float)Math.sin((double)(2 * k + 1) * 3.141592653589793D / (double)(2 * n));
            }

            float[] table3 = new float[quarter];

            for (int k = 0; k < eighth; ++k) {
                table3[2 * k] = (float)Math.cos((double)(4 * k + 2) * 3.141592653589793D / (double) n);
                table3[2 * k + 1] = -(float)Math.sin((double)(4 * k + 2) * 3.141592653589793D / (double) n);
            }

            // Holds n/8 entries, each index with its bits reversed over the width
            // MathUtil.bitLength gives for n/8 - 1. The transform uses it to swap groups of eight
            // values.
            int[] bitRev = new int[eighth];
            int bits = MathUtil.bitLength(eighth - 1, (byte) -37);

            for (int k = 0; k < eighth; ++k) {
                bitRev[k] = BitOps.reverseBits(k, 0, bits);
            }

            if (kind != 0) {
                longTwiddle1 = table1;
                longTwiddle2 = table2;
                longTwiddle3 = table3;
                longBitReverse = bitRev;
            } else {
                shortTwiddle1 = table1;
                shortTwiddle2 = table2;
                shortTwiddle3 = table3;
                shortBitReverse = bitRev;
            }
        }

        // Each count is stored minus one, so a 6-bit field allows 1 to 64 entries and an 8-bit
        // field 1 to 256.
        int codebookCount = readBits(8) + 1;
        codebooks = new Codebook[codebookCount];

        for (int c = 0; c < codebookCount; ++c) {
            codebooks[c] = new Codebook();
        }

        // These entries are read and discarded
        int skippedCount = readBits(6) + 1;

        for (int r = 0; r < skippedCount; ++r) {
            readBits(16);
        }

        int floorCount = readBits(6) + 1;
        floors = new Floor[floorCount];

        for (int f = 0; f < floorCount; ++f) {
            floors[f] = new Floor();
        }

        int vectorCount = readBits(6) + 1;
        vectorCodebooks = new VectorCodebook[vectorCount];

        for (int v = 0; v < vectorCount; ++v) {
            vectorCodebooks[v] = new VectorCodebook();
        }

        int mappingCount = readBits(6) + 1;
        mappings = new VorbisMapping[mappingCount];

        for (int m = 0; m < mappingCount; ++m) {
            mappings[m] = new VorbisMapping();
        }

        int modeCount = readBits(6) + 1;
        blockFlags = new boolean[modeCount];
        modeMappings = new int[modeCount];

        // Each mode holds one block-size flag bit, two 16-bit fields that are not kept, and an
        // 8-bit index into mappings.
        for (int m = 0; m < modeCount; ++m) {
            blockFlags[m] = readBit() != 0;
            readBits(16);
            readBits(16);
            modeMappings[m] = readBits(8);
        }

        headersLoaded = true;
    }

    static final CompressedSound createFromArchive(GroupCache archive, int group, int file) {
        if (!ensureHeadersLoaded(archive)) {
            // When the shared header cannot be loaded, the archive is queried for the file, but
            // null is still returned.
            archive.hasFile(file, (byte) 101, group);
            return null;
        } else {
            byte[] data = archive.getFileData(group, -23360, file);
            return data == null ? null : new CompressedSound(data);
        }
    }

    private static final void setBitSource(byte[] data, int offset) {
        bitSource = data;
        byteOffset = offset;
        bitOffset = 0;
    }

    static final int readBit() {
        // Bits are taken from the least significant end. After bit 7 the byte offset advances and
        // bitOffset wraps back to 0.
        int bit = bitSource[byteOffset] >> bitOffset & 1;
        ++bitOffset;
        byteOffset += bitOffset >> 3;
        bitOffset &= 7;
        return bit;
    }

    private static final boolean ensureHeadersLoaded(GroupCache archive) {
        if (!headersLoaded) {
            // Once headersLoaded is true this archive read is skipped. After releaseTables clears
            // the tables the flag stays true, so the header is not read again.
            byte[] data = archive.getFileData(0, -23360, 0);
            if (data == null) {
                return false;
            }

            readSetupHeader(data);
        }

        return true;
    }

    // 21-bit mantissa, 10-bit exponent, sign in the top bit
    static final float unpackFloat(int packed) {
        int mantissa = packed & 2097151;
        int sign = packed & -2147483648;
        // The mask covers bits 21 to 30, giving a 10-bit exponent.
        int exponent = (packed & 2145386496) >> 21;
        if (sign != 0) {
            mantissa = -mantissa;
        }

        // Example: mantissa 1 with exponent field 788 gives 1.0, and with the sign bit set gives
        // -1.0.
        return (float)((double) mantissa * Math.pow(2.0D, (double)(exponent - 788)));
    }

    public static void releaseTables() {
        bitSource = null;
        codebooks = null;
        floors = null;
        vectorCodebooks = null;
        mappings = null;
        blockFlags = null;
        modeMappings = null;
        spectrum = null;
        shortTwiddle1 = null;
        shortTwiddle2 = null;
        shortTwiddle3 = null;
        longTwiddle1 = null;
        longTwiddle2 = null;
        longTwiddle3 = null;
        shortBitReverse = null;
        longBitReverse = null;
    }

    static final int readBits(int count) {
        int value = 0;
        int shift = 0;

        int chunk;
        // Values are built low bits first. Example: with bitOffset 6 and count 4, the top 2 bits
        // of the current byte become bits 0 and 1. The low 2 bits of the next byte become bits 2
        // and 3, and bitOffset ends at 2.
        for (; count >= 8 - bitOffset; count -= chunk) {
            chunk = 8 - bitOffset;
            int mask = (1 << chunk) - 1;
            value += (bitSource[byteOffset] >> bitOffset & mask) << shift;
            bitOffset = 0;
            ++byteOffset;
            shift += chunk;
        }

        // A remainder that ends inside a byte leaves byteOffset on that byte for the next read.
        if (count > 0) {
            int mask = (1 << count) - 1;
            value += (bitSource[byteOffset] >> bitOffset & mask) << shift;
            bitOffset += count;
        }

        return value;
    }

    static final CompressedSound createFromArchiveById(GroupCache archive, int index) {
        if (!ensureHeadersLoaded(archive)) {
            archive.hasFileInGroup(index, (byte) 125);
            return null;
        } else {
            byte[] data = archive.getFileByIndex(index, true);
            return data == null ? null : new CompressedSound(data);
        }
    }

    private CompressedSound(byte[] data) {
        this.readHeader(data);
    }

    private final float[] decodeBlock(int index) {
        setBitSource(this.packets[index], 0);
        // The first bit of each packet is skipped. Then the mode index uses just enough bits to
        // cover modeCount - 1.
        readBit();
        int mode = readBits(MathUtil.bitLength(modeMappings.length - 1, (byte) -37));
        boolean longBlock = blockFlags[mode];
        int blockSize = longBlock ? longBlockSize : shortBlockSize;
        int leftFlag = 0;
        int rightFlag = 0;
        if (longBlock) {
            leftFlag = readBit() != 0 ? 1 : 0;
            rightFlag = readBit() != 0 ? 1 : 0;
        }

        int halfSize = blockSize >> 1;
        int winLeftStart;
        int winLeftEnd;
        int winLeftSize;
        // A long block whose left flag is 0 gets a short slope centred at a quarter of the block.
        // For long 2048 and short 256 that spans 448 to 576, 128 samples wide. Otherwise the slope
        // covers the whole first half.
        if (longBlock && leftFlag == 0) {
            winLeftStart = (blockSize >> 2) - (shortBlockSize >> 2);
            winLeftEnd = (blockSize >> 2) + (shortBlockSize >> 2);
            winLeftSize = shortBlockSize >> 1;
        } else {
            winLeftStart = 0;
            winLeftEnd = halfSize;
            winLeftSize = blockSize >> 1;
        }

        int winRightStart;
        int winRightEnd;
        int winRightSize;
        // The right slope uses the same rule, centred at three quarters of the block. For 2048 and
        // 256 it spans 1472 to 1600.
        if (longBlock && rightFlag == 0) {
            winRightStart = blockSize - (blockSize >> 2) - (shortBlockSize >> 2);
            winRightEnd = blockSize - (blockSize >> 2) + (shortBlockSize >> 2);
            winRightSize = shortBlockSize >> 1;
        } else {
            winRightStart = halfSize;
            winRightEnd = blockSize;
            winRightSize = blockSize >> 1;
        }

        VorbisMapping mapping = mappings[modeMappings[mode]];
        int coupling = mapping.couplingStep;
        int floorIndex = mapping.floorIndices[coupling];
        // A floor that reports no curve marks the whole block as silent.
        boolean silent = !floors[floorIndex].readCurve();
        boolean silentCopy = silent;

        int k;
        for (k = 0; k < mapping.channelCount; ++k) {
            // The residue of each channel is decoded even when the block is silent, and the silent
            // flag is passed in.
            vectorCodebooks[mapping.residueIndices[k]].decodeVectors(spectrum, blockSize >> 1, silentCopy);
        }

        if (!silent) {
            coupling = mapping.couplingStep;
            floorIndex = mapping.floorIndices[coupling];
            floors[floorIndex].applyCurve(spectrum, blockSize >> 1);
        }

        if (silent) {
            // A silent block skips the transform and window, and only its upper half is zeroed.
            for (k = blockSize >> 1; k < blockSize; ++k) {
                spectrum[k] = 0.0F;
            }
        } else {
            // Inverse transform of the decoded spectrum
            k = blockSize >> 1;
            int n2 = blockSize >> 2;
            int n4 = blockSize >> 3;
            float[] spectrum = CompressedSound.spectrum;

            int n8;
            for (n8 = 0; n8 < k; ++n8) {
                // The lower half is scaled by one half. The next loop fills the upper half with
                // its mirrored negation, which the in-place passes below need as input.
                spectrum[n8] *= 0.5F;
            }

            for (n8 = k; n8 < blockSize; ++n8) {
                spectrum[n8] = -spectrum[blockSize - n8 - 1];
            }

            n8 = blockSize;
            float[] tw1 = longBlock ? longTwiddle1 : shortTwiddle1;
            float[] tw2 = longBlock ? longTwiddle2 : shortTwiddle2;
            float[] tw3 = longBlock ? longTwiddle3 : shortTwiddle3;
            int[] bitRev = longBlock ? longBitReverse : shortBitReverse;

            // The passes that follow run in place on the full-length array. They fold and rotate
            // with tw1, run log2 butterfly stages, swap groups of eight by bitRev, recombine with
            // tw3, and rotate with tw2. The last four loops unfold the result into time order.
            for (int stage = 0; stage < n2; ++stage) {
                float r = spectrum[4 * stage] - spectrum[n8 - 4 * stage - 1];
                float i = spectrum[4 * stage + 2] - spectrum[n8 - 4 * stage - 3];
                float ct = tw1[2 * stage];
                float st = tw1[2 * stage + 1];
                spectrum[n8 - 4 * stage - 1] = r * ct - i * st;
                spectrum[n8 - 4 * stage - 3] = r * st + i * ct;
            }

            for (int stage = 0; stage < n4; ++stage) {
                float r = spectrum[k + 3 + 4 * stage];
                float i = spectrum[k + 1 + 4 * stage];
                float r2 = spectrum[4 * stage + 3];
                float i2 = spectrum[4 * stage + 1];
                spectrum[k + 3 + 4 * stage] = r + r2;
                spectrum[k + 1 + 4 * stage] = i + i2;
                float ct = tw1[k - 4 - 4 * stage];
                float st = tw1[k - 3 - 4 * stage];
                spectrum[4 * stage + 3] = (r - r2) * ct - (i - i2) * st;
                spectrum[4 * stage + 1] = (i - i2) * ct + (r - r2) * st;
            }

            // There are bits - 3 butterfly stages. Each stage doubles the group count and halves
            // the span each butterfly covers.
            int bits = MathUtil.bitLength(n8 - 1, (byte) -37);

            int c;
            int halfBs;
            int stride;
            for (int k2 = 0; k2 < bits - 3; ++k2) {
                halfBs = n8 >> k2 + 2;
                stride = 8 << k2;

                for (int group = 0; group < 2 << k2; ++group) {
                    int base1 = n8 - halfBs * 2 * group;
                    int base2 = n8 - halfBs * (2 * group + 1);

                    for (int p = 0; p < n8 >> k2 + 4; ++p) {
                        int off = 4 * p;
                        float r2 = spectrum[base1 - 1 - off];
                        float i2 = spectrum[base1 - 3 - off];
                        float r3 = spectrum[base2 - 1 - off];
                        float i3 = spectrum[base2 - 3 - off];
                        spectrum[base1 - 1 - off] = r2 + r3;
                        spectrum[base1 - 3 - off] = i2 + i3;
                        float ct = tw1[p * stride];
                        float st = tw1[p * stride + 1];
                        spectrum[base2 - 1 - off] = (r2 - r3) * ct - (i2 - i3) * st;
                        spectrum[base2 - 3 - off] = (i2 - i3) * ct + (r2 - r3) * st;
                    }
                }
            }

            for (int k2 = 1; k2 < n4 - 1; ++k2) {
                c = bitRev[k2];
                // Swapping only when k2 < c makes each pair swap once, and indices that reverse to
                // themselves stay put.
                if (k2 < c) {
                    halfBs = 8 * k2;
                    stride = 8 * c;
                    float r2 = spectrum[halfBs + 1];
                    spectrum[halfBs + 1] = spectrum[stride + 1];
                    spectrum[stride + 1] = r2;
                    r2 = spectrum[halfBs + 3];
                    spectrum[halfBs + 3] = spectrum[stride + 3];
                    spectrum[stride + 3] = r2;
                    r2 = spectrum[halfBs + 5];
                    spectrum[halfBs + 5] = spectrum[stride + 5];
                    spectrum[stride + 5] = r2;
                    r2 = spectrum[halfBs + 7];
                    spectrum[halfBs + 7] = spectrum[stride + 7];
                    spectrum[stride + 7] = r2;
                }
            }

            for (int k2 = 0; k2 < k; ++k2) {
                spectrum[k2] = spectrum[2 * k2 + 1];
            }

            for (int k2 = 0; k2 < n4; ++k2) {
                spectrum[n8 - 1 - 2 * k2] = spectrum[4 * k2];
                spectrum[n8 - 2 - 2 * k2] = spectrum[4 * k2 + 1];
                spectrum[n8 - n2 - 1 - 2 * k2] = spectrum[4 * k2 + 2];
                spectrum[n8 - n2 - 2 - 2 * k2] = spectrum[4 * k2 + 3];
            }

            for (c = 0; c < n4; ++c) {
                float w1 = tw3[2 * c];
                float w2 = tw3[2 * c + 1];
                float aa = spectrum[k + 2 * c];
                float ab = spectrum[k + 2 * c + 1];
                float ba = spectrum[n8 - 2 - 2 * c];
                float bb = spectrum[n8 - 1 - 2 * c];
                float real = w2 * (aa - ba) + w1 * (ab + bb);
                spectrum[k + 2 * c] = (aa + ba + real) * 0.5F;
                spectrum[n8 - 2 - 2 * c] = (aa + ba - real) * 0.5F;
                float imag = w2 * (ab + bb) - w1 * (aa - ba);
                spectrum[k + 2 * c + 1] = (ab - bb + imag) * 0.5F;
                spectrum[n8 - 1 - 2 * c] = (-ab + bb + imag) * 0.5F;
            }

            for (int k2 = 0; k2 < n2; ++k2) {
                spectrum[k2] = spectrum[2 * k2 + k] * tw2[2 * k2] + spectrum[2 * k2 + 1 + k] * tw2[2 * k2 + 1];
                spectrum[k - 1 - k2] = spectrum[2 * k2 + k] * tw2[2 * k2 + 1] - spectrum[2 * k2 + 1 + k] * tw2[2 * k2];
            }

            for (c = 0; c < n2; ++c) {
                spectrum[n8 - n2 + c] = -spectrum[c];
            }

            for (c = 0; c < n2; ++c) {
                spectrum[c] = spectrum[n2 + c];
            }

            for (c = 0; c < n2; ++c) {
                spectrum[n2 + c] = -spectrum[n2 - c - 1];
            }

            for (c = 0; c < n2; ++c) {
                spectrum[k + c] = spectrum[n8 - c - 1];
            }

            double frac;
            float s;

            // Apply the window on the rising and falling edges
            for (c = winLeftStart; c < winLeftEnd; ++c) {
                // The window value is sin(π/2 · sin²(θ)), with θ going from 0 to π/2 across the
                // left slope. The right slope shifts θ by π/2, so the window falls back.
                frac = ((double)(c - winLeftStart) + 0.5D) / (double) winLeftSize * 0.5D;
                s = (float)Math.sin(frac * 3.141592653589793D);
                spectrum[c] *= (float)Math.sin(1.5707963267948966D * (double)s * (double)s);
            }

            for (c = winRightStart; c < winRightEnd; ++c) {
                frac = ((double)(c - winRightStart) + 0.5D) / (double) winRightSize * 0.5D;
                s = (float)Math.sin(frac * 3.141592653589793D + 1.5707963267948966D);
                spectrum[c] *= (float)Math.sin(1.5707963267948966D * (double)s * (double)s);
            }
        }

        float[] output = null;
        if (previousBlockSize > 0) {
            // Addition binds before the shift, so the length is (previous + current) / 4. The
            // first block has no predecessor and returns null; it only primes the overlap.
            output = new float[previousBlockSize + blockSize >> 2];
            int j;
            if (!previousSilent) {
                // Example: with two 256-sample blocks, output has 128 entries. It sums
                // previousOutput[128..255] with the current block's entries 0 to 127.
                for (j = 0; j < overlapLength; ++j) {
                    int src = (previousBlockSize >> 1) + j;
                    output[j] += this.previousOutput[src];
                }
            }

            if (!silent) {
                for (j = winLeftStart; j < blockSize >> 1; ++j) {
                    output[output.length - (blockSize >> 1) + j] += spectrum[j];
                }
            }
        }

        // The swap keeps this block for the next overlap and reuses the older array as the next
        // spectrum, so no new array is allocated per block.
        float[] tmp = this.previousOutput;
        this.previousOutput = spectrum;
        spectrum = tmp;
        previousBlockSize = blockSize;
        // Records how far the right slope reaches past the middle. The next call adds that many
        // samples from this block.
        overlapLength = winRightEnd - (blockSize >> 1);
        previousSilent = silent;
        return output;
    }

    final SoundSample decodeAudio(int[] sampleBudget) {
        // A budget of zero or less stops the call before any decoding. A null budget means no
        // limit.
        if (sampleBudget != null && sampleBudget[0] <= 0) {
            return null;
        } else {
            // The buffer, packet index and write position survive a budget stop, so the next call
            // resumes at the same packet.
            if (this.pcmBuffer == null) {
                this.previousBlockSize = 0;
                this.previousOutput = new float[longBlockSize];
                this.pcmBuffer = new byte[this.pcmLength];
                this.pcmPosition = 0;
                this.packetIndex = 0;
            }

            while (this.packetIndex < this.packets.length) {
                if (sampleBudget != null && sampleBudget[0] <= 0) {
                    return null;
                }

                float[] block = this.decodeBlock(this.packetIndex);
                if (block != null) {
                    int pos = this.pcmPosition;
                    int length = block.length;
                    // Output that would run past the declared PCM length is cut off.
                    if (length > this.pcmLength - pos) {
                        length = this.pcmLength - pos;
                    }

                    for (int j = 0; j < length; ++j) {
                        int sample = (int)(128.0F + block[j] * 128.0F);
                        // Clamp to the 0..255 range
                        if ((sample & -256) != 0) {
                            // Example: 1.5 gives 320, which becomes -1 and is stored as 127. A
                            // value below 0 becomes 0 and is stored as -128.
                            sample = ~sample >> 31;
                        }

                        this.pcmBuffer[pos++] = (byte)(sample - 128);
                    }

                    if (sampleBudget != null) {
                        // The shared budget is reduced by the samples written, so several sounds
                        // can draw from one counter.
                        sampleBudget[0] -= pos - this.pcmPosition;
                    }

                    this.pcmPosition = pos;
                }

                ++this.packetIndex;
            }

            // Clearing pcmBuffer makes the next call decode from the first packet again.
            this.previousOutput = null;
            byte[] pcm = this.pcmBuffer;
            this.pcmBuffer = null;
            return new SoundSample(this.sampleRate, pcm, this.channelCount, this.startOffset, this.negativeStart);
        }
    }

    private final void readHeader(byte[] data) {
        Buffer reader = new Buffer(data);
        sampleRate = reader.getInt((byte) 116);
        pcmLength = reader.getInt((byte) 118);
        channelCount = reader.getInt((byte) 117);
        startOffset = reader.getInt((byte) 124);
        // A negative stored value means the start is negative: the bitwise complement gives its
        // size, so -1 becomes 0 with negativeStart set.
        if (startOffset < 0) {
            startOffset = ~startOffset;
            negativeStart = true;
        }

        int packetCount = reader.getInt((byte) 126);
        packets = new byte[packetCount][];

        for (int p = 0; p < packetCount; ++p) {
            int size = 0;

            int part;
            // Each packet size is a run of bytes summed until one is below 255. So 255, 255, 10
            // gives 520, and 255, 0 gives 255.
            do {
                part = reader.getUnsignedByte(255);
                size += part;
            } while (part >= 255);

            byte[] packet = new byte[size];
            reader.getBytes(size, 0, packet, 12050);
            packets[p] = packet;
        }

    }
}
