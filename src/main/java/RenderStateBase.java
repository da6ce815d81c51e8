/**
 * Base for a render state tied to one RenderContext, which it also keeps typed as a hardware
 * toolkit when it is one. Subclasses implement the abstract hooks (state, enable, flush,
 * configure, ready, bind), and the alias methods at the end only forward to those or to the other
 * methods above. Static helpers mix the two shared sound streams, run a name search with error
 * wrapping, and copy byte arrays.
 */
abstract class RenderStateBase
{
	static int[][] lookupTable = { { 6, 6 }, { 6, 6 }, { 6, 5, 5 }, { 5, 6, 5 }, { 5, 5, 6 }, { 6, 5, 5 }, { 5, 0, 4, 1 },
			{ 7, 7, 1, 2 }, { 7, 1, 2, 7 }, { 8, 9, 4, 0, 8, 9 }, { 0, 8, 9, 8, 9, 4 }, { 11, 0, 10, 11, 4, 2 }, { 6, 6 },
			{ 7, 7, 1, 2 }, { 7, 7, 1, 2 } };
	static QuadFace[] quadFaces;
	static ClientConfig clientConfig = new ClientConfig(3, 8);

	static int resetCount = 0;
	static int copyCount = 0;
	static int flagCount = 0;
	static int stepCount = 0;
	static int callbackCount = 0;
	static int markCount = 0;
	static int flushCount = 0;
	static int divideCount = 0;
	static int filterCount = 0;
	RenderContext renderContext;
	/** The same context as the hardware toolkit it is; null for a context of another kind. */
	HardwareToolkit toolkit;

	RenderStateBase(RenderContext context)
	{
		renderContext = context;
		toolkit = context instanceof HardwareToolkit ? (HardwareToolkit) context : null;
	}

	abstract void setState(int i, boolean bool);

	void divideCheck(int i)
	{
		int quotient = 73 / ((-45 - i) / 32);
		divideCount++;
	}

	static void reset(int i)
	{
		if (i != -23163)
			quadFaces = null;
		resetCount++;
	}

	abstract void setEnabled(boolean bool, byte i);

	abstract void flush(byte i);

	abstract void configure(int i, byte mode, int value);

	void step(int i)
	{
		stepCount++;
		// Any value other than 1 passes on to setState with mode -47 and true.
		if (i != 1)
			setState(-47, true);
	}

	void mark(byte i)
	{

		if (i > 91)
			markCount++;
	}

	abstract boolean isReady(byte i);

	void flag(boolean bool)
	{
		if (bool)
			flagCount++;
	}

	void callback(byte i)
	{
		callbackCount++;
		// For any value but -52, this calls bind with a null texture.
		if (i != -52)
			bind(null, (byte) 37, -53);
	}

	abstract void bind(TextureHandle stateListener, byte i, int value);

	final static void mixSoundStreams(int i)
	{
		if (i < -35) {
			flushCount++;
			// Each stream is mixed only if it exists; either one may be null.
			if (Alignment.soundStream != null)
				Alignment.soundStream.mix((byte) 30);
			if (Renderable.secondSoundStream != null)
				Renderable.secondSoundStream.mix((byte) 30);
		}
	}

	static final void searchByName(String string, String filter, int i, int mode, boolean bool)
	{
		try {
			if (mode == 6) {
				filterCount++;
				SearchUtil.filterByName(string, filter, (byte) -107, true, bool, -1, i);
			}
		} catch (RuntimeException runtimeexception) {
			// The rethrown error names the call and its plain arguments, but shows string
			// arguments only as {...} or null, so their text is left out of the report.
			throw ErrorReporter.wrap(runtimeexception, ("aia.T(" + (string != null ? "{...}" : "null") + ','
					+ (filter != null ? "{...}" : "null") + ',' + i + ',' + mode + ',' + bool + ')'));
		}
	}

	public static void releaseStatics(byte b) {
		if (b != -72)
			RenderStateBase.lookupTable = null;
		RenderStateBase.lookupTable = null;
		RenderStateBase.quadFaces = null;
		RenderStateBase.clientConfig = null;
	}

	static final byte[] copyBytes(byte[] sourceBytes, int length, byte mode)
	{
		if (mode >= -17)
			lookupTable = null;
		copyCount++;
		// The copy holds exactly length bytes, taken from the start of sourceBytes.
		byte[] destinationBytes = new byte[length];
		ArrayUtil.copy(sourceBytes, 0, destinationBytes, 0, length);
		return destinationBytes;
	}

	// The same operations under the names the Direct3D shader states (WaterShaderState) give
	// them; each forwards to the name above, and a subclass overrides the one it implements.

	void applyState(int mode, boolean flag) {
		setState(mode, flag);
	}

	void enable(boolean force, byte code) {
		setEnabled(force, code);
	}

	void disable(byte code) {
		flush(code);
	}

	void updateAnimation(int frame, byte code, int extra) {
		configure(frame, code, extra);
	}

	boolean isActive(byte code) {
		return isReady(code);
	}

	void onTextureChanged(TextureHandle texture, byte code, int slot) {
		bind(texture, code, slot);
	}

	void setShaderConstants(int mode) {
		divideCheck(mode);
	}

	void uploadMatrix(int code) {
		// Forwards to the static reset, which drops the shared quadFaces array unless code is
		// -23163.
		reset(code);
	}

	void uploadReflectionMatrix(byte code) {
		mark(code);
	}

	void uploadWorldMatrix(boolean flag) {
		flag(flag);
	}

	void uploadScaledMatrix(byte code) {
		callback(code);
	}
}
