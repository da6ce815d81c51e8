/**
 * A rotating variant of SpriteEntity: its updateSprite draws on every call, rotated about the
 * sprite's centre, and advances an angle by the def's scrollStep each time. It also has a static
 * helper that layers octaves of noise into a byte buffer.
 */
final class SpriteEntitySub1 extends SpriteEntity {
   static int scrollCount;
   static int spareCounter;
   static int passCount;
   static int mixCount;
   /**
    * Rotation angle passed to drawRotatedSpriteDefault; it starts at 0 and grows by scrollStep on
    * each draw, with no wrapping in this code.
    */
   private int scrollOffset;

   SpriteEntitySub1(GroupCache files, EntityDefSub1 data) {
      super(files, data);
      this.scrollOffset = 0;
   }

   /**
    * Draws whatever value tryDraw has, unlike the parent method.
    */
   @Override
   public final void updateSprite(boolean tryDraw, int dummyFlags) {
      ++scrollCount;
      if(dummyFlags <= 108) {
         this.updateSprite(false, -116);
      }

       int x = this.entityDef.axis
               .align(false, FlagEntry.defaultLimit,
                       this.rasterizer.getWidth()
               ) + this.entityDef.offsetX;
       int y = this.entityDef.layout
               .computeOffset(this.rasterizer.getHeight(),
                       ViewportManager.defaultValue,
                       (byte) -8) + this.entityDef.offsetY;
      // The position is shifted by half the sprite's width and height so that rotation centres on
      // the sprite.
      this.rasterizer
              .drawRotatedSpriteDefault(this.rasterizer.getWidth() / 2 + x,
                      y + this.rasterizer.getHeight() / 2,
                      4096,
                      this.scrollOffset);
      this.scrollOffset += ((EntityDefSub1)this.entityDef).scrollStep;
   }

    /**
     * Adds octaves of noise into buffer over width times height bytes starting at offset. Each
     * octave doubles the three frequencies and multiplies the amplitude by persistence, so with
     * persistence 0.5 the scaled amplitudes run 127a, 63.5a and 31.75a; sums wrap as bytes.
     */
    static final void mixWaveform(int offset, float persistence, byte guard, float amplitude, int depth, float frequencyY, byte[] buffer, int height, IconSprites noise, float frequencyX, int width, float frequencyZ, int seed, int octaves) {
        try {
            ++mixCount;
            int size = width * height;
            float[] samples = new float[size];

            for(int octave = 0; octave < octaves; ++octave) {
                int index = offset;
                // The noise receives the x, y and z frequencies divided by width, height and
                // depth, and the amplitude scaled by 127.
                noise.generateNoise(frequencyZ / (float)depth, depth, height, frequencyX / width, amplitude * 127.0F, 512, width, samples, seed, frequencyY / height, 0);
                frequencyZ *= 2.0F;
                frequencyX *= 2.0F;

                for(int i = 0; i < size; ++i) {
                    buffer[index] = (byte)((int)(buffer[index] + samples[i]));
                    ++index;
                }

                frequencyY *= 2.0F;
                amplitude *= persistence;
            }

            int pos = offset;
            int unused = 13 / ((guard - -1) / 48);

            // shift the accumulated signed samples into the unsigned range
            for(int i = 0; ~size < ~i; ++i) {
                buffer[pos] = (byte)('\u007f' + buffer[pos]);
                ++pos;
            }

        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "ct.A(" + offset + ',' + persistence + ',' + guard + ',' + amplitude + ',' + depth + ',' + frequencyY + ',' + (buffer != null?"{...}":"null") + ',' + height + ',' + (noise != null?"{...}":"null") + ',' + frequencyX + ',' + width + ',' + frequencyZ + ',' + seed + ',' + octaves + ')');
        }
    }

}
