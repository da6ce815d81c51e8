/**
 * Where a loading-screen progress bar (FontFactory) is drawn and how big it is.
 */
abstract class FontStyle {
    int x;
    int y;
    int width;
    int height;

    FontStyle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
