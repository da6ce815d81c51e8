/**
 * Style of a plain-colour progress bar: the fill colour and the border colour.
 */
final class ColorFontStyle extends FontStyle {
    int fillColor;
    int borderColor;

    ColorFontStyle(int x, int y, int width, int height, int fillColor, int borderColor) {
        super(x, y, width, height);
        this.fillColor = fillColor;
        this.borderColor = borderColor;
    }
}
