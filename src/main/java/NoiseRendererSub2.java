/** Extra scene effects. */
final class NoiseRendererSub2 {
    static Object[] extraEffects;
}
