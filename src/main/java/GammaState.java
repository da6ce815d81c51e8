/**
 * Holds a setting limited to 0, 1 or 2 whose use depends on the owner's settings size. When
 * getSizeY reports below 96, the value is forced to 0 and checkValue reports 3. The constructors
 * push the value into LevelState, and setValue does so when check is at least 113. Static helpers
 * sit alongside: applyGamma fills ColourTables.gammaTable from a power curve and caches the gamma
 * in GammaCache, adjustLightness rescales the low seven bits of a colour, and drawNpcOverlays
 * walks the visible player list.
 */
final class GammaState extends ValueState {
    static BitBuffer bitBuffer = new BitBuffer(39, 11);
    static int isSupportedCalls;
    static int computeModeCalls;
    static int setValueCalls;
    static int adjustLightnessCalls;
    static int applyGammaCalls;
    static int checkValueCalls;
    static int drawOverlayCalls;
    static int normalizeCalls;
    static int getLevelValueCalls;
    static int[] levels = new int[13];

    public static void dispose(int check) {
        if (check != 65408) {
            bitBuffer = null;
        }
        levels = null;
        bitBuffer = null;
    }

    static final void applyGamma(double gamma, byte check) {
        int guard = -126 / ((-65 - check) / 59);
        // The table is rebuilt only when the requested gamma differs from the cached one, and the
        // cache is written after the loop, so a repeat call with the same gamma skips the work.
        if (GammaCache.cachedGamma != gamma) {
            // Runs index 0 through 255. Each entry is 255·(index/255)^gamma rounded down and
            // capped at 255; for gamma 2.0, index 128 gives 0.252·255, which is 64.
            for (int index = 0; ~index > -257; index++) {
                int level = (int) (Math.pow(index / 255.0, gamma) * 255.0);
                ColourTables.gammaTable[index] = ~level >= -256 ? level : 255;
            }
            GammaCache.cachedGamma = gamma;
        }
        applyGammaCalls++;
    }

    static final int adjustLightness(int colour, int lightness, byte check) {
        adjustLightnessCalls++;
        // Colour -2 returns a fixed marker value. Colour -1 returns the lightness itself, clamped
        // to 2..126.
        if (~colour == 1) {
            return 12345678;
        }
        if (~colour == 0) {
            if (lightness < 2) {
                lightness = 2;
            } else if (~lightness < -127) {
                lightness = 126;
            }
            return lightness;
        }
        if (check != 107) {
            return -76;
        }
        // the shift distance reduces to 7
        int scaled = lightness * (0x7f & colour) >> -1951739929;
        if (scaled >= 2) {
            if (scaled > 126) {
                scaled = 126;
            }
        } else {
            scaled = 2;
        }
        return scaled + (0xff80 & colour);
    }

    /** Moves and animates the players in view (the tick's player mover; check 255). */
    static final void drawNpcOverlays(int check) {
        drawOverlayCalls++;
        int count = ClientState.playerCount;
        int[] indices = PlayerList.playerIndices;
        int index = 0;
        if (check != 255) {
            applyGamma(-1.750532405273172, (byte) -54);
        }
        // Visits the first playerCount entries of playerIndices, skips slots with no player, and
        // moves each present player using its own base height.
        for (; ~count < ~index; index++) {
            Player npc = PlayerList.players[indices[index]];
            if (npc != null) {
                BlockerSet.moveActor(npc, (byte) -7, npc.getBaseHeight((byte) -27));
            }
        }
    }

    GammaState(SettingsRecord stateOwner) {
        super(stateOwner);
        LevelState.setLevel((byte) -97, value);
    }

    GammaState(int initialValue, SettingsRecord stateOwner) {
        super(initialValue, stateOwner);
        LevelState.setLevel((byte) 110, value);
    }

    @Override
    final int computeMode(byte check) {
        if (check != 13) {
            levels = null;
        }
        computeModeCalls++;
        // Passing 13 gives 13 ^ 0xfffffff2 = -1, the same argument the other getSizeY calls use. A
        // size below 96 yields mode 0; any other size yields 2.
        if (~owner.getSettings((byte) 125).getSizeY(check ^ 0xfffffff2) > -97) {
            return 0;
        }
        return 2;
    }

    @Override
    final int checkValue(int mode, int check) {
        checkValueCalls++;
        if (owner.getSettings((byte) 126).getSizeY(-1) < 96) {
            return 3;
        }
        if (check != 1) {
            bitBuffer = null;
        }
        return 1;
    }

    @Override
    final void setValue(int check, int newValue) {
        value = newValue;
        setValueCalls++;
        if (check >= 113) {
            LevelState.setLevel((byte) 89, value);
        }
    }

    @Override
    final void normalize(int check) {
        // The size rule runs before the range check. Any value outside 0..2 is then replaced by
        // computeMode(13), which leaves levels intact.
        if (owner.getSettings((byte) 126).getSizeY(-1) < 96) {
            value = 0;
        }
        normalizeCalls++;
        if (value < 0 || ~value < -3) {
            value = computeMode((byte) 13);
        }
        if (check != -1959) {
            levels = null;
        }
    }

    final int getLevelValue(byte check) {
        // A check of -119 or more also calls computeMode(-48), which clears levels. Its result is
        // discarded, and the stored value is returned either way.
        if (check >= -119) {
            computeMode((byte) -48);
        }
        getLevelValueCalls++;
        return value;
    }

    final boolean isSupported(byte check) {
        isSupportedCalls++;
        if (check < 103) {
            levels = null;
        }
        // Gives true exactly when checkValue would not return 3, since both compare getSizeY(-1)
        // against 96.
        if (owner.getSettings((byte) 124).getSizeY(-1) < 96) {
            return false;
        }
        return true;
    }
}
