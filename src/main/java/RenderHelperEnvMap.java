import jaggl.OpenGL;

final class RenderHelperEnvMap extends RenderHelper {
	private DisplayList displayList;
	private boolean envMapActive = false;

	static int setActiveCalls, setPositionCalls, setEnabledCalls, isReadyCalls,
			resizeCalls, attachCalls, setLayerCalls, findLocAtCalls, createCursorCalls;

	RenderHelperEnvMap(GlToolkit gl) {
		super(gl);
		if (gl.cubeMapSupported) {
			// list 0 turns on reflection-map texture coordinate generation on unit 1, list 1 turns it off again
			displayList = new DisplayList(gl, 2);
			displayList.beginList(0, (byte) -63);
			toolkit.setActiveTextureUnit(1, -5027);
			toolkit.setTextureCombine((byte) 74, 7681, 34165);
			toolkit.setCombineRgbSource(770, (byte) 123,
					34168, 2);
			toolkit.setCombineAlphaSource(34167, true, 0,
					770);
			OpenGL.glTexGeni(8192, 9472,
					34066);
			OpenGL.glTexGeni(8193, 9472,
					34066);
			OpenGL.glTexGeni(8194, 9472,
					34066);
			OpenGL.glEnable(3168);
			OpenGL.glEnable(3169);
			OpenGL.glEnable(3170);
			toolkit.setActiveTextureUnit(0, -5027);
			displayList.endList(0);
			displayList.beginList(1, (byte) -124);
			toolkit.setActiveTextureUnit(1, -5027);
			toolkit.setTextureCombine((byte) 74, 8448, 8448);
			toolkit.setCombineRgbSource(770, (byte) 1, 34166, 2);
			toolkit.setCombineAlphaSource(5890, true, 0, 770);
			OpenGL.glDisable(3168);
			OpenGL.glDisable(3169);
			OpenGL.glDisable(3170);
			OpenGL.glMatrixMode(5890);
			OpenGL.glLoadIdentity();
			OpenGL.glMatrixMode(5888);
			toolkit.setActiveTextureUnit(0, -5027);
			displayList.endList(0);
		}
	}

	@Override
	final void attach(byte b, Texture texture,
			int i) {
		toolkit.bindTexture(-1, texture);
		if (b < -66) {
			attachCalls++;
			toolkit.setTextureMode(109, i);
		}
	}

	@Override
	final void setEnabled(int i, boolean enabled) {
		setEnabledCalls++;
		CubeMapTexture envTexture = toolkit.getEnvironmentTexture(-122);
		if (displayList != null && envTexture != null && enabled) {
			displayList.callList('\0', 114);
			toolkit.setActiveTextureUnit(1, -5027);
			toolkit.bindTexture(-1, envTexture);
			// the texture matrix takes the view matrix so the reflection follows the camera
			OpenGL.glMatrixMode(5890);
			OpenGL.glLoadMatrixf(toolkit.viewMatrix.getMatrixArray(false), 0);
			OpenGL.glMatrixMode(5888);
			toolkit.setActiveTextureUnit(0, -5027);
			envMapActive = true;
		} else
			toolkit.setCombineAlphaSource(34168, true, 0,
					770);
		i = -10 / ((i - -43) / 37);
	}

	@Override
	final void setPosition(int index, int x, int y) {
		setPositionCalls++;
		if (y != 40)
			envMapActive = true;
	}

	@Override
	final void setLayer(int i) {
		if (!envMapActive) {
			toolkit.setCombineAlphaSource(5890, true, 0,
					770);
		} else {
			displayList.callList('\u0001', 123);
			toolkit.setActiveTextureUnit(1, -5027);
			toolkit.bindTexture(~i, null);
			toolkit.setActiveTextureUnit(0, i - 5027);
		}
		if (i == 0) {
			setLayerCalls++;
			toolkit.setTextureCombine((byte) 74, 8448, 8448);
			envMapActive = false;
		}
	}

	@Override
	final boolean isReady(byte b) {
		isReadyCalls++;
		if (b <= 95) {
			boolean ready = true;
			return ready;
		}
		return true;
	}

	@Override
	final void setActive(int i, boolean flag) {
		toolkit.setTextureCombine((byte) 74, 7681,
				8448);
		if (i != -5)
			scratchArray = null;
		setActiveCalls++;
	}

	public static void clearTileCache(byte b) {
		scratchArray = null;
		if (b <= 64)
			clearTileCache(Byte.MAX_VALUE);
	}

	static final Actor findLocAt(int y, int plane, int x,
			byte b) {
		findLocAtCalls++;
		SceneLabelRenderer cell = ActiveLayers.currentLayers[plane][x][y];
		if (cell == null)
			return null;

		Actor found = null;
		if (b != 90)
			scratchArray = null;
		int bestScore = -1;
		// among the entities whose footprint covers the tile, keep the one with the highest score
		for (ChainNode node = cell.chainHead; node != null; node = node.next) {
			SpanningEntity loc = node.entity;
			if (loc instanceof Actor) {
				Actor decor = (Actor) loc;
				int radius = 256 * (-1 + decor.getBaseHeight((byte) -27))
						+ 252;

				int minX = decor.worldX + -radius >> 1157562761;
				int minY = decor.worldY - radius >> 1595173257;
				int maxX = decor.worldX - -radius >> -1366324535;
				int maxY = decor.worldY + radius >> -124062743;
				if (minX <= x && y >= minY && maxX >= x && y <= maxY) {
					int score = (maxX - (-1 - -x)) * (maxY + (1 - y));
					if (~score < ~bestScore) {
						found = decor;
						bestScore = score;
					}
				}
			}
		}
		return found;
	}

	static int[] scratchArray = new int[13];

	static final OutgoingEntry createCursor(int x, int check, int type, int y) {
		createCursorCalls++;
		OutgoingEntry cursor_object = null;
		if (type == 0) {
			MoveCounters.primaryMoves++;
			cursor_object = NodeQueue.createSoundEntry(MoveFrameTypes.click, true, SessionState.current);
		}
		if (type == 1) {
			cursor_object = NodeQueue.createSoundEntry(AltMoveFrameTypes.click, true,
					SessionState.current);
			AltMoveCounters.altMoves++;
		}
		cursor_object.buffer.putByteOffset(x - -TileEntry.baseX,
				9571);
		cursor_object.buffer.putShortSimple((byte) 106,
				y - -SceneOrigin.baseY);
		cursor_object.buffer.putByteNegated(108,
				!ClientState.keyboard.isKeyDown(-30303, 82) ? 0 : 1);
		if (check < 68)
			clearTileCache((byte) -22);
		ClientFlags.pendingMove = false;
		WalkFlag.x = x;
		ClientState.targetY = y;
		RouteState.update(6090);
		return cursor_object;
	}

	static final void resize(int sizeIndex, int mode) {
		resizeCalls++;
		if (~SpriteVariant.noTileIndex != ~sizeIndex) {
			SceneBounds.width = SceneExtent.height = SceneSizes.sizes[sizeIndex];
			// The same scene size under the names its other readers use.
			MapSize.width = MapSize.sizeY = MapSize.regionWidth = RegionSize.width = SceneSettings.width = SceneGrid.width = MapBounds.width = SceneBounds.width;
			PlaneLimits.length = PlaneLimits.height = PlaneLimits.regionHeight = SceneDepth.length = SceneExtent.height;
			Viewport.updateViewport(true);
			TileFlags.flags = new int[SceneBounds.width][SceneExtent.height];
			ChunkGrid.cells = new int[4][SceneBounds.width >> 1038330659][
					SceneExtent.height >> 1340275907];
			TileMarks.marks = new int[SceneBounds.width][SceneExtent.height];
			for (int i1 = 0; i1 < 4; i1++)
				SceneEntity.collisionMaps[i1] = CollisionMapFactory.create(SceneBounds.width,
						SceneExtent.height, true);
			CollisionMap.tileFlags = new byte[4][SceneBounds.width][SceneExtent.height];
			Terrain.allocateTerrainBytes(mode ^ 0xffffd52c, SceneExtent.height, 4, SceneBounds.width);
			if (mode != -10924)
				scratchArray = null;
			SceneUtil.initScene(DisplayList.renderContext, SceneBounds.width >> -998603197, (byte) -24,
					SceneExtent.height >> -1942613373);
			SpriteVariant.noTileIndex = sizeIndex;
		}
	}
}
