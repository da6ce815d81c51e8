final class TileNode {
   /** The tile this one is linked to (the same tile of a merged model), or null. */
   TileNode linkedNode;
	/** Handle of archive 12 (its revision goes into ClientUtil.writeSettings). */
	static GroupCache archive12;

   static GroupCache cache;
   /** The archive SpriteLoader.loadSprite reads sprite files from, each a group found by its name hash (the label key); null until the start sets it. */
   static GroupCache spriteArchive;
   TileNode next;
   ModelTransform transform;
   int tileX;
   int spareA;
   int tileY;
   int spareB;
   int spareC;
   static int copyCalls;
   static int replaceCalls;
   static int readCalls;
   static int getObjectCalls;

   /**
    * Searching resumes after the inserted replacement, so a replacement that contains the target
    * is not expanded again. Replacing "a" with "aa" in "ab" gives "aab". Returns null unless check
    * is -126 or less.
    */
   static final String replaceString(byte check, String target, String replacement, String text) {
      ++replaceCalls;
      int index = text.indexOf(target);

      while(index != -1) {
         text = text.substring(0, index) + replacement + text.substring(target.length() + index);
         index = text.indexOf(target, replacement.length() + index);
      }

      if(check > -126) {
         return null;
      }

      return text;
   }

   TileNode(int tileX, int tileY) {
      this.tileX = tileX;
      this.tileY = tileY;
   }

   final SynthEnvelope getObject(int check) {
      if(check != 3758) {
         return null;
      }

      ++getObjectCalls;
      return EntityDef.lookup(this.tileX, 1);
   }

   /**
    * Returns null unless check is 0, and keeps tileX.
    */
   final TileNode copyWithY(int check, int tileY) {
      ++copyCalls;
      return check != 0?(TileNode)null:new TileNode(this.tileX, tileY);
   }

   static final int readValue(int offset, int check, byte[] data) {
      ++readCalls;
      // Throws ArithmeticException when check is between -118 and -28, because the divisor is then
      // zero.
      int ignored = -90 % ((check - -73) / 46);
      return ChecksumUtil.computeCrc32(data, (byte) 84, offset, 0);
   }

   public static void reset(int check) {
      if(check != -14952) {
         replaceString((byte) -106, (String)null, (String)null, (String)null);
      }

      cache = null;
   }
}
