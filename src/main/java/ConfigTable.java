/** Layout of a config value type: how many bytes it reads and writes and how many values it holds. */
final class ConfigTable {
    static int count;
    final int id;
    final int inputByteCount;
    final int outputByteCount;
    final int valueCount;

    ConfigTable(int id, int inputByteCount, int outputByteCount, int valueCount) {
        this.id = id;
        this.inputByteCount = inputByteCount;
        this.outputByteCount = outputByteCount;
        this.valueCount = valueCount;
    }
}
