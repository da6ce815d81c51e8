/** Occlusion culling state. */
final class OcclusionState {
    static boolean enabled;
    static int renderPhase;
}
