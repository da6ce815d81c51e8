/*
 * Creates a one-level Direct3D volume texture of exactly width*height*depth texels, with no
 * power-of-two rounding, and fills it from a byte array starting at index 0 while constructing.
 * The size of one texel comes from the format's ownerId. getBaseTexture hands out the texture only
 * for guard 13367.
 */
import jagdx.IDirect3DBaseTexture;
import jagdx.IDirect3DVolumeTexture;
import jagdx.PixelBuffer;
import jagdx.pp;

final class D3DTexture3D extends RenderTarget implements VolumeTexture {
    private int height;
    private int depth;
    private int width;
    private IDirect3DVolumeTexture texture;

    D3DTexture3D(D3DRenderer renderer, StateHolder format,
                 int width, int height, int depth, byte[] data) {
        super(renderer, format, BufferUsage.BYTE, false,
              depth * width * height);
        this.width = width;
        this.height = height;
        this.depth = depth;
        texture
            = context.device.a
                  (width, height, depth, 1, 0,
                   (D3DRenderer.getTextureFormat
                    (usage, format, -343)),
                   1);
        PixelBuffer pixelbuffer = context.pixelBuffer;
        if (pp.a(false, (texture.LockBox
                         (0, 0, 0, 0, width, height, depth, 0, pixelbuffer)))) {
            int rowBytes = stateHolder.ownerId * this.width;
            int sliceBytes = this.height * rowBytes;
            int slicePitch = pixelbuffer.getSlicePitch();
            // copy per volume, per slice or per row, depending on the pitches
            if (~slicePitch == ~sliceBytes)
                pixelbuffer.a(data, 0, 0,
                              this.height * rowBytes * this.depth);
            else {
                int rowPitch = pixelbuffer.getRowPitch();
                if (rowPitch == rowBytes) {
                    for (int slice = 0; slice < this.depth; slice++)
                        pixelbuffer.a(data, sliceBytes * slice, slice * slicePitch, sliceBytes);
                } else {
                    // ~depth < ~slice is slice < depth, and ~row > ~height is row < height.
                    for (int slice = 0; ~this.depth < ~slice; slice++) {
                        for (int row = 0; ~row > ~this.height; row++)
                            pixelbuffer.a(data, (sliceBytes * slice
                                                 + row * rowBytes),
                                          slice * slicePitch + row * rowPitch, rowBytes);
                    }
                }
            }
            texture.UnlockBox(0);
        }
    }

    @Override
    public final void release(int guard) {
        context.release(this);
        if (guard != 3323)
            height = -38;
    }

    @Override
    public final void setFilter(TextureFilter filter, int guard) {
        // Filter changes reach the base class only for guard 13584; any other call does nothing.
        if (guard == 13584)
            super.setFilter(filter, guard + 0);
    }

    @Override
    final IDirect3DBaseTexture getBaseTexture(int guard) {
        if (guard != 13367)
            return null;
        return texture;
    }
}
