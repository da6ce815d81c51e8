/**
 * Owns slots 1 to 9 of sampler helpers that share one GlTextureSet, and tracks which one is active
 * together with its last bias and param. setSampler switches or updates the active helper,
 * applySampler attaches a texture through it and hasSampler asks whether a slot is ready. Slot 0
 * is never filled because id 0 means no sampler is active.
 */
final class TextureSamplerManager {
	FallbackRenderHelper fallbackSampler;
	private RenderHelper[] samplers;
	private GlTextureSet textureSet;
	private GlToolkit context;
	private int lastBias = 0;
	private int activeSampler = 0;
	private int lastParam = 0;
	static int validateCallCount;
	static int getSamplerCallCount;
	static int setSamplerCallCount;
	static int applyCallCount;

	/**
	 * ~i == -1, -2 and -3 mean i is 0, 1 and 2. Each picks a font for anisotropy 3, 4, 6 or at
	 * least 8, and any other value gives null. bool true returns null without counting the call.
	 */
	static final Font getSamplerByAnisotropy(boolean bool, int i) {
		if (bool)
			return null;
		getSamplerCallCount++;
		if (~i == -1) {
			if (GraphicsSettings.anisotropy == 3.0F)
				return ServerChannel.font;
			if (GraphicsSettings.anisotropy == 4.0F)
				return LoadSettings.font;
			if (GraphicsSettings.anisotropy == 6.0F)
				return FontConfig.font;
			if (GraphicsSettings.anisotropy >= 8.0F)
				return StringParser.font;
		} else if (~i == -2) {
			if (GraphicsSettings.anisotropy == 3.0F)
				return FontConfig.font;
			if (GraphicsSettings.anisotropy == 4.0F)
				return StringParser.font;
			if (GraphicsSettings.anisotropy == 6.0F)
				return FallbackRenderHelper.font;
			if (GraphicsSettings.anisotropy >= 8.0F)
				return EntityUpdater.font;
		} else if (~i == -3) {
			if (GraphicsSettings.anisotropy == 3.0F)
				return FallbackRenderHelper.font;
			if (GraphicsSettings.anisotropy == 4.0F)
				return EntityUpdater.font;
			if (GraphicsSettings.anisotropy == 6.0F)
				return FontSettings.font;
			if (GraphicsSettings.anisotropy >= 8.0F)
				return ResourceCache.font;
		}
		return null;
	}

	TextureSamplerManager(GlToolkit context) {
		this.context = context;
		textureSet = new GlTextureSet(context);
		samplers = new RenderHelper[10];
		samplers[1] = new BasicRenderHelper(context);
		samplers[2] = new StandardRenderHelper(context, textureSet);
		samplers[4] = new AdvancedRenderHelper(context, textureSet);
		samplers[5] = new RenderHelperDetail(context, textureSet);
		samplers[6] = new RenderHelperEnvMap(context);
		samplers[7] = new BasicRenderHelper(context, 7681);
		samplers[3] = fallbackSampler = new FallbackRenderHelper(context);
		samplers[8] = new OptionalRenderHelper(context, textureSet);
		samplers[9] = new ExtendedRenderHelper(context, textureSet);
		// Slot 8 falls back to slot 4. Slot 9 then falls back to slot 8, so it can end up as slot
		// 4 as well.
		if (!samplers[8].isReady((byte) 96))
			samplers[8] = samplers[4];
		if (!samplers[9].isReady((byte) 110))
			samplers[9] = samplers[8];
	}

	/**
	 * Returns false while no sampler is active. Otherwise i masks activeSampler, so 0x7fffffff
	 * strips the flag bit and leaves the slot index.
	 */
	final boolean applySampler(int i, Texture texture, int unit) {
		applyCallCount++;
		if (~activeSampler == -1)
			return false;
		samplers[i & activeSampler].attach((byte) -88, texture, unit);
		return true;
	}

	final void setSampler(int bias, boolean z, int guard, int samplerId, int param, boolean allowAdvanced) {
		setSamplerCallCount++;
		allowAdvanced &= context.supportsAdvancedSamplers();
		if (guard > -20)
			getSamplerByAnisotropy(false, 54);
		// samplers 4, 8 and 9 need renderer support, otherwise sampler 2 is used
		if (!allowAdvanced && (~samplerId == -5 || samplerId == 8 || samplerId == 9)) {
			if (samplerId == 4)
				param = bias;
			samplerId = 2;
		}
		// the top bit carries the flag; the lower bits index the sampler
		if (samplerId != 0 && z)
			samplerId |= 0x80000000;
		// A changed id disables the old helper and then enables, activates and positions the new
		// one. Repeating the same id only reactivates it, and it repositions only when bias or
		// param differ.
		if (~samplerId != ~activeSampler) {
			if (~activeSampler != -1)
				samplers[0x7fffffff & activeSampler].setLayer(0);
			if (samplerId != 0) {
				samplers[0x7fffffff & samplerId].setEnabled(-110, z);
				samplers[samplerId & 0x7fffffff].setActive(-5, z);
				samplers[samplerId & 0x7fffffff].setPosition(param, bias, 40);
			}
			lastBias = bias;
			activeSampler = samplerId;
			lastParam = param;
		} else if (~activeSampler != -1) {
			samplers[0x7fffffff & activeSampler].setActive(-5, z);
			if (~lastBias != ~bias || param != lastParam) {
				samplers[activeSampler & 0x7fffffff].setPosition(param, bias, 40);
				lastParam = param;
				lastBias = bias;
			}
		}
	}

	final boolean hasSampler(int configId, int guard) {
		validateCallCount++;
		// The divisor (guard + 66) / 53 must be nonzero, so guard must be at least -13 or at most
		// -119. For guard 0 it is 1.
		int check = -13 / ((guard - -66) / 53);
		return samplers[configId].isReady((byte) 127);
	}
}
