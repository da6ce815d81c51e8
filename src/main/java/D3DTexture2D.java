/*
 * Wraps a Direct3D 2D texture holding either RGBA int pixels or byte data in a format given by a
 * StateHolder, whose ownerId serves as the bytes per pixel. Three constructors create the texture;
 * two also fill level 0 from an array, and the third only allocates with the format chosen by
 * getTextureFormat. writeBytes, writePixels and readPixels each lock a rectangle of level 0, move
 * rows between the array and the lock's buffer, then unlock it. normalizeX and normalizeY turn
 * texel positions into fractions of the allocated size.
 */
import jagdx.IDirect3DBaseTexture;
import jagdx.IDirect3DTexture;
import jagdx.PixelBuffer;
import jagdx.pp;

/**
 * Direct3D 2D texture. width and height hold the allocated size, which differs from the requested
 * size when supportsNonPowerOfTwo is false and the sizes go through BitMath.nextPowerOfTwo.
 */
final class D3DTexture2D extends RenderTarget implements Texture2D {
    boolean wrapHorizontal;
    boolean wrapVertical;
    private IDirect3DTexture texture;
    private int width;
    private int height;

    @Override
    public final void setWrapping(boolean wrapHorizontal, int guard, boolean wrapVertical) {
        this.wrapHorizontal = wrapHorizontal;
        if (guard == -13021)
            this.wrapVertical = wrapVertical;
    }

    @Override
    public final float normalizeX(float f, int guard) {
        if (guard != -31566)
            release(-124);
        return f / (float) width;
    }

    @Override
    public final boolean isValid(byte guard) {
        if (guard != 35)
            texture = null;
        return true;
    }

    @Override
    public final int getHeight(int guard) {
        // Any guard other than -15836 clears wrapVertical before the height is returned.
        if (guard != -15836)
            wrapVertical = false;
        return height;
    }

    @Override
    public final float normalizeY(float f, boolean valid) {
        // When valid is false a fixed constant comes back instead of a fraction.
        if (!valid)
            return -2.038589F;
        return f / (float) height;
    }

    @Override
    public final void setFilter(TextureFilter filter, int guard) {
        // guard ^ 0 is guard itself; any value other than 13584 then goes through getHeight(-16),
        // which clears wrapVertical.
        super.setFilter(filter, guard ^ 0);
        if (guard != 13584)
            getHeight(-16);
    }

    @Override
    final IDirect3DBaseTexture getBaseTexture(int guard) {
        if (guard != 13367)
            return null;
        return texture;
    }

    @Override
    public final void writeBytes(byte[] data, int regionWidth, byte guard, int offset, int y,
                                 int regionHeight, StateHolder format, int x, int scanWidth) {
        // Byte data is taken only by byte textures whose format is this same StateHolder object;
        // anything else throws.
        if (format != stateHolder || usage != BufferUsage.BYTE)
            throw new RuntimeException();
        if (guard != -68)
            texture = null;
        PixelBuffer pixelbuffer = context.pixelBuffer;
        if (pp.a(false,
                 texture.LockRect(0, x, y, regionWidth, regionHeight, 0,
                                  pixelbuffer))) {
            // Strides are in bytes: with ownerId 4, scanWidth 16 and regionWidth 10, sourceStride
            // is 64 and rowBytes 40, so the per-row path runs.
            int sourceStride = scanWidth * stateHolder.ownerId;
            int rowBytes = regionWidth * stateHolder.ownerId;
            int rowPitch = pixelbuffer.getRowPitch();
            // rows are contiguous on both sides, so copy in one go
            if (rowPitch == rowBytes && sourceStride == rowBytes)
                pixelbuffer.a(data, offset, 0, rowBytes * regionHeight);
            else {
                for (int row = 0; row < regionHeight; row++)
                    pixelbuffer.a(data, offset + sourceStride * row, (row * rowPitch), rowBytes);
            }
            texture.UnlockRect(0);
        }
    }

    @Override
    public final void writePixels(int regionWidth, int regionHeight, int y, int[] pixels,
                                  int offset, int guard, int x, int scanWidth) {
        // Int pixels are accepted only for RGBA byte textures.
        if (PixelFormats.RGBA != stateHolder
            || BufferUsage.BYTE != usage)
            throw new RuntimeException();
        PixelBuffer pixelbuffer = context.pixelBuffer;
        if (pp.a(false,
                 texture.LockRect(0, x, y, regionWidth, regionHeight, 0,
                                  pixelbuffer))) {
            int rowPitch = pixelbuffer.getRowPitch();
            // One call is used only when the lock pitch is 4 bytes per pixel across the region and
            // source rows are exactly regionWidth long; otherwise row r starts at offset +
            // r*scanWidth and goes to r*rowPitch.
            if (4 * regionWidth == rowPitch && regionWidth == scanWidth)
                pixelbuffer.b(pixels, offset, 0, regionHeight * regionWidth);
            else {
                for (int row = 0; regionHeight > row; row++)
                    pixelbuffer.b(pixels, row * scanWidth + offset, rowPitch * row,
                                  regionWidth);
            }
            texture.UnlockRect(0);
        }
        // Any other guard calls setFilter(null, 40), which clears wrapVertical through getHeight.
        if (guard != -19156)
            setFilter(null, 40);
    }

    @Override
    public final int getWidth(int guard) {
        if (guard != 3631)
            writeBytes(null, 14, (byte) -66, -24, 73, -61, null, 14, 123);
        return width;
    }

    D3DTexture2D(D3DRenderer renderer,
                 int width, int height, boolean mipmap, int[] pixels, int offset,
                 int scanWidth) {
        super(renderer, PixelFormats.RGBA,
              BufferUsage.BYTE,
              mipmap && renderer.supportsMipmapGeneration, width * height);
        if (!context.supportsNonPowerOfTwo) {
            // Without non-power-of-two support both sides go through BitMath.nextPowerOfTwo; the
            // stored sizes are what normalizeX, normalizeY and the getters use.
            this.width = BitMath.nextPowerOfTwo(105, width);
            this.height = BitMath.nextPowerOfTwo(105, height);
        } else {
            this.height = height;
            this.width = width;
        }
        // format 21 is A8R8G8B8; zero levels with usage 1024 lets the driver build the mipmaps
        if (!autoMipmap)
            texture
                = (context.device.a
                   (this.width, this.height, 1, 0, 21, 1));
        else
            texture
                = (context.device.a
                   (this.width, this.height, 0, 1024, 21, 1));
        PixelBuffer pixelbuffer = context.pixelBuffer;
        // width and height here are the constructor parameters, so only the requested rectangle is
        // locked and filled, not any rounded-up area.
        if (pp.a(false, (texture.LockRect
                         (0, 0, 0, width, height, 0, pixelbuffer)))) {
            // A scanWidth of 0 means the source rows are width pixels long.
            if (scanWidth == 0)
                scanWidth = width;
            int rowPitch = pixelbuffer.getRowPitch();
            // ~a == ~b holds exactly when a == b.
            if (~(width * 4) == ~rowPitch && width == scanWidth)
                pixelbuffer.b(pixels, offset, 0, width * height);
            else {
                // ~height < ~row is row < height.
                for (int row = 0; ~height < ~row; row++)
                    pixelbuffer.b(pixels, offset + scanWidth * row, rowPitch * row,
                                  width);
            }
            texture.UnlockRect(0);
        }
    }

    @Override
    public final void release(int guard) {
        context.release(this);
        // Any guard other than 3323 then calls setWrapping with guard -22, which sets only
        // wrapHorizontal to true.
        if (guard != 3323)
            setWrapping(true, -22, true);
    }

    D3DTexture2D(D3DRenderer renderer, StateHolder format,
                 BufferUsage dataType, int width, int height) {
        super(renderer, format, dataType, false, width * height);
        if (!context.supportsNonPowerOfTwo) {
            this.width = BitMath.nextPowerOfTwo(105, width);
            this.height = BitMath.nextPowerOfTwo(105, height);
        } else {
            this.height = height;
            this.width = width;
        }
        // No data and no mipmaps here: the format comes from getTextureFormat for the given usage
        // and format, and nothing is written.
        texture
            = context.device.a
                  (this.width, this.height, 1, 0, D3DRenderer.getTextureFormat(usage, stateHolder,
                                                                     -343),
                   1);
    }

    D3DTexture2D(D3DRenderer renderer, StateHolder format,
                 int width, int height, boolean mipmap, byte[] data, int offset,
                 int scanWidth) {
        super(renderer, format, BufferUsage.BYTE,
              mipmap && renderer.supportsMipmapGeneration, height * width);
        if (context.supportsNonPowerOfTwo) {
            this.width = width;
            this.height = height;
        } else {
            this.width = BitMath.nextPowerOfTwo(105, width);
            this.height = BitMath.nextPowerOfTwo(105, height);
        }
        // The format comes from getTextureFormat for byte usage; the one-level or usage-1024
        // choice follows the same rule as the int constructor.
        if (!autoMipmap)
            texture
                = (context.device.a
                   (this.width, this.height, 1, 0,
                    D3DRenderer.getTextureFormat(BufferUsage.BYTE, stateHolder,
                                                 -343),
                    1));
        else
            texture
                = (context.device.a
                   (this.width, this.height, 0, 1024,
                    D3DRenderer.getTextureFormat(BufferUsage.BYTE, stateHolder,
                                                 -343),
                    1));
        PixelBuffer pixelbuffer = context.pixelBuffer;
        if (pp.a(false, (texture.LockRect
                         (0, 0, 0, width, height, 0, pixelbuffer)))) {
            if (scanWidth == 0)
                scanWidth = width;
            // Byte strides multiply pixel counts by ownerId; as in writeBytes, a single call is
            // used only when both the lock pitch and the source stride equal the row size.
            int sourceStride = scanWidth * stateHolder.ownerId;
            int rowBytes = width * stateHolder.ownerId;
            int rowPitch = pixelbuffer.getRowPitch();
            if (rowBytes == rowPitch && sourceStride == rowBytes)
                pixelbuffer.a(data, offset, 0, rowBytes * height);
            else {
                for (int row = 0; row < height; row++)
                    pixelbuffer.a(data, offset + row * sourceStride, (row * rowPitch),
                                  rowBytes);
            }
            texture.UnlockRect(0);
        }
    }

    @Override
    public final void readPixels(int regionHeight, byte guard, int y, int offset,
                                 int x, int regionWidth, int[] pixels) {
        // Reading back is limited to RGBA byte textures.
        if (stateHolder != PixelFormats.RGBA
            || BufferUsage.BYTE != usage)
            throw new RuntimeException();
        int divisorCheck = 6 % ((guard - -28) / 56);
        PixelBuffer pixelbuffer = context.pixelBuffer;
        // lock flag 16 is read-only
        if (pp.a(false, (texture.LockRect
                         (0, x, y, regionWidth, regionHeight, 16, pixelbuffer)))) {
            int rowPitch = pixelbuffer.getRowPitch();
            // The pixels array is filled packed, row r at offset + r*regionWidth, whatever the
            // lock pitch; only the buffer side follows rowPitch.
            if ((regionWidth * 4) != rowPitch) {
                for (int row = 0; (row < regionHeight); row++) {
                    pixelbuffer.a(pixels, offset + row * regionWidth, rowPitch * row,
                                  regionWidth);
                }
            } else
                pixelbuffer.a(pixels, offset, 0, regionWidth * regionHeight);
            texture.UnlockRect(0);
        }
    }
}
