/*
 * Draws a sprite described by an EntityDef. attachSprite loads a rasterizer from the group cache
 * by sprite id, isReady checks that the sprite's file is present, and updateSprite positions that
 * rasterizer by the def's axis, layout and offsets and then draws it. Because drawing reads the
 * rasterizer, attachSprite must run before updateSprite draws. decodeImage turns encoded image
 * bytes into a rasterizer through AWT and blocks until the image has loaded.
 */
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.PixelGrabber;

class SpriteEntity implements SpriteHandler {
	/** The region x the scene was last rebased on (DualByteNoiseGenerator.shiftScene). */
	static int spareCounter;
   EntityDef entityDef;
   AbstractRasterizer rasterizer;
   private GroupCache groupCache;
   static int decodeCount;
   static int checkCount = 0;
   static int drawCount = 0;
   static CacheStore cacheStore;
   static int[] scratch = new int[2];
   static int tickCount = 0;
   static int attachCount = 0;

   /**
    * Null data fails at once. Otherwise the image is loaded through a MediaTracker and its pixels
    * are grabbed; a tracker error or a negative size throws, and an interruption restarts the
    * whole load from the beginning.
    */
   static final AbstractRasterizer decodeImage(byte guard, byte[] imageData) {
      ++decodeCount;
      if(guard != -79) {
         releaseBuffers(121);
      }

      if(imageData == null) {
         throw new RuntimeException("");
      } else {
         while(true) {
            try {
               Image image = Toolkit.getDefaultToolkit().createImage(imageData);
               MediaTracker tracker = new MediaTracker(ClientRef.client);
               tracker.addImage(image, 0);
               tracker.waitForAll();
               int width = image.getWidth(ClientRef.client);
               int height = image.getHeight(ClientRef.client);
               if(tracker.isErrorAny() || width < 0 || height < 0) {
                  throw new RuntimeException("");
               }

               // Pixels are row-major with a scan length of width, so a 3 by 2 image uses 6 ints.
               int[] pixels = new int[height * width];
               PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
               grabber.grabPixels();
               return DisplayList.renderContext.createRasterizerChecked(height, width, (byte) -48, pixels, 0, width);
            } catch (InterruptedException e) {
               ;
            }
         }
      }
   }

   /**
    * Nulls scratch and cacheStore; any flags other than -14041 then call decodeImage with null,
    * which throws.
    */
   public static void releaseBuffers(int flags) {
      scratch = null;
      cacheStore = null;
      if(flags != -14041) {
         decodeImage((byte) -55, null);
      }
   }

   SpriteEntity(GroupCache files, EntityDef spriteData) {
      try {
         this.entityDef = spriteData;
         this.groupCache = files;
      } catch (RuntimeException e) {
         throw ErrorReporter.wrap(e, "nda.<init>(" + (files != null?"{...}":"null") + ',' + (spriteData != null?"{...}":"null") + ')');
      }
   }

   @Override
   public final boolean isReady(byte flags) {
      if(flags != 30) {
         this.entityDef = null;
      }

      ++checkCount;
      // Reports whether the group cache holds the file for the def's sprite id.
      return this.groupCache.hasFileInGroup(this.entityDef.spriteId, (byte) 47);
   }

   @Override
   public void updateSprite(boolean tryDraw, int dummyFlags) {
      ++drawCount;
      if(dummyFlags < 108) {
         decodeImage((byte) -14, null);
      }

      if(tryDraw) {
          // x aligns the rasterizer width on the def's axis against FlagEntry.defaultLimit and
          // then adds offsetX; y does the same for the height through layout and adds offsetY.
          int x = this.entityDef.axis
                  .align(false, FlagEntry.defaultLimit,
                          this.rasterizer.getWidth()
                  ) + this.entityDef.offsetX;
          int y = this.entityDef.layout
                  .computeOffset(this.rasterizer.getHeight(),
                          ViewportManager.defaultValue,
                          (byte) -8) + this.entityDef.offsetY;
         this.rasterizer.drawPoint(x, y);
      }

   }

   @Override
   public final void attachSprite(int flags) {
      ++attachCount;
      if (flags != 27799) {
         decodeImage((byte) -124, null);
      }
      // Replaces the rasterizer with the entry loaded for the def's sprite id, which updateSprite
      // then reads.
      this.rasterizer = LocalPlayerHolder.loadEntry(this.groupCache, this.entityDef.spriteId, 73);
   }
}
