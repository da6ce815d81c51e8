/*
 * Backs the canvas surface with an RGB image whose int pixel array is handed out as pixels, so the
 * renderer draws by writing ints. init must run before draw, which copies a rectangle of the image
 * to the given Graphics.
 */
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * The canvas pixel buffer backed by an RGB BufferedImage whose pixel array the renderer writes
 * directly.
 */
final class DefaultGraphicsBuffer extends CanvasSurface {
    private BufferedImage image;

    @Override
    final void init(Canvas canvas, int height, int width, int check) {
        this.width = width;
        this.height = height;
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // This is the image's own backing array, not a copy, so writes to pixels show up in the
        // next drawImage.
        pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
    }

    @Override
    final void draw(int width, int height, int destX, int check, Graphics graphics, int srcY, int destY, int srcX) {
        graphics.drawImage(image, destX, destY, destX + width, destY + height, srcX, srcY, srcX + width,
                srcY + height, null);
    }

    @Override
    final void destroy(byte check) {
        image = null;
        pixels = null;
    }
}
