/**
 * The base for holders that pair a HolderSource and an id with a value read through getValue; each
 * subclass decides how the value is retained and whether the holder is reusable. The static
 * helpers print errors to standard output after a "%0a"/newline replacement and reduce random
 * values to an index.
 */
abstract class ValueHolder extends CachedNode {

  static TileRenderState tileRenderState = new TileRenderState(2);
  static EmptyLabel emptyLabel = new EmptyLabel("", 13);
  static int maskCount;
  static int pending = 0;
  static int errorCount;
  int holderId;
  HolderSource source;

  
  static final void logError(String message, byte check) {
	    System.out.println("Error: " + TileNode.replaceString((byte)-128, "%0a", "\n",message));
	    errorCount++;
	    if (check <= 99)
	      emptyLabel = null;
	  }
  static final int maskIndex(int rand, byte check) {
	maskCount++;
    if (check < 77)
      return -94;
    // Keeps the low 10 bits, so the result is 0..1023, e.g. 0x1234 gives 564.
    return rand & 0x3FF;
  }
  public static void releaseStatics(int check) {
    tileRenderState = null;
    emptyLabel = null;
    if (check != 6373)
      logError(null, (byte) 60);
  }
  ValueHolder(HolderSource source, int holderId) {
    this.source = source;
    this.holderId = holderId;
  }

  abstract boolean isReusable(boolean flag);

  abstract Object getValue(int check);
  
}
