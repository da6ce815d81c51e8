final class ConfigLoader {
	/** The param definitions (config group 11): created by the loader with new DefinitionLoader(type, 0, configArchive). */
	static DefinitionLoader definitions;
	/** 256-step cosine table scaled by 4096, filled with SpriteCache.sinTable by LocationModelCache.initSineTables. */
	static int[] cosTable;
	/** Per row: sum of the floor chroma in the colour averaging window of the terrain builder. */
	static int[] chromaSums;
   private GroupCache groupCache;
   int configCount;
   /** Cosines of 256 directions (4096 = 1.0), built by SineTables.initSineTables for LinesOperation. */
   static int[] directionX;
   static int readCount;
   static int[] bufferA;
   static int[] bufferB;
   static volatile Object cacheLock = null;

   public static void clearBuffers(int flags) {
      bufferB = null;
      cacheLock = null;
      int unused = 48 % ((flags - 42) / 62);
      bufferA = null;
   }

   /**
    * configCount is read from files during construction, so files must be non-null. A failure is
    * rethrown wrapped, with object arguments shown only as null or {...}.
    */
   ConfigLoader(ConfigLoader2 configTable, int arg1, GroupCache files) {
      new LinkedCache(64);

      try {
         this.groupCache = files;
         this.configCount = this.groupCache.getFileCount(0, 15);
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "nd.<init>(" + (configTable != null?"{...}":"null") + ',' + arg1 + ',' + (files != null?"{...}":"null") + ')');
      }
   }
}
