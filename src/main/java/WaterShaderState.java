/*
 * Drives the texture stages and an optional vertex shader for transparent water on the Direct3D
 * toolkit. The constructor builds the shader only when a file group is given, the bump-map manager
 * is ready and the device reports vertex shader 1.1 or newer; otherwise every upload is skipped.
 * enable sets the stage arguments, binds the shader and uploads the world, texture and projection
 * matrices plus fog constants, while disable unbinds it and restores the stages. updateAnimation
 * moves the water surface over a 4000-tick cycle, and all matrix uploads share one static 16-float
 * scratch array.
 */
import jagdx.IDirect3DDevice;
import jagdx.IDirect3DVertexShader;

final class WaterShaderState extends RenderStateBase
{
	private BumpMapManager bumpMapManager;
	private IDirect3DVertexShader vertexShader;
	private static float[] matrixBuffer = new float[16];
	private D3DRenderer renderer;

	WaterShaderState(D3DRenderer renderer, GroupCache group, BumpMapManager bumpMapManager)
	{
		super(renderer);
		this.bumpMapManager = bumpMapManager;
		this.renderer = renderer;

		// The low 16 bits of VertexShaderVersion hold the major and minor bytes, so 257 means
		// version 1.1.
		if (group != null && this.bumpMapManager.isReady((byte) 118) && (this.renderer.caps.VertexShaderVersion & 65535) >= 257)
		{
			vertexShader = this.renderer.device.b(group.getFile("dx", "transparent_water", -79));
		}
		else
		{
			vertexShader = null;
		}
	}

	@Override
	final void applyState(int mode, boolean flag)
	{
		toolkit.setCombineOps(mode ^ 0x62, RingBufferWriter.modulateOp, CombineOpHolder.blendOp);

		if (mode != 4)
		{
			enable(true, (byte) 84);
		}
	}

	@Override
	final void setShaderConstants(int mode)
	{
		if (vertexShader != null)
		{
			IDirect3DDevice device = renderer.device;

			if (toolkit.fogMode <= 0)
			{
				// Register 10 is zeroed when fog is off.
				device.a(10, 0.0F, 0.0F, 0.0F, 0.0F);
			}
			else
			{
				float maxDepth = toolkit.maxDepth;
				float midDepth = toolkit.fogDepth;
				// Offset sits 512 units before fogDepth, so the second term is always 1/512; e.g.
				// fogDepth 3000 and maxDepth 3500 give (2488, 1/512, 3000, 1/500).
				float offset = (midDepth - 512.0F);
				device.a(10, offset, 1.0F / (midDepth - offset), midDepth, 1.0F / (maxDepth - midDepth));
			}

			toolkit.applyFogColour(toolkit.fogColour, (byte) -119);
		}
		int result = 27 % ((mode - -45) / 32);
	}

	@Override
	final void uploadMatrix(int code)
	{
		if (vertexShader != null)
		{
			// The column-major world matrix fills registers 0 to 3.
			renderer.device.a(0, renderer.getWorldMatrix((byte) 98).toColumnMajor(matrixBuffer, false));
		}

		if (code != -23163)
		{
			matrixBuffer = null;
		}
	}

	@Override
	final void enable(boolean force, byte code)
	{
		toolkit.setStageArgument(false, 0, RenderModeTable.textureArg);
		toolkit.setStageArgument(false, 1, SceneLookup.diffuseArg);
		toolkit.configureStage(true, 2, false, -37, HashUtil.previousArg);
		toolkit.setStageTransform(false, 0);

		if (code < 23)
		{
			bumpMapManager = null;
		}

		// Binding a null shader when none was built keeps the fixed pipeline in use.
		renderer.setVertexShader((byte) 87, vertexShader);
		uploadWorldMatrix(true);
		uploadScaledMatrix((byte) -52);
		uploadReflectionMatrix((byte) 109);
		setShaderConstants(-104);
	}

	@Override
	final void disable(byte code)
	{
		renderer.setVertexShader((byte) 87, null);

		if (code != -60)
		{
			updateAnimation(-41, (byte) -118, -93);
		}

		toolkit.setStageArgument(false, 0, RenderModeTable.textureArg);
		// Puts the previous result back in stage 1 and diffuse in stage 2, the reverse of what
		// enable set up.
		toolkit.setStageArgument(false, 1, HashUtil.previousArg);
		toolkit.setStageArgument(false, 2, SceneLookup.diffuseArg);
		toolkit.setStageTransform(true, 0);
	}

	@Override
	final void updateAnimation(int frame, byte code, int extra)
	{
		if (code != 102)
		{
			vertexShader = null;
		}

		IDirect3DDevice device = renderer.device;

		// Animate over a 4000 tick cycle, either by frame texture or by volume texture depth
		if (!bumpMapManager.supported)
		{
			// When supported is false one of 16 slice textures is chosen: clock 9250 gives 1250 *
			// 16 / 4000, slice 5, and register 11 is zeroed.
			int index = (toolkit.animationClock % 4000) * 16 / 4000;
			toolkit.bindTexture(false, bumpMapManager.textureSlicesA[index]);
			device.a(11, 0.0F, 0.0F, 0.0F, 0.0F);
		}
		else
		{
			// Otherwise one texture is bound and register 11.x carries the cycle fraction, 0.3125
			// for clock 9250.
			float offset = (toolkit.animationClock % 4000) / 4000.0F;
			toolkit.bindTexture(false, bumpMapManager.fallbackTexture);
			device.a(11, offset, 0.0F, 0.0F, 0.0F);
		}
	}

	@Override
	final void uploadReflectionMatrix(byte code)
	{
		if (vertexShader != null)
		{
			// The projection matrix starts at register 4.
			renderer.device.a(4, toolkit.fillProjectionMatrix(matrixBuffer, true));
		}

		if (code < 91)
		{
			vertexShader = null;
		}
	}

	@Override
	final boolean isActive(byte code)
	{
		if (code < 78)
		{
			return true;
		}

		// Answers whether the water shader was built, for codes 78 and up.
		return vertexShader != null;
	}

	@Override
	final void uploadWorldMatrix(boolean flag)
	{
		if (vertexShader != null)
		{
			renderer.device.a(0, renderer.getWorldMatrix((byte) 99).toColumnMajor(matrixBuffer, false));
		}

		if (!flag)
		{
			vertexShader = null;
		}
	}

	@Override
	final void uploadScaledMatrix(byte code)
	{
		if (vertexShader != null)
		{
			IDirect3DDevice device = renderer.device;
			toolkit.getTextureMatrix(-32721).toColumnMajor(matrixBuffer, false);
			// Only the first eight entries, the two registers sent to constant 8, are scaled to a
			// quarter; the rest of the matrix is not uploaded.
			matrixBuffer[4] *= 0.25F;
			matrixBuffer[7] *= 0.25F;
			matrixBuffer[1] *= 0.25F;
			matrixBuffer[6] *= 0.25F;
			matrixBuffer[2] *= 0.25F;
			matrixBuffer[0] *= 0.25F;
			matrixBuffer[5] *= 0.25F;
			matrixBuffer[3] *= 0.25F;
			device.SetVertexShaderConstantF(8, matrixBuffer, 2);
		}

		if (code != -52)
		{
			renderer = null;
		}
	}

	@Override
	final void onTextureChanged(TextureHandle texture, byte code, int slot)
	{
		if (code != 80)
		{
			updateAnimation(111, (byte) 25, 107);
		}
	}

	// RenderStateBase's own names for the operations above.

	@Override
	final void setState(int mode, boolean flag) {
		applyState(mode, flag);
	}

	@Override
	final void setEnabled(boolean force, byte code) {
		enable(force, code);
	}

	@Override
	final void flush(byte code) {
		disable(code);
	}

	@Override
	final void configure(int frame, byte code, int extra) {
		updateAnimation(frame, code, extra);
	}

	@Override
	final boolean isReady(byte code) {
		return isActive(code);
	}

	@Override
	final void bind(TextureHandle texture, byte code, int slot) {
		onTextureChanged(texture, code, slot);
	}
}
