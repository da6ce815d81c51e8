import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * The shapes of the shape texture operation (TextureOperation type 14, TerrainBuilder): lines
 * (FadeEffect), curves (QuadTileEffect), rectangles (RectTileEffect) and boxes
 * (SceneGeometryEffect) read from the texture definition and drawn into the texture's rows, as
 * ProceduralTexture renders a texture (RasterUtil.setDimensions, prepare, then the rows).
 */
public class SceneEffectShapeTest {
	static final int SIZE = 64;

	/** Shape records: a type byte, then shorts (coordinates in 4096ths of the texture), mediums (colours) and a width byte. */
	static final class Shapes {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		int count;

		Shapes add(int type, int[] shorts, int... mediumsThenByte) {
			count++;
			out.write(type);
			for (int value : shorts) {
				out.write(value >> 8);
				out.write(value);
			}
			for (int i = 0; i < mediumsThenByte.length - 1; i++) {
				out.write(mediumsThenByte[i] >> 16);
				out.write(mediumsThenByte[i] >> 8);
				out.write(mediumsThenByte[i]);
			}
			out.write(mediumsThenByte[mediumsThenByte.length - 1]);
			return this;
		}

		/** The operation as a texture definition holds it: type 14, cache mode 0, setting 0 (the shapes), optionally setting 1 (monochrome), end. */
		TextureOperation decode(boolean monochrome) {
			byte[] shapes = out.toByteArray();
			byte[] data = new byte[shapes.length + 7];
			data[0] = 14;
			data[2] = 0;
			data[3] = (byte) count;
			System.arraycopy(shapes, 0, data, 4, shapes.length);
			data[4 + shapes.length] = 1;
			data[5 + shapes.length] = (byte) (monochrome ? 1 : 0);
			data[6 + shapes.length] = (byte) 255;
			TextureOperation operation = TextureOperation.decode(new Buffer(data));
			RasterUtil.setDimensions(SIZE, 0, SIZE);
			operation.prepare(-256, SIZE, SIZE);
			return operation;
		}
	}

	static int[][] monochrome(TextureOperation operation) {
		int[][] rows = new int[SIZE][];
		for (int y = 0; y < SIZE; y++) {
			rows[y] = operation.getMonochromeRow(y, TextureOperation.ROW_CHECK).clone();
		}
		return rows;
	}

	static int[] s(int... coordinates) {
		int[] shorts = new int[coordinates.length];
		for (int i = 0; i < shorts.length; i++) {
			shorts[i] = coordinates[i] * 4096 / SIZE; // pixel to 4096ths
		}
		return shorts;
	}

	@Test
	public void theOperationDrawsItsShapesIntoTheTexture() {
		int[][] rows = monochrome(new Shapes()
				.add(0, s(8, 8, 56, 8), 4096, 1) // line (x1, y1, x2, y2), colour, width
				.add(0, s(8, 40, 24, 56), 3000, 1)
				.add(2, s(16, 16, 16, 32), 1000, 2000, 1) // rectangle (x, height, y, width), fill, line colour, width
				.add(1, s(40, 50, 40, 62, 60, 62, 60, 50), 1500, 1) // curve through four points
				.add(3, s(36, 36, 56, 44), 500, 600, 1) // box (x1, y1, x2, y2), fill, line colour, width
				.decode(true));
		assertEquals(4096, rows[8][8]);
		assertEquals(4096, rows[8][30]);
		assertEquals(0, rows[8][60]);
		assertEquals(0, rows[9][30]);
		assertEquals(3000, rows[48][16]); // on the diagonal, not its mirror image
		assertEquals(0, rows[16][48]);
		assertEquals(2000, rows[16][20]); // the rectangle's edge, inside and outside it
		assertEquals(1000, rows[20][20]);
		assertEquals(0, rows[20][50]);
		assertEquals(1500, rows[50][40]); // both ends of the curve
		assertEquals(1500, rows[50][60]);
		assertEquals(600, rows[36][40]);
		assertEquals(500, rows[40][40]);
		assertEquals(0, rows[60][4]);
	}

	@Test
	public void shapesAreClippedToTheTextureAndColourTexturesSplitTheirChannels() {
		int[][] rows = monochrome(new Shapes()
				.add(0, s(-8, 4, 80, 4), 4096, 1)
				.add(2, s(48, 16, 56, 32), 1000, 2000, 1)
				.decode(true));
		assertEquals(4096, rows[4][0]);
		assertEquals(4096, rows[4][62]);
		assertEquals(1000, rows[60][60]);
		assertEquals(0, rows[60][40]);
		// colour: 0xRRGGBB becomes red, green and blue rows of 0..4080
		TextureOperation colour = new Shapes().add(2, s(16, 16, 16, 32), 0xff8000, 0x0000ff, 1).decode(false);
		int[][] inside = colour.getColourRows(20, 2);
		assertEquals(0xff0, inside[0][20]);
		assertEquals(0x800, inside[1][20]);
		assertEquals(0, inside[2][20]);
		assertEquals(0xff0, colour.getColourRows(16, 2)[2][20]);
	}
}
