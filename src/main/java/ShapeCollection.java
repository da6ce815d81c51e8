/**
 * A named group of ShapeNode entries kept in actionQueue, with overall bounds minA/maxA/minB/maxB
 * taken over its shapes. The hit tests walk the queue in order and act on the first shape that
 * matches, so earlier shapes win where shapes overlap. recomputeBounds rebuilds the bounds from
 * the shapes, and tryRender calls it first when the caller says the bounds are stale. The static
 * helpers free cached memory, draw a cubic Bezier curve through CubeMapTexture.drawLine, and check
 * whether text parses as an int in a given radix.
 */
final class ShapeCollection extends CachedNode {

	static byte[] urlBytes = new byte[] { 104, 116, 116, 112, 58, 47, 47, 115, 116, 114, 101, 97, 109,
        46, 101, 120, 97, 109, 112, 108, 101, 47, 118, 49, 47, 116, 101, 115, 116, 46, 112, 104, 112 };
  
	static int containsCount;
	static int parseCount;
	static int drawCount;
	static int flushCount;
	static int lookupCount;
	static int resetCount;
	static int findCount;
	static int probeCount;


	boolean enabled;
	ActionQueue actionQueue;
	int minA;
  
	int typeId;
	int slot;
	int group;
	int maxA;
	int id;
	int maxB;
	int minB;
	String label;
	String name;

	static final void releaseMemory(int check) {
		// Caches are emptied before System.gc() so that their contents can be reclaimed by that
		// collection request.
		ObjectCache.clearAll();
		flushCount++;
		for (int plane = 0; plane < 4; plane++) {
			PlaneStore.planes[plane].reset(check - 23);
		}
		FrameCache.clear((byte) -108);
		TextureCache.textures.removeSoft((byte) 47);
		ReflectiveHolder.flushQueuedEntries(check ^ 0xffffff97);
		System.gc();
		DisplayList.renderContext.ya();
	}

	// Draws a cubic Bezier curve as 32 line segments, t stepping in 12-bit fixed point.
	static final void drawBezier(int endX, int ctrl2Y, int endY, int ctrl1Y, int check, int color,
			int startY, int ctrl2X, int ctrl1X, int startX) {
		// Nothing is drawn unless check is below -127.
		if (check < -127) {
			// When each control point sits on its own endpoint the curve is the straight segment,
			// drawn with one call.
			if (ctrl1X == startX && ctrl1Y == startY && endX == ctrl2X && endY == ctrl2Y) {
				CubeMapTexture.drawLine(startY, endX, endY, startX, (byte) 44, color);
			} else {
				int prevX = startX;
				int prevY = startY;
				// Power-basis coefficients, so that P(t) = a*t^3 + b*t^2 + c*t + start; since a +
				// b + c = end - start, the curve ends exactly at the endpoint.
				int ax = endX - 3 * ctrl2X + 3 * ctrl1X - startX;
				int ay = endY - 3 * ctrl2Y + 3 * ctrl1Y - startY;
				int bx = 3 * startX - 6 * ctrl1X + 3 * ctrl2X;
				int by = 3 * startY - 6 * ctrl1Y + 3 * ctrl2Y;
				int cx = 3 * ctrl1X - 3 * startX;
				int cy = 3 * ctrl1Y - 3 * startY;
				// t runs in 32 steps of 128 up to 4096, which stands for 1.0; at t = 2048 (0.5),
				// t2 = 1024 and t3 = 512, and at t = 4096 both are 4096, giving x = endX.
				for (int t = 128; t <= 4096; t += 128) {
					int t2 = t * t >> 12;
					int t3 = t * t2 >> 12;
					int x = (bx * t2 + ax * t3 + cx * t >> 12) + startX;
					int y = startY + (cy * t + by * t2 + ay * t3 >> 12);
					// drawLine takes start y, end x, end y, start x, so each segment runs from the
					// previous point to the new one.
					CubeMapTexture.drawLine(prevY, x, y, prevX, (byte) 44, color);
					prevX = x;
					prevY = y;
				}
			}
			drawCount++;
		}
	}

	ShapeCollection(int id, String name, String label, int typeId, int slot,
			boolean enabled, int group, int extra) {
		

		this.enabled = true;
		this.slot = -1;

		this.group = -1;

		maxB = 0;

		// The bounds start empty (minimums 12800, maximums 0) until recomputeBounds runs.
		minA = 12800;
		maxA = 0;
		minB = 12800;
		try {
			this.typeId = typeId;
			
			this.slot = slot;
			this.group = group;
			this.id = id;
			this.name = name;
			this.enabled = enabled;
			this.label = label;
			// A group of 255 is stored as 0.
			if (this.group == 255) {
				this.group = 0;
			}
			actionQueue = new ActionQueue();
			return;
		} catch (RuntimeException e) {
			throw ErrorReporter
					.wrap(e,
							"ng.<init>(" + id + ','
									+ (name != null ? "{...}" : "null") + ','
									+ (label != null ? "{...}" : "null") + ','
									+ typeId + ',' + slot + ',' + enabled + ','
									+ group + ',' + extra + ')');
		}
	}

	final boolean containsPoint(int x, int y, byte check) {
		containsCount++;
		// The first shape whose contains accepts the point decides; an empty queue gives false.
		for (ShapeNode shape = (ShapeNode) actionQueue.first(88); shape != null; shape = (ShapeNode) actionQueue
				.next(-70)) {
			if (shape.contains(x, (byte) -69, y)) {
				return true;
			}
		}
		if (check <= 35) {
			minA = 107;
		}
		return false;
	}

	final boolean tryPick(int x, int y, int[] buffer, byte check) {
		if (check != -60) {
			return true;
		}
		lookupCount++;
		// Only the first shape that hits writes into buffer through pick.
		for (ShapeNode shape = (ShapeNode) actionQueue.first(74); shape != null; shape = (ShapeNode) actionQueue
				.next(-45)) {
			if (shape.hits(x, true, y)) {
				shape.pick(2, x, buffer, y);
				return true;
			}
		}
		return false;
	}

	final boolean tryRender(int x, boolean boundsValid, int[] buffer, int y) {
		probeCount++;
		// Stale bounds are rebuilt before the shapes are tested.
		if (!boundsValid) {
			recomputeBounds((byte) -72);
		}
		for (ShapeNode shape = (ShapeNode) actionQueue.first(52); shape != null; shape = (ShapeNode) actionQueue
				.next(-65)) {
			if (shape.contains(x, (byte) -79, y)) {
				shape.project(x, buffer, y, (byte) 127);
				return true;
			}
		}
		return false;
	}

	final boolean tryPlace(int[] buffer, int x, int y, int z, int check) {
		findCount++;
		// Tests in three coordinates; the matching shape is projected with y and z.
		for (ShapeNode shape = (ShapeNode) actionQueue.first(86); shape != null; shape = (ShapeNode) actionQueue
				.next(-83)) {
			if (shape.intersects((byte) 17, x, y, z)) {
				shape.project(y, buffer, z, (byte) 111);
				return true;
			}
		}
		if (check != 28512) {
			isValidNumber(null,(byte) 17, -26,true);
		}
		return false;
	}

	final void recomputeBounds(byte check) {
		if (check >= -69)
			enabled = true;
		// The starting values are replaced by any real shape, while an empty queue leaves min
		// 12800 above max 0, which marks no extent.
		minB = 12800;
		minA = 12800;
		maxA = 0;
		resetCount++;
		maxB = 0;
		for (ShapeNode shape = (ShapeNode) actionQueue.first(57); shape != null; shape = (ShapeNode) actionQueue
				.next(-101)) {
			if (maxA < shape.maxA) {
				maxA = shape.maxA;
			}
			if (shape.minA < minA) {
				minA = shape.minA;
			}
			if (shape.maxB > maxB) {
				maxB = shape.maxB;
			}
			if (minB > shape.minB) {
				minB = shape.minB;
			}
		}
	}

	/**
	 * Returns true only for one or more digits of the radix, with an optional leading '-' (or '+'
	 * when allowPlus is set), whose value fits in an int; a radix outside 2..36 throws
	 * IllegalArgumentException.
	 */
	static final boolean isValidNumber(String text,byte check, int radix, boolean allowPlus){
		boolean isValid = false;
	    parseCount++;
	    if ((radix >= 2) && (radix <= 36)) {
	      int tally = 0;
	      boolean first = false;
	      if (check > -34)
	    	  isValidNumber(null, (byte) -26, 111,false);
	      int p = 0;
	      int l = text.length();
	      for (int i = 0; l > i; i++) {
	        // Character codes: 45 is '-', 43 is '+', 48..57 are '0'..'9', and 65..90 and 97..122
	        // are letters worth 10..35 in either case.
	        int digit = text.charAt(i);
	        if (i == 0) {
	          if (digit == 45) {
	            first = true;
	            continue;
	          }
	          if ((digit == 43) && (allowPlus)) {
	            continue;
	          }
	        }
	        if ((digit >= 48) && (digit <= 57)) {
	          digit -= 48;
	        } else if ((digit >= 65) && (digit <= 90)) {
	            digit -= 55;
	          } else if ((digit >= 97) && (digit <= 122)) {
	            digit -= 87;
	          } else {
	            return isValid;
	           }
	        if (radix <= digit) {
	          return isValid;
	        }
	        if (first) {
	          // Negative numbers are built up as negatives, so "-2147483648" reaches
	          // Integer.MIN_VALUE without overflowing.
	          digit = -digit;
	        }
	        int hold = radix * tally + digit;
	        // Detects overflow, e.g. radix 10, tally 214748364, digit 8 wraps to -2147483648, and
	        // dividing that by 10 no longer gives tally.
	        if (hold / radix != tally) {
	        	return isValid;
	        }
	        tally = hold;
	        p = 1;
	      }
	      // p is still 0 if no digit was read, so "", "-" and "+" give false.
	      return p != 0;
	    }
	    throw new IllegalArgumentException("Invalid radix:" + radix);
	}

}
