/*
 * Wraps an OpenGL cube-map texture (target 34067, GL_TEXTURE_CUBE_MAP). Its constructors upload
 * all six square faces, from no data, from byte arrays or from int arrays, and the texture can be
 * attached to and detached from a framebuffer. attachToFramebuffer records the attachment and
 * framebuffer target, and detach reuses both, so detach belongs after an attach. The class also
 * holds two static helpers that have nothing to do with the texture: one pushes an entry into
 * EntryLog's recent-entry array, and one rasterizes a line into ColorPalette.rowBuffers.
 */
import jaggl.OpenGL;

final class CubeMapTexture extends Texture implements CubeTexture {

	static int detachCount;
	static int attachCount;
	/**
	 * Edge length in texels of each face.
	 */
	int size;
	private int boundAttachment;
	static int pushCount;
	/**
	 * -1 while nothing is attached; detach resets it to -1.
	 */
	private int attachPoint = -1;
	static int drawLineCount;

	// Recycles the oldest entry, shifts the log down by one and stores the entry at the given slot.
	static final void pushRecentEntry(int type, String firstText, String secondText, String thirdText, int slot, String fourthText, int flags, int id, String fifthText) {
		try {
			pushCount++;
			// The entry at index 99 is taken before the shift overwrites it, so it can be reused
			// instead of allocating a new one; the array must hold at least 100 elements.
			ServerEntry recentEntry = EntryLog.recentEntries[99];
			// The xor test means i > 0, so i runs from 99 down to 1 and copies each entry one
			// index up. Index 0 stays as it was, so unless slot is 0, indexes 0 and 1 end up
			// holding the same reference.
			for (int i = 99; (i ^ 0xffffffff) < -1; i--) {
				EntryLog.recentEntries[i] = EntryLog.recentEntries[i - 1];
			}
			if (recentEntry == null) {
				recentEntry = new ServerEntry(type, id, firstText, fourthText, fifthText, thirdText, flags, secondText);
			} else {
				recentEntry.update(thirdText, flags, fifthText, firstText, true, fourthText, id, secondText, type);
			}
			EntryState.lastUpdateCycle = CollisionMap.cycle;
			CanvasPainter.unusedCounter++;
			EntryLog.recentEntries[slot] = recentEntry;
		} catch (RuntimeException runtimeexception) {
			// Rewraps any failure with the argument values, printing each string only as null or
			// {...}.
			throw ErrorReporter.wrap(runtimeexception, "gv.A(" + type + ',' + (firstText != null ? "{...}" : "null") + ',' + (secondText != null ? "{...}" : "null") + ',' + (thirdText != null ? "{...}" : "null") + ',' + slot + ',' + (fourthText != null ? "{...}" : "null") + ',' + flags + ',' + id + ',' + (fifthText != null ? "{...}" : "null") + ')');
		}
	}

	final void attachToFramebuffer(byte check, int textureTarget, int attachment, int framebufferTarget, int level) {
		attachCount++;
		OpenGL.glFramebufferTexture2DEXT(framebufferTarget, attachment, textureTarget, this.textureId, level);
		this.boundAttachment = attachment;
		if (check != 70) {
			this.attachPoint = -107;
		}
		this.attachPoint = framebufferTarget;
	}

	@Override
	public final void detach(boolean clearAttachment) {
		detachCount++;
		// Attaching texture name 0 with target 3553 (GL_TEXTURE_2D) clears whatever sits at the
		// attachment and target that attachToFramebuffer stored.
		OpenGL.glFramebufferTexture2DEXT(this.attachPoint, this.boundAttachment, 3553, 0, 0);
		this.attachPoint = -1;
		// When false, boundAttachment is kept, so the attachment is still known to a later call.
		if (clearAttachment) {
			this.boundAttachment = -1;
		}
	}

	// Draws a line into the color grid, using dedicated fills for axis-aligned lines.
	static final void drawLine(int startX, int endY, int endX, int startY, byte check, int color) {
		// Any other check value draws nothing.
		if (check == 44) {
			drawLineCount++;
			int dx = endX - startX;
			int dy = endY + -startY;
			// A horizontal line is handed to fillColumn. A zero-length line (dx and dy both 0)
			// also lands here and draws nothing.
			if (dy == 0) {
				if (dx != 0) {
					GridPainter.fillColumn(startX, color, endX, -126, startY);
				}
			} else if (dx == 0) {
				BrowserLauncher.fillRow(startY, check - 144, startX, endY, color);
			} else {
				if (dy < 0) {
					dy = -dy;
				}
				if (dx < 0) {
					dx = -dx;
				}
				// swapped means x is the longer axis. The swap makes pos run along the longer axis
				// and current along the shorter one.
				boolean swapped = dx > dy;
				if (swapped) {
					int oldStartY = startY;
					int oldEndY = endY;
					startY = startX;
					startX = oldStartY;
					endY = endX;
					endX = oldEndY;
				}
				// Orders the endpoints so the loops count upward.
				if (endY < startY) {
					int oldStartY = startY;
					int oldStartX = startX;
					startY = endY;
					startX = endX;
					endY = oldStartY;
					endX = oldStartX;
				}
				int current = startX;
				int length = endY + -startY;
				int delta = -startX + endX;
				// The shift count is masked to its low five bits, which gives 1, so error starts
				// at minus half the length.
				int error = -(length >> -99313119);
				if (delta < 0) {
					delta = -delta;
				}
				int step = startX >= endX ? -1 : 1;
				if (!swapped) {
					for (int pos = startY; endY >= pos; pos++) {
						// In both branches rowBuffers is indexed [x][y]. ~error < -1 means error >
						// 0.
						ColorPalette.rowBuffers[current][pos] = color;
						error += delta;
						if (~error < -1) {
							error -= length;
							current += step;
						}
					}
				} else {
					// Example: (0,0) to (4,2) is x-major, so length is 4, delta 2 and error starts
					// at -2. The loop plots [0][0], [1][0], [2][1], [3][1] and [4][2], stepping
					// current and subtracting length each time error turns positive.
					for (int pos = startY; endY >= pos; pos++) {
						error += delta;
						ColorPalette.rowBuffers[pos][current] = color;
						if (~error < -1) {
							current += step;
							error -= length;
						}
					}
				}
			}
		}
	}

	CubeMapTexture(GlToolkit context, int internalFormat, int size) {
		// The base class receives the texel count of all six faces and multiplies it by the format
		// size for memory accounting.
		super(context, 34067, internalFormat, 6 * (size * size), false);
		this.boundAttachment = -1;
		this.size = size;
		context.bindTexture(-1, this);
		for (int i = 0; i < 6; i++) {
			// Targets 34069 to 34074 are the six GL cube faces. With null data only level-0
			// storage of unsigned bytes (5121) is allocated.
			OpenGL.glTexImage2Dub(i + 34069, 0, internalFormat, size, size, 0, OutputStreamAdapter.getBaseFormat(internalFormat, false), 5121, null, 0);
		}
		// filtered starts false, so this always applies the linear filter parameters.
		setFiltered(true, -117);
	}

	CubeMapTexture(GlToolkit context, int internalFormat, int size, boolean mipmapped, byte[][] pixels, int format) {
		super(context, 34067, internalFormat, 6 * size * size, mipmapped);
		this.boundAttachment = -1;
		try {
			this.size = size;
			context.bindTexture(-1, this);
			for (int i = 0; (i ^ 0xffffffff) > -7; i++) {
				// pixels needs six face arrays in the caller's format. Only level 0 is uploaded
				// here; the mipmapped flag reaches only the base class.
				OpenGL.glTexImage2Dub(34069 + i, 0, this.internalFormat, size, size, 0, format, 5121, pixels[i], 0);
			}
			setFiltered(true, -90);
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "gv.<init>(" + (context != null ? "{...}" : "null") + ',' + internalFormat + ',' + size + ',' + mipmapped + ',' + (pixels != null ? "{...}" : "null") + ',' + format + ')');
		}
	}

	CubeMapTexture(GlToolkit context, int internalFormat, int size, boolean mipmapped, int[][] pixels) {
		super(context, 34067, internalFormat, size * size * 6, mipmapped);
		this.boundAttachment = -1;
		try {
			this.size = size;
			context.bindTexture(-1, this);
			if (!mipmapped) {
				for (int i = 0; i < 6; i++) {
					// Uploads each face as 32993 (GL_BGRA) using the context's pixel data type.
					OpenGL.glTexImage2Di(i + 34069, 0, this.internalFormat, size, size, 0, 32993, context.pixelDataType, pixels[i], 0);
				}
			} else {
				for (int i = 0; i < 6; i++) {
					// Mipmapped faces get their levels from AnimCache.buildMipmaps instead of a
					// single upload.
					AnimCache.buildMipmaps((byte) 86, this.internalFormat, 32993, pixels[i], context.pixelDataType, i + 34069, size, size);
				}
			}
			setFiltered(true, -102);
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "gv.<init>(" + (context != null ? "{...}" : "null") + ',' + internalFormat + ',' + size + ',' + mipmapped + ',' + (pixels != null ? "{...}" : "null") + ')');
		}
	}
}
