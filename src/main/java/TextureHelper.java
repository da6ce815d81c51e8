/**
 * Static helpers for GL textures: choosing a texture constructor from the size and the context's
 * support, mapping pixel formats to GL values, and producing the 64-byte digest CachedArchive uses
 * to verify files.
 */
final class TextureHelper {

   static BoundedValue boundedValue;
   static int formatCalls = 0;
   static int digestCalls = 0;
   static int createCalls = 0;

   /**
    * Uses target 3553 when the context accepts any size or both sides are powers of two. Otherwise
    * it uses target 34037 if fallbackMode is set, and else a texture built with
    * BitMath.nextPowerOfTwo of each side.
    */
   static final GlTexture createTexture(GlToolkit context, int width, int stride, int height, boolean mipmaps, int offset, byte check, int[] pixels) {
      try {
         int quotient = -52 % ((-33 - check) / 39);
         ++createCalls;
         return context.npotSupported || ArgChecks.isPowerOfTwo((byte)109, width) && ArgChecks.isPowerOfTwo((byte)113, height)?new GlTexture(context, 3553, width, height, mipmaps, pixels, offset, stride):(context.fallbackMode?new GlTexture(context, 34037, width, height, mipmaps, pixels, offset, stride):new GlTexture(context, width, height, BitMath.nextPowerOfTwo(113, width), BitMath.nextPowerOfTwo(58, height), pixels));
      } catch(RuntimeException exception) {
         throw ErrorReporter.wrap(exception, "mf.A(" + (context != null?"{...}":"null") + ',' + width + ',' + stride + ',' + height + ',' + mipmaps + ',' + offset + ',' + check + ',' + (pixels != null?"{...}":"null") + ')');
      }
   }

   /**
    * Maps each known format holder to its GL pixel-format value by identity; any other holder
    * throws IllegalStateException. A check other than 6145 also clears boundedValue.
    */
   static final int getPixelFormat(int check, StateHolder format) {
      if (check != 6145) {
         boundedValue = null;
      }

      ++formatCalls;
      if(format == PixelFormats.RGB) {
         return 6407;
      } else if(format == PixelFormats.RGBA) {
         return 6408;
      } else if(ColorPalette.stateHolder == format) {
         return 6406;
      } else if(ToolkitState.stateHolder == format) {
         return 6409;
      } else if(PixelFormats.LUMINANCE_ALPHA == format) {
         return 6410;
      } else if(PixelFormats.DEPTH == format) {
         return 6402;
      } else {
         throw new IllegalStateException();
      }
   }

   /**
    * Digest of length bytes starting at offset, returned as 64 bytes. The data is copied out only
    * when check > ~offset. CachedArchive passes offset 0 and check -1, and ~0 is -1, so the array
    * is hashed in place from its start. update receives the bit count, length * 8.
    */
   static final byte[] computeDigest(int offset, int check, int length, byte[] data) {
      ++digestCalls;
      byte[] input;
      if(check > ~offset) {
         input = new byte[length];

         for(int i = 0; i < length; ++i) {
            input[i] = data[offset + i];
         }
      } else {
         input = data;
      }

      BlockDigest digest = new BlockDigest();
      digest.reset(90);
      digest.update(length * 8, input, 255);
      byte[] result = new byte[64];
      digest.finish(0, 84, result);
      return result;
   }

   public static void releaseStatics(int check) {
      boundedValue = null;
      if (check <= 110) {
         boundedValue = null;
      }

   }

   static {
      boundedValue = new BoundedValue(61, -1);
   }
}
