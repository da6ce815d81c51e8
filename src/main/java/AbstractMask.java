/**
 * A model transform whose operations go by the native renderer's own names (NativeMask is the
 * one kind). The ModelTransform calls forward to them: the six one-angle calls to setOffset,
 * setShift, setInvert, setAlpha, setThreshold and setScale, the three-int calls to setPixel and
 * fillRow, the point calls to blendRows, readRegion and writeRegion. The calls that change the
 * transform are made on its Java side (figures) too, which the toolkit projects points with.
 */
abstract class AbstractMask extends ModelTransform {
	/** The same transform on the Java side. */
	final ModelTransformImpl figures = new ModelTransformImpl();

	@Override
	abstract AbstractMask copy();

	abstract void assignFrom(AbstractMask other);

	abstract void setValues(int[] values);

	abstract void setOffset(int offset);

	abstract void setShift(int shift);

	abstract void setInvert(int invert);

	abstract void setAlpha(int alpha);

	abstract void setThreshold(int threshold);

	abstract void setScale(int scale);

	abstract void setPixel(int x, int y, int colour);

	abstract void blendRegion(int x, int y, int w, int h, int colour, int alpha);

	abstract void blendRows(int x, int y, int rows, int[] values);

	abstract void clear();

	abstract void fillRow(int x, int y, int len);

	abstract void readRegion(int x, int y, int len, int[] values);

	abstract void writeRegion(int x, int y, int len, int[] values);

	@Override
	final void rotateX(int angle) {
		figures.rotateX(angle);
		setOffset(angle);
	}

	@Override
	final void rotateY(int angle) {
		figures.rotateY(angle);
		setShift(angle);
	}

	@Override
	final void rotateZ(int angle) {
		figures.rotateZ(angle);
		setInvert(angle);
	}

	@Override
	final void setRotationX(int angle) {
		figures.setRotationX(angle);
		setAlpha(angle);
	}

	@Override
	final void setRotationY(int angle) {
		figures.setRotationY(angle);
		setThreshold(angle);
	}

	@Override
	final void setRotationZ(int angle) {
		figures.setRotationZ(angle);
		setScale(angle);
	}

	@Override
	final void setEulerRotation(int x, int y, int z, int pitch, int yaw, int roll) {
		figures.setEulerRotation(x, y, z, pitch, yaw, roll);
		blendRegion(x, y, z, pitch, yaw, roll);
	}

	@Override
	final void resetToTranslation(int x, int y, int z) {
		figures.resetToTranslation(x, y, z);
		setPixel(x, y, z);
	}

	@Override
	final void translate(int x, int y, int z) {
		figures.translate(x, y, z);
		fillRow(x, y, z);
	}

	@Override
	final void inverseTransformPoint(int x, int y, int z, int[] out) {
		blendRows(x, y, z, out);
	}

	@Override
	final void transformVector(int x, int y, int z, int[] out) {
		readRegion(x, y, z, out);
	}

	@Override
	final void transformPoint(int x, int y, int z, int[] out) {
		writeRegion(x, y, z, out);
	}

	@Override
	final void untransformPoint(int[] out) {
		setValues(out);
	}

	@Override
	final void copyFrom(ModelTransform source) {
		figures.copyFrom(((AbstractMask) source).figures);
		assignFrom((AbstractMask) source);
	}

	@Override
	final void setIdentity() {
		figures.setIdentity();
		clear();
	}
}
