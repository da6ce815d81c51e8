/**
 * Style of a progress bar drawn from sprites: the file ids of its fill, background, end caps and
 * top and bottom borders in the sprite archive.
 */
class SpriteFontStyle extends FontStyle {
    int fillSpriteId;
    int centerSpriteId;
    int leftSpriteId;
    int rightSpriteId;
    int topSpriteId;
    int bottomSpriteId;

    SpriteFontStyle(int x, int y, int width, int height, int fillSpriteId, int centerSpriteId, int leftSpriteId,
            int rightSpriteId, int topSpriteId, int bottomSpriteId) {
        super(x, y, width, height);
        this.fillSpriteId = fillSpriteId;
        this.centerSpriteId = centerSpriteId;
        this.leftSpriteId = leftSpriteId;
        this.rightSpriteId = rightSpriteId;
        this.topSpriteId = topSpriteId;
        this.bottomSpriteId = bottomSpriteId;
    }
}
