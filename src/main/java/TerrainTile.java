final class TerrainTile {
	/** Range (offset and count) of the second font string table. */
	static Tables.Table tableB = new Tables.Table();
	/** Per row: sum of the floor saturation in the colour averaging window of the terrain builder. */
	static int[] saturationSums;

   /** Metrics of the third standard font (ConditionalValueState.initTables): overhead texts, the context menu. */
   static BitmapFont font;
   static BoundedValue bounds;
   static int callCount;
   static int counterA;
   static int counterB;
   static int counterC;
   static int[] indices;
   boolean flag;
   byte byteA;
   byte byteB;
   int valueA;
   int valueB;
   short shortA;
   short shortB;
   short shortC;


   /**
    * bounds is always cleared. font and indices are cleared only for guard 0.
    */
   public static void releaseCaches(int guard) {
      bounds = null;
      if(guard == 0) {
         font = null;
         indices = null;
      }

   }

   static final void setTargetAndClearPending(int target, byte guard) {
      TargetState.target = target;
      ++callCount;
      // Each cache is cleared while holding its own lock. The secondary one is cleared only for
      // guard 40.
      synchronized(PrimaryCacheHolder.cache) {
         PrimaryCacheHolder.cache.clear((byte) 62);
      }

      if(guard == 40) {
         synchronized(SecondaryCacheHolder.cache) {
            SecondaryCacheHolder.cache.clear((byte) 64);
         }

      }
   }

   /**
    * Casts keep only the low bits: 16 for the short fields and 8 for the byte fields. For example,
    * 200 passed as byteA reads back as -56.
    */
   TerrainTile(int valueB, int reservedA, int reservedB, int reservedC, int shortC, int shortA, int shortB, int byteA, int byteB, boolean flag, int valueA) {
      this.shortA = (short)shortA;
      this.flag = flag;
      this.shortC = (short)shortC;
      this.valueB = valueB;
      this.byteB = (byte)byteB;
      this.shortB = (short)shortB;
      this.valueA = valueA;
      this.byteA = (byte)byteA;
   }

   static {
      bounds = new BoundedValue(76, 7);
      counterA = 0;
      counterB = 0;
      counterC = 0;
   }
}
