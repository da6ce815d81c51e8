/**
 * Loads sprite definitions by trying up to three keys built from a label id, checking a shared
 * cache and then the sprite archive for each key. Decoded sprites get their label and are cached
 * under the key shifted left by 16. The class also fills ellipses row by row into the shared pixel
 * buffers, and reset clears the static arrays and the alignment.
 */
final class SpriteLoader {
  static Alignment alignment = new Alignment();
  static int state = 0;
  static int loadCount;
  static int drawCount;
  static int frameCount;
  static int[] codes = {36_064, 36_065, 36_066, 36_067, 36_068, 36_069, 36_070, 36_071, 36_096};
  static int[] scratch = new int[256];

  static final SpriteDefinition loadSprite(EmptyLabel label, byte guard, int secondaryId, int primaryId) {
    loadCount++;
    // Java masks this int shift count to 10, so label id 5 and primaryId 3 give key 3077. The
    // cache key is that key shifted left by 16 as a long, because 1_714_785_808 masks to 16.
    int key = label.id | primaryId << 1_218_828_426;
    if (guard <= 89) {
      scratch = null;
    }

    SpriteDefinition cached =
        (SpriteDefinition) ProviderRegistry.spriteCache.getEntry((long) key << 1_714_785_808, 2087);
    if (cached != null) {
      return cached;
    } else {
      byte[] data =
          TileNode.spriteArchive.getFileByIndex(TileNode.spriteArchive.getGroupIdFromHash(key, (byte) -59), true);
      if (data != null) {
        // ~len >= -2 means len <= 1, so a file of one byte or less gives null without trying the
        // later keys. Only a missing file falls through.
        if (~data.length >= -2) {
          return null;
        } else {
          SpriteDefinition sprite;
          try {
            sprite = DisplayList.decodeDefinition(true, data);
          } catch (Exception e) {
            // The rethrown message appends the key that failed to decode.
            throw new RuntimeException(e.getMessage() + " S: " + key);
          }

          sprite.label = label;
          ProviderRegistry.spriteCache.putEntry(sprite, 100, (long) key << 814_816_912);
          return sprite;
        }
      } else {
        // Minus binds tighter than <<, so secondaryId + 65536 is shifted left by 10 (the count
        // masked to five bits) and ORed with the label id.
        key = label.id | secondaryId - -65_536 << -119_676_150;
        cached =
            (SpriteDefinition)
                ProviderRegistry.spriteCache.getEntry((long) key << -447_670_576, 2087);
        if (cached != null) {
          return cached;
        } else {
          data =
              TileNode.spriteArchive.getFileByIndex(
                  TileNode.spriteArchive.getGroupIdFromHash(key, (byte) -59), true);
          if (data != null) {
            if (data.length <= 1) {
              return null;
            } else {
              SpriteDefinition sprite;
              try {
                sprite = DisplayList.decodeDefinition(true, data);
              } catch (Exception e) {
                throw new RuntimeException(e.getMessage() + " S: " + key);
              }

              sprite.label = label;
              ProviderRegistry.spriteCache.putEntry(sprite, 100, (long) key << 1_099_769_936);
              return sprite;
            }
          } else {
            // 67_107_840 equals 65535 << 10, which gives the third key the same layout with a
            // fixed upper part. If this key also finds no file, the result is null.
            key = 67_107_840 | label.id;
            cached =
                (SpriteDefinition)
                    ProviderRegistry.spriteCache.getEntry((long) key << -1_364_185_968, 2087);
            if (cached != null) {
              return cached;
            } else {
              data =
                  TileNode.spriteArchive.getFileByIndex(
                      TileNode.spriteArchive.getGroupIdFromHash(key, (byte) -59), true);
              if (data != null) {
                if (data.length <= 1) {
                  return null;
                } else {
                  SpriteDefinition sprite;
                  try {
                    sprite = DisplayList.decodeDefinition(true, data);
                  } catch (Exception e) {
                    throw new RuntimeException(e.getMessage() + " S: " + key);
                  }

                  sprite.label = label;
                  ProviderRegistry.spriteCache.putEntry(sprite, 100, (long) key << -1_698_159_728);
                  return sprite;
                }
              } else {
                return null;
              }
            }
          }
        }
      }
    }
  }

  static final void fillEllipse(int radiusX, byte guard, int centerX, int radiusY, int centerY, int colour) {
    drawCount++;
    int dx = 0;
    int dy = radiusY;
    // Nothing is drawn when guard is below 7. Every shift count below masks to 1 or 2, so each
    // shift doubles or quadruples a value. Radii of 1024 make rxSq * dy2 reach 2^31 and overflow.
    if (guard >= 7) {
      int rxSq = radiusX * radiusX;
      int rySq = radiusY * radiusY;
      int rySq2 = rySq << 405_620_961;
      int rxSq2 = rxSq << -316_811_455;
      int dy2 = radiusY << 1_495_883_745;
      int errorA = rxSq * (-dy2 + 1) - -rySq2;
      int errorB = rySq - rxSq2 * (dy2 - 1);
      int rxSqStep = rxSq << -1_542_493_022;
      int rySqStep = rySq << -2_005_873_150;
      int stepA = rySq2 * (3 + (dx << 425_561_665));
      int stepB = ((dy << 834_199_425) - 3) * rxSq2;
      int stepC = rySqStep * (1 + dx);
      // The centre row is filled from centerX - radiusX to centerX + radiusX before the loop
      // starts.
      RenderFrameState.fillIntArray(ColorPalette.rowBuffers[centerY], centerX - -radiusX, -8251, -radiusX
              + centerX,
          colour);

      // ~dy < -1 means dy > 0. Each pass widens dx while errorA is negative, and once more if
      // errorB is negative, then lowers dy by one and fills the two mirrored rows. The last pass
      // therefore fills the centre row again with dy 0, and every row touched must exist in
      // rowBuffers.
      for (int stepD = rxSqStep * (dy - 1); ~dy < -1; stepD -= rxSqStep) {
        if (errorA < 0) {
          while (~errorA > -1) {
            dx++;
            errorA += stepA;
            stepA += rySqStep;
            errorB += stepC;
            stepC += rySqStep;
          }
        }

        if (~errorB > -1) {
          errorB += stepC;
          errorA += stepA;
          stepA += rySqStep;
          dx++;
          stepC += rySqStep;
        }

        errorB += -stepB;
        errorA += -stepD;
        stepB -= rxSqStep;
        dy--;
        int topRow = centerY + -dy;
        int bottomRow = centerY + dy;
        int right = centerX + dx;
        int left = -dx + centerX;
        RenderFrameState.fillIntArray(ColorPalette.rowBuffers[topRow], right, -8251, left,
            colour);
        RenderFrameState.fillIntArray(ColorPalette.rowBuffers[bottomRow], right, -8251, left,
            colour);
      }
    }
  }

  public static void reset(byte b) {
    scratch = null;
    alignment = null;
    codes = null;
    if (b != -125) {
      state = 22;
    }
  }
}
