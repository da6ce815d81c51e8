/**
 * Holds one definition's tile size, color, texture and rotation, read from a buffer of opcode
 * records, and draws a frame border from archive sprites. decodeOpcodes reads an opcode byte and
 * hands it to decodeOpcode, which reads that opcode's operands into fields; a 0 byte ends the
 * record, and fields no opcode sets keep the constructor's defaults. drawFrame builds the border
 * sprites when needed, then tiles edges along the bottom and both sides and puts corners at the
 * bottom.
 */
final class RenderParams {
    static boolean active = false;
    static int decodeCount;
    static int unusedCount;
    static int drawCount;
    static int parseCount;
    boolean flagged;
    static int[] tableCache;
    int colorRed;
    static short scale;
    int tileSize;
    int colorBlue;
    int colorValue;
    int textureId;
    int rotation;
    int colorGreen;

    public static void clearTables(byte b) {
        int i = 26 % ((b - 50) / 57);
        tableCache = null;
    }

    static final void drawFrame(int y, RenderContext context, int height,
				int check, int x, int width, int topOffset) {
	// Sprites are built only when one is missing and all three archive groups hold a file. The
	// side and corner images are mirrored after their left-hand rasterizers are made, which yields
	// the right-hand versions.
	if ((FrameBottomEdge.sprite == null
	     || FrameLeftEdge.sprite == null
	     || FrameBottomLeft.sprite == null)
	    && (Archives.spriteCache.hasFileInGroup(BottomEdgeConfig.spriteGroup,
						    (byte) 66))
	    && (Archives.spriteCache
		    .hasFileInGroup(SideEdgeConfig.clearCount,
				    (byte) 93))
	    && (Archives.spriteCache.hasFileInGroup((CornerConfig
						     .unusedCount),
						    (byte) 85))) {
	    ArchiveEntry sideSprite
		= ArchiveEntry.load(Archives.spriteCache,
				       SideEdgeConfig.clearCount, 0);
	    FrameLeftEdge.sprite
		= context.createRasterizerFromEntry(sideSprite, true);
	    sideSprite.mirrorX();
	    FrameRightEdge.sprite
		= context.createRasterizerFromEntry(sideSprite, true);
	    FrameBottomEdge.sprite
		= context.createRasterizerFromEntry((ArchiveEntry.load
					(Archives.spriteCache,
					 BottomEdgeConfig.spriteGroup, 0)),
				       true);
	    ArchiveEntry cornerSprite
		= ArchiveEntry.load(Archives.spriteCache,
				       (CornerConfig.unusedCount), 0);
	    FrameBottomLeft.sprite
		= context.createRasterizerFromEntry(cornerSprite, true);
	    cornerSprite.mirrorX();
	    FrameBottomRight.sprite = (context.createRasterizerFromEntry
				       (cornerSprite, true));
	}
	drawCount++;
	if (FrameBottomEdge.sprite != null
	    && FrameLeftEdge.sprite != null
	    && FrameBottomLeft.sprite != null) {
	    // Whole bottom tiles between the corners: width 100, corner width 10 and tile width 16
	    // give (100 - 20) / 16 = 5 tiles starting at x + 10, leaving the remainder bare.
	    int count
		= ((width - (FrameBottomLeft.sprite.getWidth() * 2))
		   / FrameBottomEdge.sprite.getWidth());
	    // ~count < ~n is n < count.
	    for (int n = 0; ~count < ~n; n++)
		FrameBottomEdge.sprite.drawPoint((x
					     + ((FrameBottomLeft
						 .sprite
						 .getWidth())
						+ (FrameBottomEdge
						   .sprite
						   .getWidth()) * n)),
					    (height
					     + (y - (FrameBottomEdge
						     .sprite
						     .getHeight()))));
	    // Side tiles run from y + topOffset to the top of the corners: height 100, topOffset 20,
	    // corner height 12 and tile height 16 give 68 / 16 = 4.
	    int sideCount
		= ((height - topOffset - FrameBottomLeft.sprite.getHeight())
		   / FrameLeftEdge.sprite.getHeight());
	    for (int n = 0; n < sideCount; n++) {
		FrameLeftEdge.sprite.drawPoint(x,
					  (y + topOffset
					   + (n
					      * (FrameLeftEdge
						 .sprite
						 .getHeight()))));
		// The right edge's right side lines up with x + width.
		FrameRightEdge.sprite
		    .drawPoint(width + x
			  + -(FrameRightEdge.sprite.getWidth()),
			  (FrameLeftEdge.sprite.getHeight()
			   * n) + y + topOffset);
	    }
	    // y - -height is y + height; both corners sit with their bottom on that line.
	    FrameBottomLeft.sprite.drawPoint(x,
					y - -height - (FrameBottomLeft
						       .sprite
						       .getHeight()));
	    FrameBottomRight.sprite
		.drawPoint((x + (width
			    - FrameBottomLeft.sprite
				  .getWidth())),
		      y - -height - (FrameBottomLeft.sprite
				     .getHeight()));
	}
	if (check != 8207)
	    tableCache = null;
    }

    /**
     * Defaults when no opcode sets them; 16777215 has all 24 low bits set.
     */
    public RenderParams() {
    	tileSize = 8;
        colorValue = 16777215;
    }

    final void decodeOpcodes(int unused, Buffer buffer) {
        int divisor = -81 / (((unused + 1) / 59));
        while (true) {
            // Unknown nonzero opcodes read no operands, so the byte after one is taken as the next
            // opcode.
            int opcode = buffer.getUnsignedByte(255);
            if (opcode == 0) {
                parseCount++;
                return;
            }
            decodeOpcode(-64, opcode,buffer);
        }
    }

    private final void decodeOpcode(int base, int opcode, Buffer buffer) {
        final int unused = -47 / (((base-14) / 37));
        decodeCount++;
        // ~opcode != -2 is opcode != 1. 1 reads tileSize, 2 sets flagged with no operand, 3 reads
        // three shorts as red, green and blue, 4 a byte textureId, 5 rotation and 6 colorValue;
        // anything else is ignored.
        if (~opcode != -2) {
            if (opcode != 2) {
                if (opcode != 3) {
                    if (~opcode == -5)
                        textureId = buffer.getUnsignedByte(255);
                    else if (~opcode == -6)
                        rotation = buffer.getUnsignedShort(false);
                    else if (~opcode == -7)
                        colorValue = buffer.getMediumLE(97);
                } else {
                    colorRed = buffer.getShort((byte) -121);
                    colorGreen = buffer.getShort((byte) -95);
                    colorBlue = buffer.getShort((byte) -63);
                }
            } else {
                flagged = true;
            }
        } else
            tileSize = buffer.getUnsignedShort(false);
    }

    static {
        tableCache = new int[25];
        scale = 256;
    }
}
