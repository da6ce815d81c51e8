final class ConfigLoader {
   private GroupCache groupCache;
   int configCount;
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
         throw ExceptionHelper.wrap(e, "nd.<init>(" + (configTable != null?"{...}":"null") + ',' + arg1 + ',' + (files != null?"{...}":"null") + ')');
      }
   }
}
