/**
 * Plain holder of a flags byte, five shorts and an index that starts at -1.
 */
final class VertexSlot {
    byte flags;
    int index = -1;
    short shortValue1;
    short shortValue2;
    short shortValue3;
    short shortValue4;
    short shortValue5;

    public VertexSlot() { }
}
