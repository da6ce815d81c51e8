/**
 * Holds byte, int and short arrays and two shorts, with no behaviour.
 */
final class TerrainBuffers {
    byte[] bytesA;
    int[] intsA;
    int[] intsB;
    short shortA;
    short shortB;
    short[] shortsA;
    short[] shortsB;
    short[] shortsC;
    short[] shortsD;
    short[] shortsE;
    short[] shortsF;

    public TerrainBuffers() {
    }
}
