/*
 * A Canvas that hands painting to a wrapped component, plus two static helpers. One writes a
 * day-count cookie into the hosting page through a script call on the applet. The other turns
 * archive bytes into a byte provider or a byte array.
 */
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;

final class ComponentCanvas extends Canvas
{
	private Component component;

	static int cookieWriteCount = 0;
	static int reserveCount = 0;
	static int paintCount = 0;
	static int updateCount = 0;
	static int unpackCount = 0;

	static final void writeUsageCookie(int guard)
	{
		cookieWriteCount++;
		if (ModelData.applet != null) {
			try {
				String cookieHost = ModelData.applet.getParameter("cookiehost");
				// Whole days since the epoch, counted from a fixed base day
				int dayNumber = (int) (SystemUtils.currentTime((byte) 49) / 86400000L) - 11745;
				if (guard < -41) {
					String cookie = ("usrdob=" + dayNumber + "; version=1; path=/; domain=" + cookieHost);
					ScriptRunner.runScript(ModelData.applet, "document.cookie=\"" + cookie + "\"", (byte) 38);
				}
			} catch (Throwable throwable) {
				/* empty */
			}
		}
	}

	static final Object unpackArchive(byte[] archiveBytes, byte guard, boolean wrapReference)
	{
		unpackCount++;
		if (guard > -79)
			return null;
		if (archiveBytes == null)
			return null;
		// ~length < -137 means length > 136, so only such arrays try the provider class loaded by
		// name; once that fails, the shared flag stays set and later calls go straight to the
		// array path.
		if (~archiveBytes.length < -137 && !ProviderState.providerFailed) {
			try {
				ByteProvider byteProvider = ((ByteProvider) Class.forName("DirectByteProvider").newInstance());
				byteProvider.init(1, archiveBytes);
				return byteProvider;
			} catch (Throwable throwable) {
				ProviderState.providerFailed = true;
			}
		}
		if (!wrapReference)
			return archiveBytes;
		return ByteTransforms.decode(66, archiveBytes);
	}

	ComponentCanvas(Component component)
	{
		this.component = component;
	}

	@Override
	public final void paint(Graphics graphics)
	{
		paintCount++;
		component.paint(graphics);
	}

	@Override
	public final void update(Graphics graphics)
	{
		component.update(graphics);
		updateCount++;
	}
}
