/**
 * Holds a shape's start and end coordinates as bytes, alongside a count and raw value and data
 * arrays.
 */
final class EffectShape extends Effect {

    byte startX;
    byte startY;
    byte endY;
    byte endX;
    byte[] data;
    int count;
    short[] values;

    /**
     * The int coordinates are narrowed to bytes, so values outside -128..127 wrap around.
     */
    EffectShape(int startX, int startY, int count, int endX, int endY, short[] values, byte[] data) {
		this.startX = (byte) startX;
		this.startY = (byte) startY;
		this.count = count;
		this.endX = (byte) endX;
		this.endY = (byte) endY;
		this.values = values;
		this.data = data;
    }
}
