// Plays a SoundSample into a mix buffer with volume ramps, panning and looping.
// Positions are fixed point with 8 fractional bits; stereo output is interleaved left/right.
final class SamplePlayer extends AudioStream {
    // bounce between the loop points instead of wrapping around
    private boolean looping;
    /**
     * First loop sample index; it is multiplied by 256 (shifted left 8) to compare with position.
     * With loopEnd it defines the span that advance and mix wrap or bounce within; when loopEnd is
     * not above loopStart, looping is turned off.
     */
    private int loopStart;
    /**
     * Loop end sample index, exclusive: forward wrapping and bouncing keep position below loopEnd
     * << 8, and samples[loopEnd - 1] is the last sample inside the loop.
     */
    private int loopEnd;
    /**
     * Source step per output frame, in the same fixed point as position, so 256 reads one source
     * sample per frame and 512 plays at double speed; the sign is the play direction, which
     * setRate keeps and each bounce flips.
     */
    private int rate;
    // Integer.MIN_VALUE while fading out before the stream is unlinked
    private int targetVolume;
    /**
     * Pan fed to getLeftVolume and getRightVolume: 8192 gives both channels the full volume, 0 and
     * 16384 put about 1.41 times the volume on one side and none on the other, and any negative
     * value gives full volume left and its negation right.
     */
    private int pan;
    /**
     * Fixed-point read position into the sample array; setPosition and the end checks leave it at
     * -1 or samples.length << 8 once playback has run off either end.
     */
    private int position;
    /**
     * Mono gain used by the mono mix routines; a gain of 64 puts each signed byte sample into the
     * output multiplied by 256.
     */
    private int volume;
    /**
     * Left channel gain used in stereo mode, derived from volume and pan; the stereo mix routines
     * store the ramped value back here.
     */
    private int leftVolume;
    private int rightVolume;
    /**
     * Per-frame changes applied to volume, leftVolume and rightVolume while rampRemaining is
     * positive; rampTo, fadeOut and stepRamp set them.
     */
    private int volumeStep;
    private int leftVolumeStep;
    private int rightVolumeStep;
    /**
     * Output frames left in the current ramp, zero when the gains are constant; mixForward and
     * mixBackward lower it by the frames they mix, and advance lowers it by its count.
     */
    private int rampRemaining;
    /**
     * Loop passes: a negative value loops forever, zero plays through to the end of the sample,
     * and a positive value counts the wraps, or the reflections in bounce mode, still allowed
     * before playback runs on to the end.
     */
    private int loopCount;

    /**
     * Adds linearly interpolated mono output, starting at the fixed-point position and stepping by
     * rate, into out from outPos up to outEnd, stopping early once position reaches sourceEnd.
     * Returns the next output index and stores the final position in vb. For the last sample
     * before sourceEnd the following sample comes from last, so callers pass the sample that comes
     * next in play order, or 0 at the true end of the data.
     */
    private static final int mixMonoForwardInterp(int unused1, int unused2, byte[] in, int[] out, int position, int outPos, int vol,
                                                  int unused3, int outEnd, int sourceEnd, SamplePlayer vb, int rate, int last) {
        int end;
        // Frames that can still read in[index + 1] inside the bound: the ceiling of (sourceEnd -
        // 256 - position) / rate. With sourceEnd 2560, position 2100 and rate 100 this gives 303 /
        // 100 = 3 frames, at positions 2100, 2200 and 2300. A zero rate never moves, so the whole
        // buffer is filled.
        if (rate == 0 || (end = outPos + (sourceEnd - position + rate - 257) / rate) > outEnd) {
            end = outEnd;
        }
        while (outPos < end) {
            int index = position >> 8;
            int sample = in[index];
            // The sample is scaled by 256 and moved toward the next sample by the 8-bit fraction,
            // then scaled by vol over 64; samples 10 and 20 at fraction 128 with vol 64 give (2560
            // + 1280) * 64 >> 6 = 3840.
            out[outPos++] += ((sample << 8) + (in[index + 1] - sample) * (position & 255)) * vol >> 6;
            position += rate;
        }
        // Remaining frames until position reaches sourceEnd, rounded up; continuing the example,
        // position 2400 gives 259 / 100 = 2 frames, at 2400 and 2500, both interpolating toward
        // last.
        if (rate == 0 || (end = outPos + (sourceEnd - position + rate - 1) / rate) > outEnd) {
            end = outEnd;
        }
        int next = last;
        while (outPos < end) {
            int index = position >> 8;
            int sample = in[index];
            out[outPos++] += ((sample << 8) + (next - sample) * (position & 255)) * vol >> 6;
            position += rate;
        }
        // The caller reads this moved position back to decide whether a loop or sample boundary
        // was crossed.
        vb.position = position;
        return outPos;
    }

    /**
     * Left gain for a volume and pan: full volume for a negative pan, otherwise volume times the
     * square root of (16384 - pan) / 8192, rounded. Paired with getRightVolume the squared gains
     * add up to about twice the squared volume; volume 64 at pan 4096 gives 78 here and 45 on the
     * right.
     */
    private static final int getLeftVolume(int volume, int pan) {
        if (pan < 0) {
            return volume;
        }
        return (int) (Math.sqrt((double) ((16384 - pan) * (1 / 8192.0))) * (double) volume + 0.5);
    }

    /**
     * Backward stereo counterpart of the interpolated ramp mixer: each frame blends in[index - 1]
     * toward in[index] by the fraction, adds the result to the interleaved left and right slots
     * with the current gains, and steps both gains. It stops at outEnd or when position falls
     * below sourceEnd, which is the lower bound here; last stands in for the sample below that
     * bound.
     */
    private static final int mixStereoBackwardInterpRamp(int unused1, int unused2, byte[] in, int[] out, int position, int newOutPos,
                                                         int left, int right, int leftStep, int rightStep, int unused3, int outEnd,
                                                         int sourceEnd, SamplePlayer vb, int rate, int last) {
        // Subtracting the step times the start frame here and adding it back times the end frame
        // below advances the mono gain, which this routine does not apply, by exactly the number
        // of frames mixed.
        vb.volume -= vb.volumeStep * newOutPos;
        int end;
        // With a negative rate this counts the frames whose index - 1 stays at or above sourceEnd
        // >> 8, that is, positions at or above sourceEnd + 256. With sourceEnd 512, position 1000
        // and rate -200 it gives -432 / -200 = 2 frames, at 1000 and 800.
        if (rate == 0 || (end = newOutPos + (sourceEnd + 256 - position + rate) / rate) > outEnd) {
            end = outEnd;
        }
        // From here the index counts interleaved ints, two per frame; it is halved again before
        // returning.
        newOutPos <<= 1;
        for (end <<= 1; newOutPos < end; position += rate) {
            int index = position >> 8;
            int first = in[index - 1];
            int mixed = (first << 8) + (in[index] - first) * (position & 255);
            out[newOutPos++] += mixed * left >> 6;
            left += leftStep;
            out[newOutPos++] += mixed * right >> 6;
            right += rightStep;
        }
        // Frames until position drops below sourceEnd itself; in the example, position 600 gives
        // -288 / -200 = 1 frame, which blends last toward in[2].
        if (rate == 0 || (end = (newOutPos >> 1) + (sourceEnd - position + rate) / rate) > outEnd) {
            end = outEnd;
        }
        end <<= 1;
        // last plays the role of in[index - 1] once that index would fall below the bound.
        int prev = last;
        while (newOutPos < end) {
            int index = position >> 8;
            int sample = in[index];
            int mixed = (prev << 8) + (sample - prev) * (position & 255);
            out[newOutPos++] += mixed * left >> 6;
            left += leftStep;
            out[newOutPos++] += mixed * right >> 6;
            right += rightStep;
            position += rate;
        }
        newOutPos >>= 1;
        vb.volume += vb.volumeStep * newOutPos;

        vb.leftVolume = left;
        vb.rightVolume = right;
        vb.position = position;
        return newOutPos;
    }

    /**
     * Ramped stereo copy with no interpolation, used only when rate is 256 and position has no
     * fraction, so each output frame takes exactly one source sample. It mixes up to outEnd or to
     * the last sample before sourceEnd, steps both channel gains every frame, and stores the gains
     * and the whole-sample position back in vb.
     */
    private static final int mixStereoForwardNearestRamp(int unused1, byte[] in, int[] out, int position, int newOutPos, int left,
                                                         int right, int leftStep, int rightStep, int unused2, int outEnd, int sourceEnd,
                                                         SamplePlayer vb) {
        int index = position >> 8;
        int end = sourceEnd >> 8;

        // Gains are multiplied by 4 because sample * gain * 4 equals the interpolated form (sample
        // << 8) * gain >> 6 at zero fraction; sample 10 with gain 64 gives 2560 either way. They
        // are divided by 4 again when stored.
        left <<= 2;
        right <<= 2;
        leftStep <<= 2;
        rightStep <<= 2;

        // One frame per remaining source sample: end becomes the output index at which index would
        // reach sourceEnd >> 8, clamped to outEnd.
        if ((end += newOutPos - index) > outEnd) {
            end = outEnd;
        }

        // The mono gain is advanced here by the whole frame count so it matches the channel gains
        // after the loop.
        vb.volume += vb.volumeStep * (end - newOutPos);

        // Each pass writes four frames, eight ints; taking 6 off the even interleaved end keeps
        // newOutPos + 7 below it, and the tail loop finishes the last up to three frames.
        for (newOutPos <<= 1, end <<= 1, end -= 6; newOutPos < end; ) {
            byte sample = in[index++];
            out[newOutPos++] += sample * left;
            left += leftStep;
            out[newOutPos++] += sample * right;
            right += rightStep;
            sample = in[index++];
            out[newOutPos++] += sample * left;
            left += leftStep;
            out[newOutPos++] += sample * right;
            right += rightStep;
            sample = in[index++];
            out[newOutPos++] += sample * left;
            left += leftStep;
            out[newOutPos++] += sample * right;
            right += rightStep;
            sample = in[index++];
            out[newOutPos++] += sample * left;
            left += leftStep;
            out[newOutPos++] += sample * right;
            right += rightStep;
        }

        for (end += 6; newOutPos < end; ) {
            byte sample = in[index++];
            out[newOutPos++] += sample * left;
            left += leftStep;
            out[newOutPos++] += sample * right;
            right += rightStep;
        }

        // Position is rebuilt from the whole-sample index, which keeps the zero fraction this path
        // depends on.
        vb.leftVolume = left >> 2;
        vb.rightVolume = right >> 2;
        vb.position = index << 8;
        newOutPos >>= 1;
        return newOutPos;
    }

    /**
     * Mono copy without interpolation for rate 256 at a whole-sample position: adds in[index] *
     * vol * 4 to each output slot until outEnd or sourceEnd >> 8, four slots per pass with a tail
     * loop for the rest, and stores the whole-sample position back in vb.
     */
    private static final int mixMonoForwardNearest(byte[] in, int[] out, int position, int newOutPos, int vol, int unused,
                                                   int outEnd, int sourceEnd, SamplePlayer vb) {
        int index = position >> 8;
        int end = sourceEnd >> 8;

        vol <<= 2;

        if ((end += newOutPos - index) > outEnd) {
            end = outEnd;
        }
        for (end -= 3; newOutPos < end; ) {
            out[newOutPos++] += in[index++] * vol;
            out[newOutPos++] += in[index++] * vol;
            out[newOutPos++] += in[index++] * vol;
            out[newOutPos++] += in[index++] * vol;
        }

        for (end += 3; newOutPos < end; ) {
            byte sample = in[index++];
            out[newOutPos++] += sample * vol;
        }
        vb.position = index << 8;
        return newOutPos;
    }

    /**
     * Stereo form of mixMonoForwardInterp with constant gains: the same two phases, first reading
     * in[index + 1] and then last, but each blended value is added to an interleaved left and
     * right pair. Returns the frame index reached.
     */
    private static final int mixStereoForwardInterp(int unused1, int unused2, byte[] in, int[] out, int position, int newOutPos,
                                                    int left, int right, int unused3, int outEnd, int sourceEnd, SamplePlayer vb,
                                                    int rate, int last) {
        int end;
        if (rate == 0 || (end = newOutPos + (sourceEnd - position + rate - 257) / rate) > outEnd) {
            end = outEnd;
        }

        for (newOutPos <<= 1, end <<= 1; newOutPos < end; position += rate) {
            int index = position >> 8;
            int first = in[index];
            int mixed = (first << 8) + (in[index + 1] - first) * (position & 255);
            out[newOutPos++] += mixed * left >> 6;
            out[newOutPos++] += mixed * right >> 6;
        }

        if (rate == 0 || (end = (newOutPos >> 1) + (sourceEnd - position + rate - 1) / rate) > outEnd) {
            end = outEnd;
        }

        end <<= 1;
        int next = last;
        while (newOutPos < end) {
            int index = position >> 8;
            int sample = in[index];
            int mixed = (sample << 8) + (next - sample) * (position & 255);
            out[newOutPos++] += mixed * left >> 6;
            out[newOutPos++] += mixed * right >> 6;
            position += rate;
        }

        vb.position = position;
        newOutPos >>= 1;
        return newOutPos;
    }

    /**
     * Ramped form of mixStereoForwardInterp: left and right move by their steps after each frame,
     * and the final gains, the mono gain advanced by the frames mixed, and the position are
     * written back to vb.
     */
    private static final int mixStereoForwardInterpRamp(int unused1, int unused2, byte[] in, int[] out, int position,
                                                        int newOutPos, int left, int right, int leftStep, int rightStep,
                                                        int unused3, int outEnd, int sourceEnd, SamplePlayer vb, int rate, int last) {
        vb.volume -= vb.volumeStep * newOutPos;
        int end;
        if (rate == 0 || (end = newOutPos + (sourceEnd - position + rate - 257) / rate) > outEnd) {
            end = outEnd;
        }
        newOutPos <<= 1;
        for (end <<= 1; newOutPos < end; position += rate) {
            int index = position >> 8;
            int first = in[index];
            int mixed = (first << 8) + (in[index + 1] - first) * (position & 255);
            out[newOutPos++] += mixed * left >> 6;
            left += leftStep;
            out[newOutPos++] += mixed * right >> 6;
            right += rightStep;
        }
        if (rate == 0 || (end = (newOutPos >> 1) + (sourceEnd - position + rate - 1) / rate) > outEnd) {
            end = outEnd;
        }
        end <<= 1;
        int next = last;
        while (newOutPos < end) {
            int index = position >> 8;
            int sample = in[index];
            int mixed = (sample << 8) + (next - sample) * (position & 255);
            out[newOutPos++] += mixed * left >> 6;
            left += leftStep;
            out[newOutPos++] += mixed * right >> 6;
            right += rightStep;
            position += rate;
        }
        newOutPos >>= 1;
        vb.volume += vb.volumeStep * newOutPos;

        vb.leftVolume = left;
        vb.rightVolume = right;
        vb.position = position;
        return newOutPos;
    }

    /**
     * Mono copy for rate -256 at a whole-sample position, walking index down from position >> 8 to
     * sourceEnd >> 8 inclusive, one output slot per source sample.
     */
    private static final int mixMonoBackwardNearest(byte[] in, int[] out, int position, int newOutPos, int vol, int unused,
                                                    int outEnd, int sourceEnd, SamplePlayer vb) {
        int index = position >> 8;
        int end = sourceEnd >> 8;

        vol <<= 2;

        // Frames available are index - (sourceEnd >> 8) + 1; with index 9 and sourceEnd 512 that
        // is 8 frames, reading in[9] down to in[2].
        if ((end = newOutPos - (end - 1 - index)) > outEnd) {
            end = outEnd;
        }
        for (end -= 3; newOutPos < end; ) {
            out[newOutPos++] += in[index--] * vol;
            out[newOutPos++] += in[index--] * vol;
            out[newOutPos++] += in[index--] * vol;
            out[newOutPos++] += in[index--] * vol;
        }

        for (end += 3; newOutPos < end; newOutPos++) {
            byte sample = in[index--];
            out[newOutPos] += sample * vol;
        }
        // index has already stepped past the last sample read, so the stored position is one whole
        // sample below it.
        vb.position = index << 8;
        return newOutPos;
    }

    /**
     * Backward mono interpolation at constant volume: each frame blends in[index - 1] toward
     * in[index] while position is at least sourceEnd + 256, then uses last as the lower sample
     * until position drops below sourceEnd, with the same counts as mixStereoBackwardInterpRamp.
     */
    private static final int mixMonoBackwardInterp(int unused1, int unused2, byte[] in, int[] out, int position, int newOutPos,
                                                   int vol, int unused3, int outEnd, int sourceEnd, SamplePlayer vb, int rate, int last) {
        int end;
        if (rate == 0 || (end = newOutPos + (sourceEnd + 256 - position + rate) / rate) > outEnd) {
            end = outEnd;
        }
        while (newOutPos < end) {
            int index = position >> 8;
            int first = in[index - 1];
            out[newOutPos++] += ((first << 8) + (in[index] - first) * (position & 255)) * vol >> 6;
            position += rate;
        }
        if (rate == 0 || (end = newOutPos + (sourceEnd - position + rate) / rate) > outEnd) {
            end = outEnd;
        }
        int prev = last;
        int r = rate;
        while (newOutPos < end) {
            int index = position >> 8;
            out[newOutPos++] += ((prev << 8) + (in[index] - prev) * (position & 255)) * vol >> 6;
            position += r;
        }
        vb.position = position;
        return newOutPos;
    }

    /**
     * Ramped stereo backward copy for rate -256 at a whole-sample position: same bounds as
     * mixMonoBackwardNearest, with per-frame left and right gain steps scaled by 4 as in
     * mixStereoForwardNearestRamp.
     */
    private static final int mixStereoBackwardNearestRamp(int unused1, byte[] in, int[] out, int position, int newOutPos,
                                                          int left, int right, int leftStep, int rightStep, int unused2, int outEnd, int sourceEnd,
                                                          SamplePlayer vb) {
        int index = position >> 8;
        int end = sourceEnd >> 8;

        left <<= 2;
        right <<= 2;
        leftStep <<= 2;
        rightStep <<= 2;
        if ((end = newOutPos - (end - 1 - index)) > outEnd) {
            end = outEnd;
        }
        vb.volume += vb.volumeStep * (end - newOutPos);
        for (newOutPos <<= 1, end <<= 1, end -= 6; newOutPos < end; ) {
            byte sample = in[index--];
            out[newOutPos++] += sample * left;
            left += leftStep;
            out[newOutPos++] += sample * right;
            right += rightStep;
            sample = in[index--];
            out[newOutPos++] += sample * left;
            left += leftStep;
            out[newOutPos++] += sample * right;
            right += rightStep;
            sample = in[index--];
            out[newOutPos++] += sample * left;
            left += leftStep;
            out[newOutPos++] += sample * right;
            right += rightStep;
            sample = in[index--];
            out[newOutPos++] += sample * left;
            left += leftStep;
            out[newOutPos++] += sample * right;
            right += rightStep;
        }
        // Each tail pass writes one frame: the inner increment moves to the right slot and the
        // loop increment moves past it.
        for (end += 6; newOutPos < end; newOutPos++) {
            byte sample = in[index--];
            out[newOutPos++] += sample * left;
            left += leftStep;
            out[newOutPos] += sample * right;
            right += rightStep;
        }
        vb.leftVolume = left >> 2;
        vb.rightVolume = right >> 2;
        vb.position = index << 8;
        newOutPos >>= 1;
        return newOutPos;
    }

    /**
     * Backward mono interpolation with a volume ramp: vol moves by volumeStep after every frame,
     * while the stereo channel gains, which are not applied here, are advanced in bulk by the
     * number of frames mixed.
     */
    private static final int mixMonoBackwardInterpRamp(int unused1, int unused2, byte[] in, int[] out, int position, int newOutPos,
                                                       int vol, int volumeStep, int unused3, int outEnd, int sourceEnd, SamplePlayer vb, int rate, int last) {
        // Paired with the additions after the loops, this nets out to step times frames mixed
        // without keeping the start index.
        vb.leftVolume -= vb.leftVolumeStep * newOutPos;
        vb.rightVolume -= vb.rightVolumeStep * newOutPos;
        int end;
        if (rate == 0 || (end = newOutPos + (sourceEnd + 256 - position + rate) / rate) > outEnd) {
            end = outEnd;
        }
        while (newOutPos < end) {
            int index = position >> 8;
            int first = in[index - 1];
            out[newOutPos++] += ((first << 8) + (in[index] - first) * (position & 255)) * vol >> 6;
            vol += volumeStep;
            position += rate;
        }
        if (rate == 0 || (end = newOutPos + (sourceEnd - position + rate) / rate) > outEnd) {
            end = outEnd;
        }
        int prev = last;
        int r = rate;
        while (newOutPos < end) {
            int index = position >> 8;
            out[newOutPos++] += ((prev << 8) + (in[index] - prev) * (position & 255)) * vol >> 6;
            vol += volumeStep;
            position += r;
        }
        vb.leftVolume += vb.leftVolumeStep * newOutPos;
        vb.rightVolume += vb.rightVolumeStep * newOutPos;
        vb.volume = vol;
        vb.position = position;
        return newOutPos;
    }

    /**
     * Ramped mono backward copy for rate -256 at a whole-sample position; vol and its step are
     * scaled by 4 to match the interpolated paths, and the stored gain is scaled back.
     */
    private static final int mixMonoBackwardNearestRamp(byte[] in, int[] out, int position, int newOutPos, int vol,
                                                        int volumeStep, int unused, int outEnd, int sourceEnd, SamplePlayer vb) {
        int index = position >> 8;
        int end = sourceEnd >> 8;

        vol <<= 2;
        volumeStep <<= 2;

        if ((end = newOutPos - (end - 1 - index)) > outEnd) {
            end = outEnd;
        }

        // The channel gains are advanced up front by the frame count, since the loop ramps only
        // the mono gain.
        vb.leftVolume += vb.leftVolumeStep * (end - newOutPos);
        vb.rightVolume += vb.rightVolumeStep * (end - newOutPos);

        for (end -= 3; newOutPos < end; ) {
            out[newOutPos++] += in[index--] * vol;
            vol += volumeStep;
            out[newOutPos++] += in[index--] * vol;
            vol += volumeStep;
            out[newOutPos++] += in[index--] * vol;
            vol += volumeStep;
            out[newOutPos++] += in[index--] * vol;
            vol += volumeStep;
        }

        for (end += 3; newOutPos < end; ) {
            out[newOutPos++] += in[index--] * vol;
            vol += volumeStep;
        }
        vb.volume = vol >> 2;
        vb.position = index << 8;
        return newOutPos;
    }

    /**
     * Constant-gain stereo copy for rate 256 at a whole-sample position: one source sample per
     * frame into both interleaved slots, four frames per pass, with gains scaled by 4 for the same
     * reason as in mixStereoForwardNearestRamp.
     */
    private static final int mixStereoForwardNearest(int unused1, byte[] in, int[] out, int position, int outPos, int left,
                                                     int right, int unused2, int outEnd, int sourceEnd, SamplePlayer vb) {
        int index = position >> 8;
        int end = sourceEnd >> 8;

        left <<= 2;
        right <<= 2;
        if ((end += outPos - index) > outEnd) {
            end = outEnd;
        }
        // newOutPos and limit count interleaved ints; limit is lowered by 6 so that an eight-int
        // pass cannot run past it.
        int newOutPos = outPos << 1;
        int limit = end << 1;
        limit -= 6;

        while (newOutPos < limit) {
            byte sample = in[index++];
            out[newOutPos++] += sample * left;
            out[newOutPos++] += sample * right;
            sample = in[index++];
            out[newOutPos++] += sample * left;
            out[newOutPos++] += sample * right;
            sample = in[index++];
            out[newOutPos++] += sample * left;
            out[newOutPos++] += sample * right;
            sample = in[index++];
            out[newOutPos++] += sample * left;
            out[newOutPos++] += sample * right;
        }

        for (limit += 6; newOutPos < limit; ) {
            byte sample = in[index++];
            out[newOutPos++] += sample * left;
            out[newOutPos++] += sample * right;
        }
        vb.position = index << 8;
        newOutPos >>= 1;
        return newOutPos;
    }

    /**
     * Constant-gain stereo backward interpolation, with the same two phases and bounds as
     * mixStereoBackwardInterpRamp.
     */
    private static final int mixStereoBackwardInterp(int unused1, int unused2, byte[] in, int[] out, int position, int newOutPos,
                                                     int left, int right, int unused3, int outEnd, int sourceEnd, SamplePlayer vb,
                                                     int rate, int last) {
        int end;
        if (rate == 0 || (end = newOutPos + (sourceEnd + 256 - position + rate) / rate) > outEnd) {
            end = outEnd;
        }
        for (newOutPos <<= 1, end <<= 1; newOutPos < end; position += rate) {
            int index = position >> 8;
            int first = in[index - 1];
            int mixed = (first << 8) + (in[index] - first) * (position & 255);
            out[newOutPos++] += mixed * left >> 6;
            out[newOutPos++] += mixed * right >> 6;
        }
        if (rate == 0 || (end = (newOutPos >> 1) + (sourceEnd - position + rate) / rate) > outEnd) {
            end = outEnd;
        }
        end <<= 1;
        int prev = last;
        while (newOutPos < end) {
            int index = position >> 8;
            int sample = in[index];
            int mixed = (prev << 8) + (sample - prev) * (position & 255);
            out[newOutPos++] += mixed * left >> 6;
            out[newOutPos++] += mixed * right >> 6;
            position += rate;
        }
        vb.position = position;
        newOutPos >>= 1;
        return newOutPos;
    }

    /**
     * Forward mono interpolation with a volume ramp; the bounds are those of mixMonoForwardInterp,
     * and the channel gains are moved by their steps times the frames mixed so all three gains
     * stay aligned.
     */
    private static final int mixMonoForwardInterpRamp(int unused1, int unused2, byte[] in, int[] out, int position, int newOutPos,
                                                      int vol, int volumeStep, int unused3, int outEnd, int sourceEnd, SamplePlayer vb, int rate, int last) {
        vb.leftVolume -= vb.leftVolumeStep * newOutPos;
        vb.rightVolume -= vb.rightVolumeStep * newOutPos;

        int end;
        if (rate == 0 || (end = newOutPos + (sourceEnd - position + rate - 257) / rate) > outEnd) {
            end = outEnd;
        }
        while (newOutPos < end) {
            int index = position >> 8;
            int first = in[index];
            out[newOutPos++] += ((first << 8) + (in[index + 1] - first) * (position & 255)) * vol >> 6;
            vol += volumeStep;
            position += rate;
        }
        if (rate == 0 || (end = newOutPos + (sourceEnd - position + rate - 1) / rate) > outEnd) {
            end = outEnd;
        }
        int next = last;
        while (newOutPos < end) {
            int index = position >> 8;
            int sample = in[index];
            out[newOutPos++] += ((sample << 8) + (next - sample) * (position & 255)) * vol >> 6;
            vol += volumeStep;
            position += rate;
        }
        vb.leftVolume += vb.leftVolumeStep * newOutPos;
        vb.rightVolume += vb.rightVolumeStep * newOutPos;
        vb.volume = vol;
        vb.position = position;
        return newOutPos;
    }

    /**
     * Returns null when the sound has no sample array or an empty one, so a player always has at
     * least one sample when it reads samples.length or computes positions.
     */
    static final SamplePlayer create(SoundSample sound, int rate, int targetVolume, int pan) {
        if (sound.samples != null) {
            if (sound.samples.length == 0) {
                return null;
            }
            return new SamplePlayer(sound, rate, targetVolume, pan);
        }
        return null;
    }

    /**
     * Constant-gain stereo backward copy for rate -256 at a whole-sample position, reading
     * in[index] downward to sourceEnd >> 8 inclusive into interleaved pairs.
     */
    private static final int mixStereoBackwardNearest(int unused1, byte[] in, int[] out, int position, int newOutPos, int left,
                                                      int right, int unused2, int outEnd, int sourceEnd, SamplePlayer vb) {
        int index = position >> 8;
        int end = sourceEnd >> 8;

        left <<= 2;
        right <<= 2;
        if ((end = newOutPos - (end - 1 - index)) > outEnd) {
            end = outEnd;
        }
        newOutPos <<= 1;
        int limit = end << 1;
        limit -= 6;

        while (newOutPos < limit) {
            byte sample = in[index--];
            out[newOutPos++] += sample * left;
            out[newOutPos++] += sample * right;
            sample = in[index--];
            out[newOutPos++] += sample * left;
            out[newOutPos++] += sample * right;
            sample = in[index--];
            out[newOutPos++] += sample * left;
            out[newOutPos++] += sample * right;
            sample = in[index--];
            out[newOutPos++] += sample * left;
            out[newOutPos++] += sample * right;
        }

        for (limit += 6; newOutPos < limit; ) {
            byte sample = in[index--];
            out[newOutPos++] += sample * left;
            out[newOutPos++] += sample * right;
        }

        vb.position = index << 8;
        newOutPos >>= 1;
        return newOutPos;
    }

    /**
     * Right gain: volume times the square root of pan / 8192, rounded, so pan 8192 gives full
     * volume and 16384 about 1.41 times it; a negative pan yields the negated volume.
     */
    private static final int getRightVolume(int volume, int pan) {
        if (pan < 0) {
            return -volume;
        }
        return (int) (Math.sqrt(pan * (1 / 8192.0)) * volume + 0.5);
    }

    /**
     * Ramped mono forward copy for rate 256 at a whole-sample position; vol and its step are
     * scaled by 4 during the loop, the result is scaled back into vb.volume, and the channel gains
     * are advanced by the frame count.
     */
    private static final int mixMonoForwardNearestRamp(byte[] in, int[] out, int position, int outPos, int vol,
                                                       int volumeStep, int unused, int outEnd, int sourceEnd, SamplePlayer vb) {
        int index = position >> 8;
        int end = sourceEnd >> 8;
        vol <<= 2;
        volumeStep <<= 2;
        if ((end += outPos - index) > outEnd) {
            end = outEnd;
        }
        vb.leftVolume += vb.leftVolumeStep * (end - outPos);
        vb.rightVolume += vb.rightVolumeStep * (end - outPos);

        for (end -= 3; outPos < end; ) {
            out[outPos++] += in[index++] * vol;
            vol += volumeStep;
            out[outPos++] += in[index++] * vol;
            vol += volumeStep;
            out[outPos++] += in[index++] * vol;
            vol += volumeStep;
            out[outPos++] += in[index++] * vol;
            vol += volumeStep;
        }

        for (end += 3; outPos < end; ) {
            out[outPos++] += in[index++] * vol;
            vol += volumeStep;
        }
        vb.volume = vol >> 2;
        vb.position = index << 8;
        return outPos;
    }

    /**
     * Copies the loop points and bounce flag from the sound, starts at the first sample, and sets
     * all gains straight to the target with no ramp.
     */
    private SamplePlayer(SoundSample sound, int rate, int targetVolume, int pan) {
        this.sound = sound;
        loopStart = sound.loopStart;
        loopEnd = sound.loopEnd;
        looping = sound.looping;
        this.rate = rate;
        this.targetVolume = targetVolume;
        this.pan = pan;
        position = 0;
        resetVolume();
    }

    /**
     * Returns 0 when the player is silent with no ramp pending, the same test mix uses to skip
     * sample work, and 1 otherwise.
     */
    @Override
    final int getStatus() {
        if (targetVolume == 0 && rampRemaining == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Estimates a loudness from 0 to 255 from the mono gain. When the sample plays once, the
     * estimate is reduced by how much has already played; when a finite loop count remains, it is
     * reduced by the loop start's share of the sample; for endless loops it is not reduced.
     */
    @Override
    final int getLevel() {
        // A gain of 4096, as setVolume(64) sets, gives 4096 * 3 >> 6 = 192.
        int i = volume * 3 >> 6;
        // Branch-free absolute value: for -5, -5 ^ -1 is 4 and the sign bit adds 1, giving 5.
        int i1 = (i ^ i >> 31) + (i >>> 31);
        if (loopCount == 0) {
            // Scales down by the fraction played; at the halfway position a level of 192 becomes
            // 96.
            i1 -= i1 * position / (((SoundSample) sound).samples.length << 8);
        } else if (loopCount >= 0) {
            i1 -= i1 * loopStart / ((SoundSample) sound).samples.length;
        }
        if (i1 > 255) {
            return 255;
        }
        return i1;
    }

    /**
     * Moves the player through count output frames without writing samples. It applies the same
     * ramp, loop and end-of-sample rules as mix, but folds the whole jump in one step rather than
     * segment by segment.
     */
    @Override
    final synchronized void advance(int count) {
        // The ramp is settled first: a ramp that ends within count snaps the gains to the target,
        // otherwise each gain moves by its step times count.
        if (rampRemaining > 0) {
            if (count >= rampRemaining) {
                if (targetVolume == Integer.MIN_VALUE) {
                    targetVolume = 0;
                    rightVolume = 0;
                    leftVolume = 0;
                    volume = 0;
                    unlink((byte) -77);
                    // The fade ended after rampRemaining frames, so the position below moves only
                    // that far.
                    count = rampRemaining;
                }
                rampRemaining = 0;
                resetVolume();
            } else {
                volume += volumeStep * count;
                leftVolume += leftVolumeStep * count;
                rightVolume += rightVolumeStep * count;
                rampRemaining -= count;
            }
        }
        SoundSample source = (SoundSample) sound;
        int loopStartPos = loopStart << 8;
        int loopEndPos = loopEnd << 8;
        int totalPos = source.samples.length << 8;
        int loopSpan = loopEndPos - loopStartPos;
        // A loop with no positive span cannot be used, so looping is switched off for this and
        // later calls.
        if (loopSpan <= 0) {
            loopCount = 0;
        }
        // A position before the start ends the stream only when playing backward or standing
        // still; a forward rate resumes from the first sample.
        if (position < 0) {
            if (rate <= 0) {
                endRamp();
                unlink((byte) -23);
                return;
            }
            position = 0;
        }
        // Likewise past the end: moving forward or standing still ends the stream, while a
        // backward rate restarts from the last fixed-point position.
        if (position >= totalPos) {
            if (rate >= 0) {
                endRamp();
                unlink((byte) -68);
                return;
            }
            position = totalPos - 1;
        }
        // The whole step is applied at once, possibly far outside the loop; the code below folds
        // it back in.
        position += rate * count;
        if (loopCount < 0) {
            if (looping) {
                if (rate < 0) {
                    if (position >= loopStartPos) {
                        return;
                    }
                    // Reflects about the loop start, where one unit below the start lands on the
                    // start itself, so a position 40 below loopStartPos becomes loopStartPos + 39;
                    // the direction then flips.
                    position = loopStartPos + loopStartPos - 1 - position;
                    rate = -rate;
                }
                // Alternates reflections at the end and the start until position settles inside
                // the loop; with loopEndPos 2560, a position of 2600 becomes 2519.
                while (position >= loopEndPos) {
                    position = loopEndPos + loopEndPos - 1 - position;
                    rate = -rate;
                    if (position >= loopStartPos) {
                        return;
                    }
                    position = loopStartPos + loopStartPos - 1 - position;
                    rate = -rate;
                }
                return;
            }
            if (rate < 0) {
                if (position < loopStartPos) {
                    // Wraps a backward overrun up to the loop end: with a loop from 512 to 2560
                    // (span 2048), position 400 becomes 2559 - 2159 % 2048 = 2448.
                    position = loopEndPos - 1 - (loopEndPos - 1 - position) % loopSpan;
                }
            } else if (position >= loopEndPos) {
                // Wraps a forward overrun: position 2700 in the same loop becomes 512 + 2188 %
                // 2048 = 652.
                position = loopStartPos + (position - loopStartPos) % loopSpan;
            }
        } else {
            loopHandling:
            {
                // In bounce mode each reflection at an edge spends one pass; once the passes run
                // out, the position stays where the last reflection put it and only the
                // end-of-sample checks apply.
                if (loopCount > 0) {
                    if (looping) {
                        if (rate < 0) {
                            if (position >= loopStartPos) {
                                return;
                            }
                            position = loopStartPos + loopStartPos - 1 - position;
                            rate = -rate;
                            // Running out here leaves rate positive, so the forward end check
                            // below decides whether the stream ends.
                            if (--loopCount == 0) {
                                break loopHandling;
                            }
                        }
                        do {
                            if (position < loopEndPos) {
                                return;
                            }
                            position = loopEndPos + loopEndPos - 1 - position;
                            rate = -rate;
                            // Running out after a reflection at the end leaves rate negative, so
                            // the backward end check applies.
                            if (--loopCount == 0) {
                                break;
                            }
                            if (position >= loopStartPos) {
                                return;
                            }
                            position = loopStartPos + loopStartPos - 1 - position;
                            rate = -rate;
                        } while (--loopCount != 0);
                    } else if (rate < 0) {
                        if (position >= loopStartPos) {
                            return;
                        }
                        // Counts the whole loop spans crossed; if they are fewer than the passes
                        // left, all are taken and spent, otherwise only the remaining passes are
                        // taken and the position may carry on below loopStart toward the start of
                        // the sample.
                        int loops = (loopEndPos - 1 - position) / loopSpan;
                        if (loops < loopCount) {
                            position += loopSpan * loops;
                            loopCount -= loops;
                            return;
                        }
                        position += loopSpan * loopCount;
                        loopCount = 0;
                    } else {
                        if (position < loopEndPos) {
                            return;
                        }
                        // With a loop from 512 to 2560, 2 passes left and position 2700, loops is
                        // 2188 / 2048 = 1, so position becomes 652 and one pass remains.
                        int loops = (position - loopStartPos) / loopSpan;
                        if (loops < loopCount) {
                            position -= loopSpan * loops;
                            loopCount -= loops;
                            return;
                        }
                        position -= loopSpan * loopCount;
                        loopCount = 0;
                    }
                }
            }
            // Running off either end parks the position at -1 or samples.length << 8, cancels any
            // ramp and unlinks the stream.
            if (rate < 0) {
                if (position < 0) {
                    position = -1;
                    endRamp();
                    unlink((byte) -121);
                }
            } else if (position >= totalPos) {
                position = totalPos;
                endRamp();
                unlink((byte) -128);
            }
        }
    }

    /**
     * Adds count frames of this sample into out from start, as interleaved pairs in stereo,
     * splitting the work at loop boundaries. Each mixForward or mixBackward call mixes until the
     * buffer is full or position reaches the given bound. A position still inside the bound
     * afterward means the buffer is done and the method returns; otherwise the position is
     * reflected or wrapped and mixing resumes at the returned output index.
     */
    @Override
    final synchronized void mix(int[] out, int start, int count) {
        // A silent player with no ramp only advances, so its position and loop state move as if it
        // had played.
        if (targetVolume == 0 && rampRemaining == 0) {
            advance(count);
        } else {
            SoundSample source = (SoundSample) sound;
            int loopStartPos = loopStart << 8;
            int loopEndPos = loopEnd << 8;
            int totalPos = source.samples.length << 8;
            int loopSpan = loopEndPos - loopStartPos;
            if (loopSpan <= 0) {
                loopCount = 0;
            }
            int outPos = start;
            int outEnd = count + start;
            if (position < 0) {
                if (rate <= 0) {
                    endRamp();
                    unlink((byte) -20);
                    return;
                }
                position = 0;
            }
            if (position >= totalPos) {
                if (rate >= 0) {
                    endRamp();
                    unlink((byte) -88);
                    return;
                }
                position = totalPos - 1;
            }
            if (loopCount < 0) {
                if (looping) {
                    if (rate < 0) {
                        // Bounce mode moving backward: the neighbour past the loop start, in play
                        // order, is the start sample itself read again after the reflection, so
                        // samples[loopStart] is passed.
                        outPos = mixBackward(out, outPos, loopStartPos, outEnd, source.samples[loopStart]);
                        if (position >= loopStartPos) {
                            return;
                        }
                        position = loopStartPos + loopStartPos - 1 - position;
                        rate = -rate;
                    }
                    while (true) {
                        // Forward leg of the bounce: samples[loopEnd - 1] is the neighbour past
                        // the end, because the next frames read back from that sample.
                        int forwardEnd = mixForward(out, outPos, loopEndPos, outEnd, source.samples[loopEnd - 1]);
                        if (position < loopEndPos) {
                            return;
                        }
                        position = loopEndPos + loopEndPos - 1 - position;
                        rate = -rate;
                        outPos = mixBackward(out, forwardEnd, loopStartPos, outEnd, source.samples[loopStart]);
                        if (position >= loopStartPos) {
                            return;
                        }
                        position = loopStartPos + loopStartPos - 1 - position;
                        rate = -rate;
                    }
                }
                if (rate < 0) {
                    while (true) {
                        // Backward wrap: below the loop start, playback continues from the loop
                        // end, so samples[loopEnd - 1] is the neighbour.
                        outPos = mixBackward(out, outPos, loopStartPos, outEnd, source.samples[loopEnd - 1]);
                        if (position >= loopStartPos) {
                            return;
                        }
                        position = loopEndPos - 1 - (loopEndPos - 1 - position) % loopSpan;
                    }
                }
                while (true) {
                    // Forward wrap: past the loop end, playback continues from the loop start, so
                    // samples[loopStart] is the neighbour.
                    outPos = mixForward(out, outPos, loopEndPos, outEnd, source.samples[loopStart]);
                    if (position < loopEndPos) {
                        return;
                    }
                    position = loopStartPos + (position - loopStartPos) % loopSpan;
                }
            }
            loopHandling:
            {
                // Finite loop count: the same segments as above, but each reflection or each batch
                // of wraps spends passes, and when none are left control falls through to the
                // final segment.
                if (loopCount > 0) {
                    if (looping) {
                        if (rate < 0) {
                            outPos = mixBackward(out, outPos, loopStartPos, outEnd, source.samples[loopStart]);
                            if (position >= loopStartPos) {
                                return;
                            }
                            position = loopStartPos + loopStartPos - 1 - position;
                            rate = -rate;
                            if (--loopCount == 0) {
                                break loopHandling;
                            }
                        }
                        do {
                            outPos = mixForward(out, outPos, loopEndPos, outEnd, source.samples[loopEnd - 1]);
                            if (position < loopEndPos) {
                                return;
                            }
                            position = loopEndPos + loopEndPos - 1 - position;
                            rate = -rate;
                            if (--loopCount == 0) {
                                break;
                            }
                            outPos = mixBackward(out, outPos, loopStartPos, outEnd, source.samples[loopStart]);
                            if (position >= loopStartPos) {
                                return;
                            }
                            position = loopStartPos + loopStartPos - 1 - position;
                            rate = -rate;
                        } while (--loopCount != 0);
                    } else if (rate < 0) {
                        while (true) {
                            outPos = mixBackward(out, outPos, loopStartPos, outEnd, source.samples[loopEnd - 1]);
                            if (position >= loopStartPos) {
                                return;
                            }
                            // More than one span can be crossed when the rate's magnitude exceeds
                            // the loop length, so all crossed spans are counted against the
                            // remaining passes at once.
                            int loops = (loopEndPos - 1 - position) / loopSpan;
                            if (loops >= loopCount) {
                                position += loopSpan * loopCount;
                                loopCount = 0;
                                break;
                            }
                            position += loopSpan * loops;
                            loopCount -= loops;
                        }
                    } else {
                        while (true) {
                            outPos = mixForward(out, outPos, loopEndPos, outEnd, source.samples[loopStart]);
                            if (position < loopEndPos) {
                                return;
                            }
                            int loops = (position - loopStartPos) / loopSpan;
                            if (loops >= loopCount) {
                                position -= loopSpan * loopCount;
                                loopCount = 0;
                                break;
                            }
                            position -= loopSpan * loops;
                            loopCount -= loops;
                        }
                    }
                }
            }
            // The final segment runs to the sample's own edge with 0 as the neighbour beyond it,
            // then ends the stream if that edge was reached.
            if (rate < 0) {
                mixBackward(out, outPos, 0, outEnd, 0);
                if (position < 0) {
                    position = -1;
                    endRamp();
                    unlink((byte) -89);
                }
            } else {
                mixForward(out, outPos, totalPos, outEnd, 0);
                if (position >= totalPos) {
                    position = totalPos;
                    endRamp();
                    unlink((byte) -101);
                }
            }
        }
    }

    @Override
    final AudioStream getNext() {
        return null;
    }

    @Override
    final AudioStream getPrevious() {
        return null;
    }

    /**
     * Ramps to targetVolume over duration frames, keeping the current pan.
     */
    final synchronized void fadeTo(int duration, int targetVolume) {
        rampTo(duration, targetVolume, getPan());
    }

    /**
     * Sets the play direction while keeping the speed; the first line takes the absolute value of
     * rate with the same sign trick as getLevel.
     */
    final synchronized void setDirection(boolean backward) {
        rate = (rate ^ rate >> 31) + (rate >>> 31);
        if (backward) {
            rate = -rate;
        }
    }

    /**
     * Runs when a ramp's frame count reaches zero. Integer-divided steps can leave the gains short
     * of their targets, so this starts a follow-up ramp with steps of plus or minus 1 that lasts
     * the smallest nonzero gap among the three gains. It returns true only when a fade-out has
     * fully reached zero and the stream was unlinked; otherwise it returns false, with
     * rampRemaining zero once every gain matches.
     */
    private final boolean stepRamp() {
        int target = targetVolume;
        int targetLeft;
        int targetRight;
        // During a fade-out all three gains head for zero.
        if (target == Integer.MIN_VALUE) {
            targetLeft = 0;
            targetRight = 0;
            target = 0;
        } else {
            targetLeft = getLeftVolume(target, pan);
            targetRight = getRightVolume(target, pan);
        }
        // All three gains have arrived: a fade-out finishes by silencing and unlinking, and any
        // other ramp ends with the gains snapped to the target.
        if (volume == target && leftVolume == targetLeft && rightVolume == targetRight) {
            if (targetVolume == Integer.MIN_VALUE) {
                targetVolume = 0;
                rightVolume = 0;
                leftVolume = 0;
                volume = 0;
                unlink((byte) -119);
                return true;
            }
            resetVolume();
            return false;
        }
        // Fading a gain of 100 over 30 frames steps by -3 and stops at 10, so a follow-up ramp of
        // 10 frames at -1 starts here.
        if (volume < target) {
            volumeStep = 1;
            rampRemaining = target - volume;
        } else if (volume > target) {
            volumeStep = -1;
            rampRemaining = volume - target;
        } else {
            volumeStep = 0;
        }
        if (leftVolume < targetLeft) {
            leftVolumeStep = 1;
            if (rampRemaining == 0 || rampRemaining > targetLeft - leftVolume) {
                rampRemaining = targetLeft - leftVolume;
            }
        } else if (leftVolume > targetLeft) {
            leftVolumeStep = -1;
            if (rampRemaining == 0 || rampRemaining > leftVolume - targetLeft) {
                rampRemaining = leftVolume - targetLeft;
            }
        } else {
            leftVolumeStep = 0;
        }
        if (rightVolume < targetRight) {
            rightVolumeStep = 1;
            if (rampRemaining == 0 || rampRemaining > targetRight - rightVolume) {
                rampRemaining = targetRight - rightVolume;
            }
        } else if (rightVolume > targetRight) {
            rightVolumeStep = -1;
            if (rampRemaining == 0 || rampRemaining > rightVolume - targetRight) {
                rampRemaining = rightVolume - targetRight;
            }
        } else {
            rightVolumeStep = 0;
        }
        return false;
    }

    /**
     * A negative value loops forever, zero disables looping, and a positive value sets the number
     * of passes advance and mix allow.
     */
    final synchronized void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /**
     * Sets all three gains straight to targetVolume with the pan applied; the fade and completion
     * paths replace the Integer.MIN_VALUE marker with 0 before calling this.
     */
    private final void resetVolume() {
        volume = targetVolume;
        leftVolume = getLeftVolume(targetVolume, pan);
        rightVolume = getRightVolume(targetVolume, pan);
    }

    /**
     * True once position lies outside the fixed-point sample range, including the -1 and
     * samples.length << 8 values left when playback runs off an end.
     */
    final boolean isOutOfBounds() {
        if (position >= 0 && position < ((SoundSample) sound).samples.length << 8) {
            return false;
        }
        return true;
    }

    /**
     * Shifts the argument left 6, so 64 becomes a gain of 4096, and applies it at once with the
     * current pan, cancelling any ramp.
     */
    final synchronized void setVolume(int volume) {
        setVolumeAndPan(volume << 6, getPan());
    }

    /**
     * Sets target and pan and snaps the gains there immediately, discarding any ramp or fade-out
     * in progress.
     */
    private final synchronized void setVolumeAndPan(int targetVolume, int pan) {
        this.targetVolume = targetVolume;
        this.pan = pan;
        rampRemaining = 0;
        resetVolume();
    }

    /**
     * Every negative pan is reported as -1.
     */
    final synchronized int getPan() {
        if (pan < 0) {
            return -1;
        }
        return pan;
    }

    final synchronized int getRate() {
        if (rate < 0) {
            return -rate;
        }
        return rate;
    }

    /**
     * Like setVolume, but takes the gain as given, without the shift.
     */
    private final synchronized void setVolumeRaw(int volume) {
        setVolumeAndPan(volume, getPan());
    }

    /**
     * Keeps the target volume, which getVolume reports as 0 during a fade-out, so changing pan
     * mid-fade snaps the gains to silence without unlinking.
     */
    final synchronized void setPan(int pan) {
        setVolumeAndPan(getVolume(), pan);
    }

    /**
     * Mixes backward from position down to sourceEnd or until outEnd, returning the next output
     * frame. A pending ramp is mixed first, in chunks of at most rampRemaining frames, with the
     * ramped routines; a chunk that stops early because output or source ran out returns at once
     * with the ramp partly done. The no-fraction copy routines run only when rate is exactly -256
     * and position sits on a whole sample; all other cases interpolate with lastSample as the
     * neighbour beyond the bound.
     */
    private final int mixBackward(int[] out, int outPos, int sourceEnd, int outEnd, int lastSample) {
        while (rampRemaining > 0) {
            int end = outPos + rampRemaining;
            if (end > outEnd) {
                end = outEnd;
            }
            // Adding outPos now and subtracting the returned outPos afterward removes exactly the
            // frames mixed: a ramp of 100 starting at frame 40 that mixes 30 frames leaves 100 +
            // 40 - 70 = 70.
            rampRemaining += outPos;
            if (rate == -256 && (position & 255) == 0) {
                if (AudioMode.stereo) {
                    outPos = mixStereoBackwardNearestRamp(0, ((SoundSample) sound).samples, out, position, outPos, leftVolume, rightVolume, leftVolumeStep, rightVolumeStep, 0, end, sourceEnd, this);
                } else {
                    outPos = mixMonoBackwardNearestRamp(((SoundSample) sound).samples, out, position, outPos, volume, volumeStep, 0, end, sourceEnd, this);
                }
            } else if (AudioMode.stereo) {
                outPos = mixStereoBackwardInterpRamp(0, 0, ((SoundSample) sound).samples, out, position, outPos, leftVolume, rightVolume, leftVolumeStep, rightVolumeStep, 0, end, sourceEnd, this, rate, lastSample);
            } else {
                outPos = mixMonoBackwardInterpRamp(0, 0, ((SoundSample) sound).samples, out, position, outPos, volume, volumeStep, 0, end, sourceEnd, this, rate, lastSample);
            }
            rampRemaining -= outPos;
            if (rampRemaining != 0) {
                return outPos;
            }
            // A finished fade-out unlinks the stream, and returning outEnd tells the caller the
            // buffer is used up; otherwise stepRamp may have started a follow-up ramp, which the
            // loop then mixes.
            if (stepRamp()) {
                return outEnd;
            }
        }
        if (rate == -256 && (position & 255) == 0) {
            if (AudioMode.stereo) {
                return mixStereoBackwardNearest(0, ((SoundSample) sound).samples, out, position, outPos, leftVolume, rightVolume, 0, outEnd, sourceEnd, this);
            } else {
                return mixMonoBackwardNearest(((SoundSample) sound).samples, out, position, outPos, volume, 0, outEnd, sourceEnd, this);
            }
        }
        if (AudioMode.stereo) {
            return mixStereoBackwardInterp(0, 0, ((SoundSample) sound).samples, out, position, outPos, leftVolume, rightVolume, 0, outEnd, sourceEnd, this, rate, lastSample);
        } else {
            return mixMonoBackwardInterp(0, 0, ((SoundSample) sound).samples, out, position, outPos, volume, 0, outEnd, sourceEnd, this, rate, lastSample);
        }
    }

    /**
     * Clamps to the range from -1 to samples.length << 8, the same edge values the end checks
     * leave.
     */
    final synchronized void setPosition(int position) {
        int limit = ((SoundSample) sound).samples.length << 8;
        if (position < -1) {
            position = -1;
        }
        if (position > limit) {
            position = limit;
        }
        this.position = position;
    }

    /**
     * True while a ramp or fade-out still has frames to run.
     */
    final boolean isRamping() {
        if (rampRemaining == 0) {
            return false;
        }
        return true;
    }

    /**
     * Forward counterpart of mixBackward, with rate 256 selecting the copy routines and sourceEnd
     * as the upper bound.
     */
    private final int mixForward(int[] out, int outPos, int sourceEnd, int outEnd, int lastSample) {
        while (rampRemaining > 0) {
            int end = outPos + rampRemaining;
            if (end > outEnd) {
                end = outEnd;
            }
            rampRemaining += outPos;
            if (rate == 256 && (position & 255) == 0) {
                if (AudioMode.stereo) {
                    outPos = mixStereoForwardNearestRamp(0, ((SoundSample) sound).samples, out, position, outPos, leftVolume, rightVolume, leftVolumeStep, rightVolumeStep, 0, end, sourceEnd, this);
                } else {
                    outPos = mixMonoForwardNearestRamp(((SoundSample) sound).samples, out, position, outPos, volume, volumeStep, 0, end, sourceEnd, this);
                }
            } else if (AudioMode.stereo) {
                outPos = mixStereoForwardInterpRamp(0, 0, ((SoundSample) sound).samples, out, position, outPos, leftVolume, rightVolume, leftVolumeStep, rightVolumeStep, 0, end, sourceEnd, this, rate, lastSample);
            } else {
                outPos = mixMonoForwardInterpRamp(0, 0, ((SoundSample) sound).samples, out, position, outPos, volume, volumeStep, 0, end, sourceEnd, this, rate, lastSample);
            }
            rampRemaining -= outPos;
            if (rampRemaining != 0) {
                return outPos;
            }
            if (stepRamp()) {
                return outEnd;
            }
        }
        if (rate == 256 && (position & 255) == 0) {
            if (AudioMode.stereo) {
                return mixStereoForwardNearest(0, ((SoundSample) sound).samples, out, position, outPos, leftVolume, rightVolume, 0, outEnd, sourceEnd, this);
            } else {
                return mixMonoForwardNearest(((SoundSample) sound).samples, out, position, outPos, volume, 0, outEnd, sourceEnd, this);
            }
        }
        if (AudioMode.stereo) {
            return mixStereoForwardInterp(0, 0, ((SoundSample) sound).samples, out, position, outPos, leftVolume, rightVolume, 0, outEnd, sourceEnd, this, rate, lastSample);
        } else {
            return mixMonoForwardInterp(0, 0, ((SoundSample) sound).samples, out, position, outPos, volume, 0, outEnd, sourceEnd, this, rate, lastSample);
        }
    }

    /**
     * Fades to silence over at most duration frames and then unlinks; a zero duration, or channel
     * gains that are both already zero, unlinks at once.
     */
    final synchronized void fadeOut(int duration) {
        if (duration == 0) {
            setVolumeRaw(0);
            unlink((byte) -66);
        } else if (leftVolume == 0 && rightVolume == 0) {
            rampRemaining = 0;
            targetVolume = 0;
            volume = 0;
            unlink((byte) -11);
        } else {
            // Finds the largest magnitude among the three gains; capping duration by it keeps the
            // loudest gain's step at least 1, so a gain of 100 with duration 500 fades over 100
            // frames.
            int max = -volume;
            if (volume > max) {
                max = volume;
            }
            if (-leftVolume > max) {
                max = -leftVolume;
            }
            if (leftVolume > max) {
                max = leftVolume;
            }
            if (-rightVolume > max) {
                max = -rightVolume;
            }
            if (rightVolume > max) {
                max = rightVolume;
            }
            if (duration > max) {
                duration = max;
            }
            rampRemaining = duration;
            // Marks the fade; stepRamp and advance zero the gains and unlink when it completes.
            targetVolume = Integer.MIN_VALUE;
            // Integer division can stop short; a gain of 100 over 30 frames steps by -3 and
            // reaches 10, and stepRamp then finishes with steps of -1.
            volumeStep = -volume / duration;
            leftVolumeStep = -leftVolume / duration;
            rightVolumeStep = -rightVolume / duration;
        }
    }

    /**
     * Moves the gains toward targetVolume at pan over up to duration frames; a zero duration
     * applies them at once.
     */
    final synchronized void rampTo(int duration, int targetVolume, int pan) {
        if (duration == 0) {
            setVolumeAndPan(targetVolume, pan);
        } else {
            int targetLeft = getLeftVolume(targetVolume, pan);
            int targetRight = getRightVolume(targetVolume, pan);
            // When both channel gains already match, no ramp starts, and target and pan are left
            // as they were.
            if (leftVolume == targetLeft && rightVolume == targetRight) {
                rampRemaining = 0;
            } else {
                // Largest absolute change among the three gains; at least one channel differs
                // here, so it is at least 1 and the divisions below never divide by zero.
                int maxDelta = targetVolume - volume;
                if (volume - targetVolume > maxDelta) {
                    maxDelta = volume - targetVolume;
                }
                if (targetLeft - leftVolume > maxDelta) {
                    maxDelta = targetLeft - leftVolume;
                }
                if (leftVolume - targetLeft > maxDelta) {
                    maxDelta = leftVolume - targetLeft;
                }
                if (targetRight - rightVolume > maxDelta) {
                    maxDelta = targetRight - rightVolume;
                }
                if (rightVolume - targetRight > maxDelta) {
                    maxDelta = rightVolume - targetRight;
                }
                // Capping duration by that change keeps the largest step at least 1.
                if (duration > maxDelta) {
                    duration = maxDelta;
                }
                rampRemaining = duration;
                this.targetVolume = targetVolume;
                this.pan = pan;
                volumeStep = (targetVolume - volume) / duration;
                leftVolumeStep = (targetLeft - leftVolume) / duration;
                rightVolumeStep = (targetRight - rightVolume) / duration;
            }
        }
    }

    /**
     * Cancels any ramp and snaps the gains to its target, turning a pending fade-out into silence.
     */
    private final void endRamp() {
        if (rampRemaining != 0) {
            if (targetVolume == Integer.MIN_VALUE) {
                targetVolume = 0;
            }
            rampRemaining = 0;
            resetVolume();
        }
    }

    /**
     * The fade-out marker is reported as 0.
     */
    final synchronized int getVolume() {
        if (targetVolume == Integer.MIN_VALUE) {
            return 0;
        }
        return targetVolume;
    }

    /**
     * Changes speed while keeping the current direction: with rate -256, setRate(300) stores -300.
     */
    final synchronized void setRate(int rate) {
        if (this.rate < 0) {
            this.rate = -rate;
        } else {
            this.rate = rate;
        }
    }
}
