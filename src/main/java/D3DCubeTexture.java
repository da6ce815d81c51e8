/*
 * Builds a Direct3D cube texture from six int arrays, one per face, each holding size*size pixels,
 * and fills level 0 of every face while constructing. The base class receives the RGBA format,
 * byte usage, the mipmap request combined with renderer support, and a pixel count of 6*size*size.
 * The inherited autoMipmap flag then picks between a one-level texture and one created with usage
 * 1024. release and setFilter both work through the base context, and either may clear the texture
 * handle.
 */
import jagdx.IDirect3DBaseTexture;
import jagdx.IDirect3DCubeTexture;
import jagdx.PixelBuffer;
import jagdx.pp;

final class D3DCubeTexture extends RenderTarget implements CubeTexture {
    private IDirect3DCubeTexture texture;
    private int size;

    D3DCubeTexture(D3DRenderer renderer, int size, boolean mipmap, int[][] faces) {
        super(renderer, PixelFormats.RGBA,
              BufferUsage.BYTE,
              mipmap && renderer.supportsCubeMipmapGeneration,
              6 * (size * size));
        this.size = size;
        // format 21 is A8R8G8B8; zero levels with usage 1024 lets the driver build the mipmaps
        if (!autoMipmap)
            texture
                = (context.device.a(this.size, 1, 0, 21,
                                    1));
        else
            texture
                = (context.device.a(this.size, 0, 1024, 21,
                                    1));
        PixelBuffer pixelbuffer = context.pixelBuffer;
        for (int face = 0; face < 6; face++) {
            // A face is filled and unlocked only when pp.a returns true for its LockRect result;
            // otherwise that face is skipped.
            if (pp.a(false,
                     (texture.LockRect
                      (face, 0, 0, 0, this.size, this.size, 0, pixelbuffer))
                     )) {
                int rowPitch = pixelbuffer.getRowPitch();
                // A pitch of size*4 means the rows are packed, for example 256 bytes for size 64,
                // so one call covers the whole face; otherwise row r gets its own call at array
                // index r*size and buffer offset r*rowPitch.
                if (rowPitch != this.size * 4) {
                    for (int row = 0; this.size > row; row++)
                        pixelbuffer.b(faces[face], row * this.size, rowPitch * row,
                                      this.size);
                } else
                    pixelbuffer.b(faces[face], 0, 0, this.size * this.size);
                texture.UnlockRect(face, 0);
            }
        }
    }

    @Override
    public final void release(int guard) {
        context.release(this);
        if (guard != 3323)
            setFilter(null, 113);
    }

    @Override
    public final void setFilter(TextureFilter filter, int guard) {
        // guard ^ 0 is guard itself; any value other than 13584 clears the texture handle after
        // the base call.
        super.setFilter(filter, guard ^ 0);
        if (guard != 13584)
            texture = null;
    }

    @Override
    final IDirect3DBaseTexture getBaseTexture(int guard) {
        if (guard != 13367)
            return null;
        return texture;
    }
}
