/*
 * A texture operation that fills each pixel of a row with 4096 or 0, depending on whether it falls
 * inside either of two sine-bounded bands. Its seven shape parameters start at fixed defaults and
 * readSetting overwrites them one at a time. Static helpers build and cache seeded permutation
 * tables, retarget and advance the projectiles in a list, set up render state, and on shutdown
 * stop a cache store and wait for a thread.
 */
import java.util.Random;

final class ShadowTextureOp extends TextureOperation {

    private int spread;
    private int distance;
    private int range;
    private int scale;
    private int offsetX;
    private int offsetY;
    private int offsetZ;
    static ModeType activeMode;
    static LoadResult loadResult;
    static int buildCount;
    static int rowCount;
    static int updateCount;
    static int permuteCount;
    static int tickCount;
    static int rangeCheckCount;
    static int shutdownCount;
    static int setupCount;
    static int settingCount;
    static int unusedCount;
    static int[] bitMasks;
    static String text;

    public ShadowTextureOp() {
        super(0, true);
        scale = 12288;
        spread = 0;
        offsetY = 2048;
        offsetX = 0;
        distance = 8192;
        offsetZ = 2048;
        range = 4096;
    }

    @Override
    final void tick(int dummy) {
        tickCount++;
        SineTables.initSineTables((byte) 110);
        if (dummy >= -92) {
            tick(97);
        }
    }

    @Override
    final void readSetting(int settingId, byte dummy, Buffer buffer) {
        // Ids 0 to 6 each overwrite one parameter with a value read from buffer; any other id
        // reads nothing. Note that id 0 sets offsetY and id 2 sets offsetX.
        switch (settingId) {
            case 0:
                offsetY = buffer.getUnsignedShort(false);
                break;
            case 1:
                spread = buffer.getUnsignedShort(false);
                break;
            case 2:
                offsetX = buffer.getUnsignedShort(false);
                break;
            case 3:
                offsetZ = buffer.getUnsignedShort(false);
                break;
            case 4:
                scale = buffer.getUnsignedShort(false);
                break;
            case 5:
                range = buffer.getUnsignedShort(false);
                break;
            case 6:
                distance = buffer.getUnsignedShort(false);
        }
        if (dummy <= 45) {
            range = -127;
        }
        settingCount++;
    }

    @Override
    final int[] buildShadowRow(int row, byte dummy) {
        int quotient = 7 / ((dummy - 27) / 49);
        buildCount++;
        int[] rowData = rowCache.row(row);
        if (rowCache.changed) {
            int adjustedRow = TextureRows.coords[row] - 2048;
            for (int col = 0; col < TextureSize.width; col++) {
                int adjustedCol = TextureColumns.coords[col] - 2048;
                int offsetCol = offsetY + adjustedCol;
                // Each sum is folded back by one 4096 period when it leaves -2048..2048; e.g. the
                // default offsetY 2048 plus a column of 1000 gives 3048, stored as -1048.
                if (offsetCol < -2048) {
                    offsetCol += 4096;
                } else if (offsetCol > 2048) {
                    offsetCol -= 4096;
                }
                int sampleCol = adjustedRow + spread;
                if (sampleCol < -2048) {
                    sampleCol += 4096;
                } else if (sampleCol > 2048) {
                    sampleCol -= 4096;
                }
                int lightCol = offsetX + adjustedCol;
                if (lightCol < -2048) {
                    lightCol += 4096;
                } else if (lightCol > 2048) {
                    lightCol -= 4096;
                }
                int lightRow = offsetZ + adjustedRow;
                if (lightRow < -2048) {
                    lightRow += 4096;
                } else if (lightRow > 2048) {
                    lightRow -= 4096;
                }
                // isWithinArc gets the spread-shifted row and the offsetY-shifted column, while
                // isWithinReach gets the offsetX-shifted column and the offsetZ-shifted row.
                if (isWithinArc(sampleCol, offsetCol, -56) || isWithinReach(lightCol, true, lightRow)) {
                    rowData[col] = 4096;
                } else {
                    rowData[col] = 0;
                }
            }
        }
        return rowData;
    }

    private final boolean isWithinArc(int houkSample, int weightSample, int dummy) {
        rowCount++;
        // Every shift count in this method keeps only its low five bits, which are 12, so each is
        // a shift by 12; the angle scales the difference of the two samples.
        int angle = (houkSample + -weightSample) * scale >> 2029835212;
        // Multiplying by 255, masking with 0xfff5e and shifting by 12 keeps bits 12 to 19, giving
        // a sine index from 0 to 255.
        int sinSample = SineLookup.sine[(angle * 255 & 0xfff5e) >> 1930013836];
        if (dummy >= -31) {
            setupRenderState(8);
        }
        int dist = ((sinSample << 1165313228) / scale << -93922932) / distance * range >> 1206816364;
        // ~-dist > ~sum holds exactly when -dist < sum, so the result is true only when the sum of
        // the samples lies strictly between -dist and dist.
        return dist > houkSample + weightSample && ~-dist > ~(houkSample + weightSample);
    }

    private final boolean isWithinReach(int sunSample, boolean dummy, int moonSample) {
        rangeCheckCount++;
        // As in isWithinArc, every shift count reduces to 12; here the angle scales the sum of the
        // two samples, not their difference.
        int angle = scale * (sunSample + moonSample) >> -590064116;
        int sinSample = SineLookup.sine[(angle * 255 & 0xff5a0) >> -615197332];
        if (!dummy) {
            buildShadowRow(53, (byte) 101);
        }
        int tanSample = ((sinSample << -788896276) / scale << -1936988308) / distance;
        int dist = range * tanSample >> -2084300244;
        // True only when moonSample minus sunSample lies strictly between -dist and dist.
        return -sunSample + moonSample < dist && moonSample - sunSample > -dist;
    }

    static {
        activeMode = new ModeType(4, 1);
        loadResult = new LoadResult();
        bitMasks = new int[32];
        text = "";
        // each entry has the lowest i + 1 bits set
        int power = 2;
        for (int i = 0; i <= 31; i++) {
            bitMasks[i] = power - 1;
            power += power;
        }
    }

    public static void clearStatics(byte dummy) {
        bitMasks = null;
        activeMode = null;
        if (dummy >= -88) {
            loadResult = null;
        }
        loadResult = null;
        text = null;
    }

    static final void shutdown(int dummy) {
        shutdownCount++;
        if (dummy != 12288) {
            updateEntities((byte) -118);
        }
        if (SpriteEntity.cacheStore != null) {
            SpriteEntity.cacheStore.stop(4098);
        }
        if (ThreadHolder.thread != null) {
            // An InterruptedException is swallowed and the join retried, so the call returns only
            // once the thread has ended.
            for (;;) {
                try {
                    ThreadHolder.thread.join();
                    break;
                } catch (InterruptedException e) {
                }
            }
        }
    }

    static final byte[] getNoiseTable(int noise, int xorHash) {
        permuteCount++;
        // Only a noise value of 255 is handled; any other gives null without touching the cache.
        if (noise != 255) {
            return null;
        }
        // Tables are cached by seed, so repeated calls with the same xorHash return the same array
        // object; a seeded Random makes the shuffle repeat for a given seed.
        PermutationNode node = (PermutationNode) NoiseCaches.permutations.get(xorHash, 2087);
        if (node == null) {
            byte[] table = new byte[512];
            Random random = new Random(xorHash);
            for (int index = 0; index < 255; index++) {
                table[index] = (byte) index;
            }
            // target runs from 255 down to 1. Each pass picks a swap index bounded by target,
            // moves the chosen value to target and copies it to 256 + target, so entries 257 to
            // 511 mirror entries 1 to 255.
            for (int step = 0; step < 255; step++) {
                int target = 255 - step;
                int swapIndex = SceneGeometryEffect.nextBoundedRandom((byte) -123, random, target);
                byte swapped = table[swapIndex];
                table[swapIndex] = table[target];
                table[511 - step] = swapped;
                table[target] = swapped;
            }
            node = new PermutationNode(table);
            NoiseCaches.permutations.put(node, xorHash, 1);
        }
        return node.table;
    }

    static final void setupRenderState(int dummy) {
        // The argument is the slot 14 setting times 0.1 plus 0.7, times 1.1523438; a setting of 3
        // gives 1.0 × 1.1523438.
        DisplayList.renderContext.xa(1.1523438F * (SettingsHolder.settings.slot14Setting.getValue((byte) -127) * 0.1f + 0.7f));
        setupCount++;
        if (dummy != 255) {
            setupRenderState(102);
        }
        DisplayList.renderContext.ZA(LinkedNodeSub50.defaultColor, 0.69921875f, 1.2f, -200.0F, -240.0F, -200.0F);
        DisplayList.renderContext.L(LinkedNodeSub22.mode, -1, 0);
        DisplayList.renderContext.applyMixer(RenderHelper.soundMixer);
    }

    static final void updateEntities(byte dummy) {
        updateCount++;
        for (ProjectileNode node = (ProjectileNode) NodeCursor.projectiles.first(110); node != null; node = (ProjectileNode) NodeCursor.projectiles.next(-62)) {
            Projectile projectile = node.projectile;
            // A projectile whose travelTime is below baseOffset is unlinked and released, and one
            // whose startDelay lies beyond baseOffset is skipped until a later pass.
            if (projectile.travelTime < ClientRefImpl.baseOffset) {
                node.unlink((byte) -106);
                projectile.release(98);
                continue;
            }
            if (projectile.startDelay > ClientRefImpl.baseOffset) {
                continue;
            }
            projectile.updateTarget(-80);
            // A positive sourceHeight names the NPC at index sourceHeight - 1 and a negative one
            // the player at index -sourceHeight - 1; e.g. -3 selects player 2.
            if (projectile.sourceHeight > 0) {
                NpcNode base = (NpcNode) NpcRegistry.npcs.get(projectile.sourceHeight - 1, 0);
                if (base != null) {
                    Actor owner = base.npc;
                    // The target is set only while the actor lies inside the map, from 0 up to
                    // width or sizeY times 512 on each axis; its height is the terrain height
                    // there minus projectile.flags.
                    if (owner.worldX >= 0 && owner.worldX < MapBounds.width * 512 && owner.worldY >= 0 && owner.worldY < 512 * MapBounds.sizeY) {
                        projectile.setTarget(TerrainHeights.heightAt(false, owner.worldY, projectile.plane, owner.worldX) + -projectile.flags, ClientRefImpl.baseOffset, (byte) 62, owner.worldX, owner.worldY);
                    }
                }
            }
            if (projectile.sourceHeight < 0) {
                int idx = -projectile.sourceHeight - 1;
                // ~idx == ~localPlayerIndex is plain equality, so the local player's own index
                // resolves to the local player object instead of the players array.
                Actor base = ~idx == ~Session.localPlayerIndex ? LocalPlayerHolder.localPlayer : PlayerList.players[idx];
                if (base != null && base.worldX >= 0 && base.worldX < MapBounds.width * 512 && base.worldY >= 0 && base.worldY < 512 * MapBounds.sizeY) {
                    projectile.setTarget(TerrainHeights.heightAt(false, base.worldY, projectile.plane, base.worldX) - projectile.flags, ClientRefImpl.baseOffset, (byte) 62, base.worldX, base.worldY);
                }
            }
            projectile.advance(16383, StatusChecker.lastValue);
            SceneAdder.add(projectile, true);
        }
        int quotient = -59 / ((dummy - 21) / 45);
    }
}
