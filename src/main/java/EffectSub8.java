/** Slots and a packet template. */
final class EffectSub8 {
    static int[] slots;
    static BoundedValue soundTemplate2 = new BoundedValue(15, -1);
}
