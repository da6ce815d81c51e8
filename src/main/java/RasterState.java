/**
 * The triangle rasteriser of one drawing thread of the pure-Java renderer. Coordinates are relative
 * to the top-left of the clip rectangle (clipWidth x clipHeight); rowOffsets[y] is the buffer
 * index of that row's first pixel. Pixels are tested against and written to the renderer's depth
 * buffer (nearer is smaller) while the thread's flag (RenderContext.setThreadFlag) is set.
 */
final class RasterState {
    private final SoftwareRenderContext context;
    /** False while the state is being set up for a triangle. */
    boolean active = true;
    /** Clip x per pixel; only needed when a vertex lies outside 0..clipWidth. */
    boolean clipEdges;
    /** 0 opaque .. 255 invisible. */
    int transparency;
    /** Adds the colour instead of blending it. */
    boolean additive;
    int clipWidth;
    int clipHeight;
    /** The projection origin relative to the clip rectangle. */
    int originOffsetX;
    int originOffsetY;
    int[] rowOffsets = new int[4096];
    /**
     * The texels (SoftwareRenderContext.getTexturePixels) the next triangles are textured with, null
     * for none; textureU and textureV hold the texel column and row at each vertex. A texel is
     * shaded by the triangle's colour there.
     */
    int[] texels;
    /** The texels' alpha takes part too (SoftwareRenderContext.hasTransparency): 0 draws nothing. */
    boolean texelAlpha;
    final float[] textureU = new float[3];
    final float[] textureV = new float[3];

    RasterState(SoftwareRenderContext context) {
        this.context = context;
    }

    /** The clip rectangle's left edge in buffer pixels. */
    final int getOffsetX() {
        return context.clipMinX;
    }

    /** The clip rectangle's top edge in buffer pixels. */
    final int getOffsetY() {
        return context.clipMinY;
    }

    /** A triangle in one colour at depths z0, z1 and z2. */
    final void drawFlatTriangle(int y0, int y1, int y2, int x0, int x1, int x2, float z0, float z1, float z2, int colour) {
        fill(x0, y0, z0, x1, y1, z1, x2, y2, z2, colour, colour, colour);
    }

    /** A triangle whose colour goes smoothly from colour0 at vertex 0 to colour1 and colour2. */
    final void drawShadedTriangle(int y0, int y1, int y2, int x0, int x1, int x2, int z0, int z1, int z2, int colour0,
            int colour1, int colour2) {
        fill(x0, y0, z0, x1, y1, z1, x2, y2, z2, colour0, colour1, colour2);
    }

    private final void fill(float x0, float y0, float z0, float x1, float y1, float z1, float x2, float y2, float z2,
            int colour0, int colour1, int colour2) {
        int[] pixels = context.pixels;
        if (pixels == null) {
            return;
        }
        float area = (x1 - x0) * (y2 - y0) - (x2 - x0) * (y1 - y0);
        if (area == 0.0F) {
            return;
        }
        int minY = Math.max(0, (int) Math.ceil(Math.min(y0, Math.min(y1, y2))));
        int maxY = Math.min(clipHeight - 1, (int) Math.floor(Math.max(y0, Math.max(y1, y2))));
        int minX = Math.max(0, (int) Math.ceil(Math.min(x0, Math.min(x1, x2))));
        int maxX = Math.min(clipWidth - 1, (int) Math.floor(Math.max(x0, Math.max(x1, x2))));
        float[] depth = context.depthBuffer;
        TerrainRenderer thread = depth != null ? context.getContextForThread(Thread.currentThread()) : null;
        boolean depthTest = thread != null && thread.threadFlag;
        int alpha = 255 - transparency;
        int size = texels == null ? 0 : (int) Math.sqrt(texels.length);
        for (int y = minY; y <= maxY && y < rowOffsets.length; y++) {
            int row = rowOffsets[y];
            for (int x = minX; x <= maxX; x++) {
                // Barycentric weights of the pixel; all of one sign inside the triangle.
                float w0 = ((x1 - x) * (y2 - y) - (x2 - x) * (y1 - y)) / area;
                float w1 = ((x2 - x) * (y0 - y) - (x0 - x) * (y2 - y)) / area;
                float w2 = 1.0F - w0 - w1;
                if (w0 < 0.0F || w1 < 0.0F || w2 < 0.0F) {
                    continue;
                }
                int index = row + x;
                if (index < 0 || index >= pixels.length) {
                    continue;
                }
                float z = w0 * z0 + w1 * z1 + w2 * z2;
                if (depthTest && index < depth.length && z >= depth[index]) {
                    continue;
                }
                int colour = colour0 == colour1 && colour1 == colour2 ? colour0 : mix(colour0, colour1, colour2, w0, w1, w2);
                int pixelAlpha = alpha;
                if (texels != null) {
                    int texel = texel(w0 / z0, w1 / z1, w2 / z2, size);
                    colour = shade(texel, colour);
                    if (texelAlpha && (pixelAlpha = alpha * (texel >>> 24) / 255) == 0) {
                        continue;
                    }
                }
                if (depthTest && index < depth.length) {
                    depth[index] = z;
                }
                pixels[index] = blend(pixels[index], colour, pixelAlpha);
            }
        }
    }

    /**
     * The texel of the size x size texels at the vertices' u and v weighted by p0, p1 and p2
     * (barycentric weights over depth: perspective-correct).
     */
    private final int texel(float p0, float p1, float p2, int size) {
        float sum = p0 + p1 + p2;
        int u = Math.floorMod((int) Math.floor((p0 * textureU[0] + p1 * textureU[1] + p2 * textureU[2]) / sum), size);
        int v = Math.floorMod((int) Math.floor((p0 * textureV[0] + p1 * textureV[1] + p2 * textureV[2]) / sum), size);
        // The texels come column by column, the last column first (ProceduralTexture.renderArgb transposed).
        return texels[(size - 1 - u) * size + v];
    }

    /** Each channel of texel scaled by colour's. */
    private static int shade(int texel, int colour) {
        return (texel >> 16 & 0xff) * (colour >> 16 & 0xff) / 255 << 16 | (texel >> 8 & 0xff) * (colour >> 8 & 0xff) / 255 << 8
                | (texel & 0xff) * (colour & 0xff) / 255;
    }

    private static int mix(int c0, int c1, int c2, float w0, float w1, float w2) {
        int red = (int) ((c0 >> 16 & 0xff) * w0 + (c1 >> 16 & 0xff) * w1 + (c2 >> 16 & 0xff) * w2);
        int green = (int) ((c0 >> 8 & 0xff) * w0 + (c1 >> 8 & 0xff) * w1 + (c2 >> 8 & 0xff) * w2);
        int blue = (int) ((c0 & 0xff) * w0 + (c1 & 0xff) * w1 + (c2 & 0xff) * w2);
        return Math.min(255, red) << 16 | Math.min(255, green) << 8 | Math.min(255, blue);
    }

    private final int blend(int dest, int colour, int alpha) {
        if (additive) {
            int red = Math.min(255, (dest >> 16 & 0xff) + ((colour >> 16 & 0xff) * alpha >> 8));
            int green = Math.min(255, (dest >> 8 & 0xff) + ((colour >> 8 & 0xff) * alpha >> 8));
            int blue = Math.min(255, (dest & 0xff) + ((colour & 0xff) * alpha >> 8));
            return red << 16 | green << 8 | blue;
        }
        if (alpha >= 255) {
            return colour & 0xffffff;
        }
        int inverse = 255 - alpha;
        int red = ((colour >> 16 & 0xff) * alpha + (dest >> 16 & 0xff) * inverse) / 255;
        int green = ((colour >> 8 & 0xff) * alpha + (dest >> 8 & 0xff) * inverse) / 255;
        int blue = ((colour & 0xff) * alpha + (dest & 0xff) * inverse) / 255;
        return red << 16 | green << 8 | blue;
    }
}
