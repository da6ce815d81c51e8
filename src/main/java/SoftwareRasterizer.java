/**
 * Base of the pure-Java renderer's images. An image is width x height texels placed inside a frame
 * that adds offsetX / offsetY empty columns and rows before it and rightPad / bottomPad after it;
 * positions and sizes given to the draw methods refer to the whole frame.
 *
 * Drawing takes a blend mode, a colour and an alpha mode (the plain draws use 1, 0, 1):
 * mode 0 and 1 blend each texel by its alpha, mode 2 adds it; a non-zero colour multiplies the
 * texel's red, green and blue by its own and its alpha byte (255 when the byte is 0) scales the
 * texel alpha; alpha mode 0 draws every non-transparent texel at full strength. Texels with alpha
 * 0 are never drawn. Everything is clipped to the renderer's clip rectangle.
 */
abstract class SoftwareRasterizer extends AbstractRasterizer {
    SoftwareRenderContext context;
    int width;
    int height;
    int offsetX;
    int offsetY;
    int rightPad;
    int bottomPad;

    SoftwareRasterizer(SoftwareRenderContext context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    /** The texel at index (row * width + column) as 0xAARRGGBB; alpha 0 is transparent. */
    abstract int texel(int index);

    final void setPadding(int offsetX, int offsetY, int rightPad, int bottomPad) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.rightPad = rightPad;
        this.bottomPad = bottomPad;
    }

    /** The frame margins: offsetX, offsetY, rightPad, bottomPad. */
    @Override
    final void fillMetrics(int[] metrics) {
        metrics[0] = offsetX;
        metrics[1] = offsetY;
        metrics[2] = rightPad;
        metrics[3] = bottomPad;
    }

    @Override
    final int getWidth() {
        return offsetX + width + rightPad;
    }

    @Override
    final int getHeight() {
        return offsetY + height + bottomPad;
    }

    /** Width of the texels, without the frame margins. */
    @Override
    final int getStride() {
        return width;
    }

    /** Height of the texels, without the frame margins. */
    @Override
    final int getClipHeight() {
        return height;
    }

    /** Draws the image unscaled with its frame at (x, y). */
    @Override
    final void drawPointEx(int x, int y, int mode, int colour, int alphaMode) {
        drawRegion(x + offsetX, y + offsetY, width, height, 0, 0, width, height, mode, colour, alphaMode, null, 0, 0, -1);
    }

    /** Draws the image with its frame at (x, y) in mode mode, no tint. */
    @Override
    final void fillPixels(int x, int y, int mode) {
        drawPointEx(x, y, mode, 0, 1);
    }

    /** Draws the image with its frame scaled to width x height at (x, y). */
    @Override
    final void drawLineEx(int x, int y, int width, int height, int mode, int colour, int alphaMode) {
        drawScaledFrame(x, y, width, height, mode, colour, alphaMode, -1);
    }

    /** The same scaled draw; the last argument (1 in every caller) is not used. */
    @Override
    final void fillRectangleRaw(int x, int y, int width, int height, int mode, int colour, int alphaMode, int unused) {
        drawScaledFrame(x, y, width, height, mode, colour, alphaMode, -1);
    }

    /**
     * The same scaled draw, but a pixel is written only where depth is nearer than the renderer's
     * depth buffer; the depth buffer is not changed.
     */
    final void drawScaled(int x, int y, int depth, int width, int height, int mode, int colour, int alphaMode, int unused) {
        drawScaledFrame(x, y, width, height, mode, colour, alphaMode, depth);
    }

    /** Fills the rectangle (x, y, width, height) with copies of the framed image. */
    @Override
    final void drawTiled(int x, int y, int width, int height) {
        int frameWidth = getWidth();
        int frameHeight = getHeight();
        if (frameWidth <= 0 || frameHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        int[] saved = new int[4];
        context.getClipBounds(saved);
        context.setClipRect(x, y, x + width, y + height);
        for (int tileY = y; tileY < y + height; tileY += frameHeight) {
            for (int tileX = x; tileX < x + width; tileX += frameWidth) {
                drawPointEx(tileX, tileY, 1, 0, 1);
            }
        }
        context.setClipBounds(saved[0], saved[1], saved[2], saved[3]);
    }

    /** Draws the image with its frame at (x, y), only where the mask placed at (maskX, maskY) covers. */
    @Override
    final void drawSprite(int x, int y, SearchUtil mask, int maskX, int maskY) {
        drawRegion(x + offsetX, y + offsetY, width, height, 0, 0, width, height, 1, 0, 1,
                (ScanlineSearchUtil) mask, maskX, maskY, -1);
    }

    /** Draws the width x height part of the framed image starting at (frameX, frameY) to (x, y). */
    @Override
    final void drawLineSegment(int x, int y, int width, int height, int frameX, int frameY) {
        int left = Math.max(frameX, offsetX);
        int top = Math.max(frameY, offsetY);
        int right = Math.min(frameX + width, offsetX + this.width);
        int bottom = Math.min(frameY + height, offsetY + this.height);
        if (right <= left || bottom <= top) {
            return;
        }
        drawRegion(x + left - frameX, y + top - frameY, right - left, bottom - top, left - offsetX, top - offsetY,
                right - left, bottom - top, 1, 0, 1, null, 0, 0, -1);
    }

    /**
     * Maps the framed image onto the parallelogram with corners (x1, y1) (top-left), (x2, y2)
     * (top-right) and (x3, y3) (bottom-left).
     */
    @Override
    final void drawTriangle(float x1, float y1, float x2, float y2, float x3, float y3, int mode, int colour, int alphaMode,
            int unused) {
        drawParallelogram(x1, y1, x2, y2, x3, y3, mode, colour, alphaMode, null, 0, 0);
    }

    /** The same parallelogram mapping, only where the mask placed at (maskX, maskY) covers. */
    @Override
    final void drawTexturedTriangle(float x1, float y1, float x2, float y2, float x3, float y3, int mode, SearchUtil mask,
            int maskX, int maskY) {
        drawParallelogram(x1, y1, x2, y2, x3, y3, mode, 0, 1, (ScanlineSearchUtil) mask, maskX, maskY);
    }

    /**
     * Draws the image with its frame at (x, y) tinted by colour, only where the mask placed at
     * (maskX, maskY) covers; a null mask draws everywhere.
     */
    final void drawMasked(int x, int y, int colour, ScanlineSearchUtil mask, int maskX, int maskY) {
        drawRegion(x + offsetX, y + offsetY, width, height, 0, 0, width, height, 1, colour, 1, mask, maskX, maskY, -1);
    }

    private final void drawScaledFrame(int x, int y, int destWidth, int destHeight, int mode, int colour, int alphaMode,
            int depth) {
        int frameWidth = getWidth();
        int frameHeight = getHeight();
        if (destWidth <= 0 || destHeight <= 0 || frameWidth <= 0 || frameHeight <= 0) {
            return;
        }
        int left = x + offsetX * destWidth / frameWidth;
        int top = y + offsetY * destHeight / frameHeight;
        int right = x + (offsetX + width) * destWidth / frameWidth;
        int bottom = y + (offsetY + height) * destHeight / frameHeight;
        drawRegion(left, top, right - left, bottom - top, 0, 0, width, height, mode, colour, alphaMode, null, 0, 0, depth);
    }

    /**
     * Draws texels (srcX, srcY, srcWidth, srcHeight) scaled to (destX, destY, destWidth,
     * destHeight), nearest texel, clipped to the renderer's clip and the optional mask. A depth of
     * -1 skips the depth test.
     */
    private final void drawRegion(int destX, int destY, int destWidth, int destHeight, int srcX, int srcY, int srcWidth,
            int srcHeight, int mode, int colour, int alphaMode, ScanlineSearchUtil mask, int maskX, int maskY, int depth) {
        SoftwareRenderContext target = context;
        if (destWidth <= 0 || destHeight <= 0 || srcWidth <= 0 || srcHeight <= 0 || target.pixels == null) {
            return;
        }
        int startX = Math.max(destX, target.clipMinX);
        int startY = Math.max(destY, target.clipMinY);
        int endX = Math.min(destX + destWidth, target.clipMaxX);
        int endY = Math.min(destY + destHeight, target.clipMaxY);
        int[] pixels = target.pixels;
        float[] depthBuffer = target.depthBuffer;
        int stride = target.bufferWidth;
        for (int py = startY; py < endY; py++) {
            int v = srcY + (py - destY) * srcHeight / destHeight;
            int row = py * stride;
            for (int px = startX; px < endX; px++) {
                if (mask != null && !mask.contains(px - maskX, py - maskY)) {
                    continue;
                }
                if (depth != -1 && depthBuffer != null && depth >= depthBuffer[row + px]) {
                    continue;
                }
                int u = srcX + (px - destX) * srcWidth / destWidth;
                plot(pixels, row + px, texel(v * width + u), mode, colour, alphaMode);
            }
        }
    }

    private final void drawParallelogram(float x1, float y1, float x2, float y2, float x3, float y3, int mode, int colour,
            int alphaMode, ScanlineSearchUtil mask, int maskX, int maskY) {
        SoftwareRenderContext target = context;
        int frameWidth = getWidth();
        int frameHeight = getHeight();
        if (target.pixels == null || frameWidth <= 0 || frameHeight <= 0) {
            return;
        }
        // Edge vectors along the frame's top (a) and left (b) sides.
        float ax = x2 - x1;
        float ay = y2 - y1;
        float bx = x3 - x1;
        float by = y3 - y1;
        float det = ax * by - ay * bx;
        if (det == 0.0F) {
            return;
        }
        float x4 = x2 + bx;
        float y4 = y2 + by;
        int startX = Math.max((int) Math.floor(Math.min(Math.min(x1, x2), Math.min(x3, x4))), target.clipMinX);
        int endX = Math.min((int) Math.ceil(Math.max(Math.max(x1, x2), Math.max(x3, x4))), target.clipMaxX);
        int startY = Math.max((int) Math.floor(Math.min(Math.min(y1, y2), Math.min(y3, y4))), target.clipMinY);
        int endY = Math.min((int) Math.ceil(Math.max(Math.max(y1, y2), Math.max(y3, y4))), target.clipMaxY);
        int[] pixels = target.pixels;
        int stride = target.bufferWidth;
        for (int py = startY; py < endY; py++) {
            float dy = py + 0.5F - y1;
            for (int px = startX; px < endX; px++) {
                float dx = px + 0.5F - x1;
                // (s, t) are the fractions along the top and left sides.
                float s = (dx * by - dy * bx) / det;
                float t = (ax * dy - ay * dx) / det;
                if (s < 0.0F || s >= 1.0F || t < 0.0F || t >= 1.0F) {
                    continue;
                }
                int u = (int) (s * frameWidth) - offsetX;
                int v = (int) (t * frameHeight) - offsetY;
                if (u < 0 || v < 0 || u >= width || v >= height) {
                    continue;
                }
                if (mask != null && !mask.contains(px - maskX, py - maskY)) {
                    continue;
                }
                plot(pixels, py * stride + px, texel(v * width + u), mode, colour, alphaMode);
            }
        }
    }

    /** Combines one texel into pixels[index] as the class comment describes. */
    static final void plot(int[] pixels, int index, int argb, int mode, int colour, int alphaMode) {
        int alpha = argb >>> 24;
        if (alpha == 0) {
            return;
        }
        if (alphaMode == 0) {
            alpha = 255;
        }
        int red = argb >> 16 & 0xff;
        int green = argb >> 8 & 0xff;
        int blue = argb & 0xff;
        if (colour != 0) {
            red = red * (colour >> 16 & 0xff) / 255;
            green = green * (colour >> 8 & 0xff) / 255;
            blue = blue * (colour & 0xff) / 255;
            int colourAlpha = colour >>> 24;
            if (colourAlpha != 0) {
                alpha = alpha * colourAlpha / 255;
            }
        }
        if (alpha == 0) {
            return;
        }
        int dest = pixels[index];
        int destRed = dest >> 16 & 0xff;
        int destGreen = dest >> 8 & 0xff;
        int destBlue = dest & 0xff;
        if (mode == 2) {
            red = Math.min(255, destRed + red * alpha / 255);
            green = Math.min(255, destGreen + green * alpha / 255);
            blue = Math.min(255, destBlue + blue * alpha / 255);
        } else if (alpha < 255) {
            red = (red * alpha + destRed * (255 - alpha)) / 255;
            green = (green * alpha + destGreen * (255 - alpha)) / 255;
            blue = (blue * alpha + destBlue * (255 - alpha)) / 255;
        }
        pixels[index] = red << 16 | green << 8 | blue;
    }
}
