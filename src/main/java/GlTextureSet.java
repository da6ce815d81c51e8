/*
 * Builds 128 by 128 texture data for a GlToolkit from two archive-backed byte sources, plus an
 * optional overlay. It takes one of two layouts, chosen once by context.blendSupported: 16-slice
 * Texture3D volumes, or two arrays of sixteen 2D GlTexture slices. The static helpers paint black
 * border bands around the client area through AWT and test a state code, and each one bumps its
 * own call counter.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;

final class GlTextureSet {
	boolean useBlendPath;
	GlTexture[] textureArrayA = null;
	GlTexture[] textureArrayB = null;
	Texture3D alphaTexture = null;
	Texture3D blendTexture;
	Texture3D colorTexture = null;

	static int resolveCallCount;
	static int lastResolvedSetting;
	static int letterboxCallCount;
	static int stateCheckCallCount;
	static int spareCallCount;

	GlTextureSet(GlToolkit context) {
		blendTexture = null;
		// The blend path fills the three Texture3D fields, and the other path fills the two
		// arrays. The set it does not take stays null.
		useBlendPath = context.blendSupported;
		ContextSetup.applyContext(true, context);
		// The noise volumes are built on first use (BumpMapManager does the same for Direct3D).
		ResetCounterB.resetCounters((byte) 40);
		if (useBlendPath) {
			// Each volume takes its whole byte source in one resolve call, unlike the 2D path,
			// which reads the same data slice by slice.
			byte[] primaryPixels = EffectResolver.resolveBytes(-32767, ArchiveIndex.archiveObject, false);
			colorTexture = new Texture3D(context, 6410, 128, 128, 16, primaryPixels, 6410);
			byte[] secondaryPixels = EffectResolver.resolveBytes(-32767, ArchiveHolder.archiveObject, false);
			alphaTexture = new Texture3D(context, 6410, 128, 128, 16, secondaryPixels, 6410);

			FeatureSet featureSet = context.featureSet;
			// The blend volume is built only when the feature set reports this capability;
			// otherwise blendTexture keeps the null set at the top of the constructor.
			if (featureSet.isSupported((byte) 104)) {
				byte[] overlayPixels = EffectResolver.resolveBytes(-32767, DataHolder.overlayData, false);
				// blendTexture starts empty and is filled by copyScaled from a temporary source
				// volume at a factor of 2.0. If the copy fails, the empty volume is deleted and
				// the field goes back to null, so users of the field must test it first.
				blendTexture = new Texture3D(context, 6408, 128, 128, 16);

				Texture3D overlaySrc = new Texture3D(context, 6409, 128, 128, 16, overlayPixels, 6409);
				if (!featureSet.copyScaled(overlaySrc, 119, blendTexture, 2.0F)) {
					blendTexture.deleteTexture((byte) -111);
					blendTexture = null;
				} else {
					blendTexture.generateMipmaps(true);
				}
				// The source volume is only needed for the copy and is deleted on both outcomes.
				overlaySrc.deleteTexture((byte) -95);
			}
		} else {
			textureArrayA = new GlTexture[16];
			// ~i > -17 is the same test as i < 16. Each slice is 32768 bytes (128 * 128 texels at
			// two bytes each) read at offset i * 32768, so slice 3 starts at byte 98304.
			for (int i = 0; ~i > -17; i++) {
				byte[] pixels = SceneGeometryEffect.resolveBytes(false, i * 128 * 256, 32768, ArchiveIndex.archiveObject);
				textureArrayA[i] = new GlTexture(context, 3553, 6410, 128, 128, true, pixels, 6410, false);
			}

			textureArrayB = new GlTexture[16];
			for (int i = 0; i < 16; i++) {
				// Same 32768-byte stride, written as i * 2 * 128 * 128, but read from the second
				// archive object.
				byte[] pixels = SceneGeometryEffect.resolveBytes(false, i * 2 * 128 * 128, 32768, ArchiveHolder.archiveObject);
				textureArrayB[i] = new GlTexture(context, 3553, 6410, 128, 128, true, pixels, 6410, false);
			}
		}
	}

	/**
	 * Counts the call and, when b is above -21, records 84 in lastResolvedSetting; the result is
	 * whatever IntArrayCache.acquireBuffer returns for these fixed arguments.
	 */
	static final int resolveSetting(byte b) {
		resolveCallCount += 1;
		if (b > -21) {
			lastResolvedSetting = 84;
		}

		return IntArrayCache.acquireBuffer(-30366, false);
	}

	static final void drawLetterbox(int scale) {
		letterboxCallCount += 1;
		if (FullscreenState.frame == null) {
			int left = 0;
			int top = 0;
			int availableWidth = AnimationUpdater.resetValue;
			int availableHeight = CountHolder.unusedCount;
			// Only scale 256 paints. Other scales, and any call while FullscreenState.frame is set,
			// only count the call.
			if (scale == 256) {
				int rightInset = InsetState.topInset;
				// By the geometry below, rightInset is the height of the top band, bottomInset the
				// width of the right band and heightInset the height of the bottom band. Example:
				// pendingState 800, availableWidth 40 and leftInset 720 give bottomInset 40, drawn
				// from x = 760 + left.
				int bottomInset = (-availableWidth + PendingStateHolder.pendingState - FrameInsets.leftInset);
				int heightInset = (-rightInset + -BorderState.bottomInset + availableHeight);
				// ~v < -1 means v > 0, so painting starts as soon as any band has a positive size.
				if (~availableWidth < -1 || ~bottomInset < -1
						|| rightInset > 0 || heightInset > 0) {
					// Any exception while getting or using the Graphics is swallowed by the catch
					// below, so that call simply leaves the bands unpainted.
					try {
						Container container;
						// The target is StatusProbe.frame when set, else the applet, else the
						// client; only the frame's own insets shift the drawing origin.
						if (StatusProbe.frame == null) {
							if (ModelData.applet != null) {
								container = ModelData.applet;
							} else {
								container = ClientRef.client;
							}
						} else {
							container = StatusProbe.frame;
						}

						if (container == StatusProbe.frame) {
							Insets insets = StatusProbe.frame.getInsets();
							left = insets.left;
							top = insets.top;
						}

						Graphics graphics = container.getGraphics();
						graphics.setColor(Color.black);
						if (availableWidth > 0) {
							graphics.fillRect(left, top, availableWidth, availableHeight);
						}

						if (rightInset > 0) {
							graphics.fillRect(left, top, PendingStateHolder.pendingState, rightInset);
						}

						if (~bottomInset < -1) {
							graphics.fillRect(PendingStateHolder.pendingState - (-left) - bottomInset, top, bottomInset, availableHeight);
						}

						if (heightInset > 0) {
							graphics.fillRect(left, availableHeight + top - heightInset, PendingStateHolder.pendingState, heightInset);
						}

						graphics.dispose();
					} catch (Exception ignored) {}
				}
			}
		}
	}

	/**
	 * Returns true only for requiredState 0 or 2, since ~x == -1 holds for x == 0 and ~x == -3 for
	 * x == 2. A nonzero drawBorder calls drawLetterbox with scale -119, which only counts the call
	 * because only 256 paints.
	 */
	static final boolean isStateValid(int requiredState, int drawBorder) {
		stateCheckCallCount += 1;
		if (drawBorder != 0) {
			drawLetterbox(-119);
		}

		if (~requiredState == -1 || ~requiredState == -3) {
			return true;
		}

		return false;
	}
}
