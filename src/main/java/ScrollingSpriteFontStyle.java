/**
 * Style of a sprite progress bar whose fill scrolls: scrollSpeed tenths of a pixel per tick.
 */
final class ScrollingSpriteFontStyle extends SpriteFontStyle {
    int scrollSpeed;

    ScrollingSpriteFontStyle(int x, int y, int width, int height, int fillSpriteId, int centerSpriteId,
            int leftSpriteId, int rightSpriteId, int topSpriteId, int bottomSpriteId, int scrollSpeed) {
        super(x, y, width, height, fillSpriteId, centerSpriteId, leftSpriteId, rightSpriteId, topSpriteId, bottomSpriteId);
        this.scrollSpeed = scrollSpeed;
    }
}
