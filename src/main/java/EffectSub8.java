/** Slots and a packet template. */
final class EffectSub8 {
    static int[] slots;
    /** Opcode 14, no payload: sent while the regions around the scene are not all in (TerrainBuilder). */
    static BoundedValue soundTemplate2 = new BoundedValue(14, 0);
}
