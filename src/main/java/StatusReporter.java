/**
 * Makes the toolkit of a toolkit change (OggStreamHandler.restoreState calls it after the old
 * render context was released and before the new one is lit and loaded).
 */
final class StatusReporter {
	/**
	 * Creates the renderer toolkit (a RenderContext.createContext mode: 0 software, 1 and 5 OpenGL,
	 * 2 native, 3 Direct3D) on the game canvas and makes it DisplayList.renderContext. A toolkit
	 * that cannot be made here (no OpenGL or Direct3D device, no native library: the stand-ins
	 * report none) is reported (ErrorReporter) and falls back to the software one, and the toolkit
	 * actually made is stored as the one in use (SettingsHolder.settings.slot19SecondSetting,
	 * which RenderBenchmark compares) and as the one asked for (slot19Setting), and the settings
	 * are saved. message, when there is one, is logged. failed and check are not used.
	 */
	static final void report(int toolkit, String message, boolean failed, int check) {
		if (message != null)
			ValueHolder.logError(message, (byte) 100);
		int made = toolkit;
		RenderContext context = null;
		Throwable failure = null;
		try {
			context = ModelCache.createCanvasRenderer(SceneHelper2.sceneRenderer, (byte) 118, RendererArchives.archive, 0, CanvasHolder.canvas, toolkit);
		} catch (RuntimeException e) {
			failure = e;
		} catch (LinkageError e) {
			failure = e;
		}
		if (context == null && toolkit != 0) {
			SceneRegion.reportError((byte) -1, "toolkit " + toolkit + " (Recovered)", failure);
			made = 0;
			context = ModelCache.createCanvasRenderer(SceneHelper2.sceneRenderer, (byte) 118, RendererArchives.archive, 0, CanvasHolder.canvas, 0);
		}
		DisplayList.renderContext = context;
		SettingsRecord settings = SettingsHolder.settings;
		if (settings != null && settings.slot19SecondSetting != null) {
			settings.slot19SecondSetting.setValue(126, made);
			// The toolkit in use is the one saved, so one that cannot be made is not asked for again.
			settings.slot19Setting.setValue(126, made);
			IntArrayCache.savePreferences(104);
		}
	}
}
