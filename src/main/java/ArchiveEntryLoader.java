/**
 * Loads MessageTemplate records by id from a primary and a fallback group, caching them by id in a
 * LinkedCache of 64.
 */
final class ArchiveEntryLoader {

   static GroupCache sharedGroup;
   static float[] identityMatrix = new float[]{1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
   static int zeroCounter = 0;
   static int loadCount;
   static int lookupCount;
   /**
    * Group read for ids below 32768; its file count is stored in primarySize at construction.
    */
   private GroupCache primaryGroup;
   /**
    * Group read for ids from 32768 up, addressed by the low 15 bits of the id; its file count goes
    * into fallbackSize.
    */
   private GroupCache fallbackGroup;
   /**
    * Created with 64 in the constructor and keyed by id; loadEntry adds to it only when called
    * with guard 1.
    */
   private LinkedCache cache;
   int fallbackSize;


   public static void releaseStatics(int guard) {
      identityMatrix = null;
      int divisorCheck = -115 / ((guard - 70) / 42);
      sharedGroup = null;
   }
   int primarySize;
   private ValueFormatter formatter;

   ArchiveEntryLoader(int guard, GroupCache primaryGroup, GroupCache fallbackGroup, ValueFormatter formatter) {
      // A size stays 0 for a null group, because getFileCount is called only on a non-null one.
      this.primarySize = 0;
      this.fallbackSize = 0;
      this.cache = new LinkedCache(64);
      this.formatter = null;

      try {
         this.formatter = formatter;
         this.fallbackGroup = fallbackGroup;
         this.primaryGroup = primaryGroup;
         if(this.primaryGroup != null) {
            this.primarySize = this.primaryGroup.getFileCount(0, 1);
         }

         if(this.fallbackGroup != null) {
            this.fallbackSize = this.fallbackGroup.getFileCount(0, 1);
         }

      } catch (RuntimeException e) {
         // The rethrown error carries the call shape: guard by value, each reference argument only
         // as null or {...}.
         throw ErrorReporter.wrap(e, "hv.<init>(" + guard + ',' + (primaryGroup != null?"{...}":"null") + ',' + (fallbackGroup != null?"{...}":"null") + ',' + (formatter != null?"{...}":"null") + ')');
      }
   }

   /**
    * Returns the formatter's text when a formatter is set and gives non-null, else the decimal
    * form of value, so 42 becomes "42". lookupCount rises on every call, including the inner one
    * below.
    */
   final String formatValue(int[] args, long value, int guard, ConfigTable config) {
      try {
         ++lookupCount;
         if(this.formatter != null) {
            String formatted = this.formatter.format(config, args, (byte) 115, value);
            if(formatted != null) {
               return formatted;
            }
         }

         if(guard >= -42) {
            // The inner call gets guard -57, which is below -42, so it does not recurse further;
            // its result "-1" is discarded.
            this.formatValue((int[])null, -1L, -57, (ConfigTable)null);
         }

         return Long.toString(value);
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "hv.B(" + (args != null?"{...}":"null") + ',' + value + ',' + guard + ',' + (config != null?"{...}":"null") + ')');
      }
   }

   final MessageTemplate loadEntry(int id, int guard) {
      // Counted before the cache check, so cache hits count too.
      ++loadCount;
      MessageTemplate entry = (MessageTemplate)this.cache.get(id, -99);
      if(entry != null) {
         return entry;
      } else {
         byte[] data;
         // ids from 32768 upwards come from the fallback group
         if(~id > -32769) {
            data = this.primaryGroup.getFileData(1, -23360, id);
         } else {
            // The mask keeps the low 15 bits, so id 32770 reads fallback file 2.
            data = this.fallbackGroup.getFileData(1, -23360, 32767 & id);
         }

         entry = new MessageTemplate();
         entry.loader = this;
         // With no data the entry is left undecoded but still has its loader set and, for guard 1,
         // is cached and returned.
         if(data != null) {
            entry.decodeAll(7967, new Buffer(data));
         }

         // Any guard other than 1 discards the built entry and returns null without caching it.
         if(guard != 1) {
            return null;
         } else {
            // Only fallback entries are scaled, and before caching, so later hits return the
            // already scaled entry.
            if(~id <= -32769) {
               entry.scaleValues(25402);
            }

            this.cache.put(entry, id, 1);
            return entry;
         }
      }
   }
}
