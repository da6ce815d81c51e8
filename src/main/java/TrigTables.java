/**
 * Sine and cosine tables over a full turn of 16384 steps: int ones scaled by 16384 (products are
 * shifted right by 14), and the float ones that SkeletonSet builds.
 */
final class TrigTables {
    static final int[] sine = new int[16384];
    static final int[] cosine = new int[16384];
    /** The int tables under the names the model code reads. */
    static final int[] sinTable = sine;
    static final int[] cosTable = cosine;
    /** SkeletonSet's float tables. */
    static final float[] sines = SkeletonSet.sinTable;
    static final float[] cosines = SkeletonSet.cosTable;

    static {
        // 2 * PI / 16384, so index 4096 is a quarter turn.
        double step = 0.0003834951969714103D;
        for (int i = 0; i < 16384; i++) {
            sine[i] = (int) (16384.0D * Math.sin(i * step));
            cosine[i] = (int) (16384.0D * Math.cos(i * step));
        }
    }

    private TrigTables() {
    }
}
