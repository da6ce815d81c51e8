/**
 * Copies input pixels into an eight-fold mirrored pattern: for each output pixel, selectOctant
 * finds which eighth of the circle around the centre the pixel lies in. It writes a mirrored
 * source row and column into two shared statics, which generateGrid or generateLine read straight
 * away to copy that input pixel. The class also carries unrelated static helpers: polling a
 * pending request, a table-driven CRC over a byte range, a sine-weighted blend, and the per-frame
 * update of a widget dragged with the mouse.
 */
final class OctantOperation extends TextureOperation {

	static int updateCount;
	static int crcCount;
	static int frameCount;
	static int interpCount;
	static BitBuffer bitBuffer = new BitBuffer(5, 6);
	static int octantCount;
	static int lineCount;
	static int settingsCount;
	static int createCount;
	static int gridCount;
	static BoundedValue boundedValue = new BoundedValue(7, 3);
	static int[] buffer = new int[250];

	static final void processPendingAction(byte dummy) {
		if (dummy >= -120)
			boundedValue = null;
		updateCount++;
		// Status 1 drops the request silently and status 2 shows a message with the browser url
		// before dropping it; any other status leaves it for a later call.
		if (ValueState.pendingRequest != null) {
			if (ValueState.pendingRequest.status == 1)
				ValueState.pendingRequest = null;
			else if (ValueState.pendingRequest.status == 2) {
				MessageHandler.showMessage(MessageState.channel, (byte) 31, 2,
						DefinitionLoader.browserUrl);
				ValueState.pendingRequest = null;
			}
		}
	}

	public static void clearStatics(int dummy) {
		if (dummy > -54)
			boundedValue = null;
		buffer = null;
		boundedValue = null;
		bitBuffer = null;
	}

	static final SceneLoader createInstance(int id, boolean valid) {
		if (!valid)
			computeCrc32(null, (byte) -66, 113, 64);
		createCount++;
		return new SceneLoader(id, false);
	}

	static final int interpolateSine(byte mode, int target, int period, int amplitude, int step) {
		if (mode > -69)
			buffer = null;
		interpCount++;
		// The shift counts mask to 1, 16 and 16, so the return is a fixed-point blend with weight
		// w = sine/65536: target*w + amplitude*(1 - w). E.g. a table value of 0 gives sine 32768
		// and returns half of each. period must be nonzero and 8192*step/period must index inside
		// the cosine table.
		int sine = (65536 - MathTables.cosineTable[8192 * step / period]) >> 2108802049;
		int cosine = (65536 - sine) * amplitude >> -919360432;
		return ((target * sine >> 900113808) + cosine);
	}

	static final void updateDrag(int dummy) {
		WidgetRedraw.invalidate(16886, SceneBuilder.draggedWidget);
		frameCount++;
		// dragCycles grows on every call and is compared with the widget's dragDelay and, when
		// drag input is off, with 1.
		ClientIOException.dragCycles++;

		if (FocusState.focused
				&& InstrumentDefinition.dragEnabled) {
			int x = 0;
			int y = 0;

			if (EntityRenderer.offsetMouse) {
				x = DebugFlags.getOffsetX(100);
				y = KeyInput.getOffsetY((byte) 125);
			}
			// The mouse position is the optional offset plus the canvas's previous position, then
			// made relative by subtracting nextId and idleCount; draggedWidget must be non-null on
			// this path.
			x += Sprite.canvasPeer.getPreviousX(-125);
			y += Sprite.canvasPeer.getPreviousY((byte) 18);
			if (dummy < 84)
				computeCrc32(null, (byte) 25, -49, -127);

			y -= ChannelFormat.nextId;
			x -= StreamAccessor.idleCount;
			// The widget is clamped into the container, first at the left and top origin, then at
			// the right and bottom edge. E.g. origin 10, container width 100, widget width 30 and
			// x 95: 95 + 30 exceeds 110, so x becomes 80. A widget wider than its container ends
			// left of the origin because the right clamp runs last.
			if (~x > ~DragBounds.originX)
				x = DragBounds.originX;
			if (~TileCollisionMap.originY < ~y)
				y = TileCollisionMap.originY;
			if (~(x - -SceneBuilder.draggedWidget.width) < (~(DragBounds.originX
					+ DragState.container.width))) {
				x = (-SceneBuilder.draggedWidget.width + DragState.container.width
						+ DragBounds.originX);
			}
			if (~(TileCollisionMap.originY
					- -DragState.container.height) > ~(y
							+ SceneBuilder.draggedWidget.height)) {
				y = (-SceneBuilder.draggedWidget.height
						+ DragState.container.height
						+ TileCollisionMap.originY);
			}
			// x2 and y2 are the position inside the container's scrolled content, passed to both
			// drag scripts.
			int x2 = -DragBounds.originX + x + DragState.container.scrollX;
			int y2 = (DragState.container.scrollY + -TileCollisionMap.originY + y);
			if (Sprite.canvasPeer.isLeftButtonHeld((byte) 92)) {
				// Dragging starts only after dragDelay cycles and once the mouse is more than
				// dragThreshold from the click point on either axis, e.g. threshold 5 with deltaX
				// 6 or -6; after that the onDrag script runs on every held frame.
				if (SceneBuilder.draggedWidget.dragDelay < ClientIOException.dragCycles) {
					int deltaX = -OffsetOperation.clickOffsetX + x;
					int deltaY = y + -ClickOffsetNode.clickOffsetY;
					if (~deltaX < ~SceneBuilder.draggedWidget.dragThreshold || ~deltaX > ~-SceneBuilder.draggedWidget.dragThreshold
							|| ~SceneBuilder.draggedWidget.dragThreshold > ~deltaY || (-SceneBuilder.draggedWidget.dragThreshold > deltaY))
						DragNode.dragging = true;
				}
				if (SceneBuilder.draggedWidget.onDragScript != null
						&& DragNode.dragging) {
					ScriptEvent drag = new ScriptEvent();
					drag.locType = SceneBuilder.draggedWidget;
					drag.args = SceneBuilder.draggedWidget.onDragScript;
					drag.mouseY = y2;
					drag.mouseX = x2;
					ActionDispatcher.runScript(drag);
				}
			} else {
				// A release after a real drag runs the completion script with the hovered widget
				// as drop target. A release without a drag clicks at the original press point,
				// origin plus click offset. That click passes the loading check first, except when
				// menuMode is 1 or the special-texture test holds while idleCounter is above 2.
				if (DragNode.dragging) {
					ClientOutputStream.onDragRelease((byte) 88);
					if (SceneBuilder.draggedWidget.onDragCompleteScript != null) {
						ScriptEvent drag = new ScriptEvent();
						drag.mouseX = x2;
						drag.mouseY = y2;
						drag.altLocType = SceneState.hoveredWidget;
						drag.locType = SceneBuilder.draggedWidget;
						drag.args = SceneBuilder.draggedWidget.onDragCompleteScript;
						ActionDispatcher.runScript(drag);
					}
					if (SceneState.hoveredWidget != null
							&& client.getLocSettings(SceneBuilder.draggedWidget) != null)
						WidgetActions.queueUpdate(27533, SceneBuilder.draggedWidget,
								SceneState.hoveredWidget);
				} else if ((~MenuState.menuMode != -2
						&& !SpecialTextures.isSpecialTexture((byte) 123)) || ~IdleTracker.idleCounter >= -3) {
					if (EffectEntry.isLoadingAllowed((byte) -81))
						ClickOperation.handleClick(StreamAccessor.idleCount + OffsetOperation.clickOffsetX,
								ChannelFormat.nextId - -ClickOffsetNode.clickOffsetY, 14284);
				} else
					ClickOperation.handleClick(OffsetOperation.clickOffsetX + StreamAccessor.idleCount,
							ChannelFormat.nextId + ClickOffsetNode.clickOffsetY, 14284);
				// Clearing the widget ends the drag on every button-up path.
				SceneBuilder.draggedWidget = null;
			}
		} else if (~ClientIOException.dragCycles < -2)
			SceneBuilder.draggedWidget = null;
	}

	/**
	 * Table-driven CRC over data[startOffset, endOffset): the register starts at -1, each byte
	 * XORed with it selects a table entry by the low 8 bits, the register shifts right by 8 (the
	 * count masks to 8), and the result is inverted; an empty range returns 0.
	 */
	static final int computeCrc32(byte[] data, byte dontCare, int endOffset, int startOffset) {
		crcCount++;
		int value = -1;
		for (int i = startOffset; i < endOffset; i++)
			value = (value >>> 1657550984) ^ NormalOperation.crcTable[(value ^ data[i]) & 0xff];
		if (dontCare <= 7)
			createInstance(-121, true);
		return ~value;
	}

	public OctantOperation() {
		super(1, false);
	}

	@Override
	final int[][] generateGrid(int row, int key) {
		gridCount++;
		// The colour view holds three channel arrays, red, green and blue, filled column by
		// column.
		int[][] view = colourCache.row(row);
		if (colourCache.dirty) {
			int[] red = view[0];
			int[] green = view[1];
			int[] blue = view[2];
			for (int column = 0; ~Display.width < ~column; column++) {
				// key ^ 0x802 is the centre offset for selectOctant; key 2 gives 0x800, i.e. 2048,
				// matching generateLine, and any other key fills the row but returns null.
				selectOctant(column, row, key ^ 0x802);

				// These two statics were just written by selectOctant and must be read before the
				// next call overwrites them.
				int sourceRow = SceneEntity.spareCount;
				int sourceColumn = SampleState.column;
				int[][] octant = getColourInput(0, sourceRow, 18464);

				int redValue = octant[0][sourceColumn];
				int greenValue = octant[1][sourceColumn];
				int blueValue = octant[2][sourceColumn];
				red[column] = redValue;
				green[column] = greenValue;
				blue[column] = blueValue;
			}
		}
		if (key != 2)
			return null;
		return view;
	}

	@Override
	final void readSettings(int setting, byte dummy, Buffer stream) {
		if (setting == 0)
			monochrome = ~stream.getUnsignedByte(255) == -2;
		if (dummy < 45)
			boundedValue = null;
		settingsCount++;
	}

	@Override
	final int[] generateLine(int x, byte dummy) {
		lineCount++;
		int[] buffer = monoCache.row(x);
		int guard = 37 % ((27 - dummy) / 49);
		if (monoCache.dirty) {
			for (int column = 0; ~column > ~Display.width; column++) {
				selectOctant(column, x, 2048);

				int sourceRow = SceneEntity.spareCount;
				int sourceColumn = SampleState.column;
				int[] input = fetchRow((byte) 104, sourceRow, 0);
				int value = input[sourceColumn];
				buffer[column] = value;
			}
		}
		return buffer;
	}

	// Folds the sample position into one of eight octants around the centre
	// and stores the mirrored source row and column
	private final void selectOctant(int x, int y, int offset) {
		octantCount++;

		float angle = ((float) Math.atan2(-2048 + CosTable.columnCoords[x],
				(EffectEntry.rowCoords[y] - offset)));
		// The first matching range wins, so an angle exactly on a boundary, such as -pi/2, takes
		// the earlier branch. Each range reflects and/or transposes the pixel onto the input. E.g.
		// column coordinate 2048 with row coordinate above offset gives angle 0, caught by the
		// fourth range, which reads row resetCount - y and column x.
		if (angle >= -3.141592653589793 && angle <= -2.356194490192345) {
			SceneEntity.spareCount = y;
			SampleState.column = x;
		} else if ((angle <= -1.5707963267948966)
				&& (angle >= -2.356194490192345)) {
			SceneEntity.spareCount = x;
			SampleState.column = y;
		} else if ((angle <= -0.7853981633974483)
				&& (angle >= -1.5707963267948966)) {
			SceneEntity.spareCount = x;
			SampleState.column = Display.width - y;
		} else if ((angle <= 0.0F) && (angle >= -0.7853981633974483)) {
			SceneEntity.spareCount = -y + TextureDimensions.resetCount;
			SampleState.column = x;
		} else if ((angle >= 0.0F) && (angle <= 0.7853981633974483)) {
			SceneEntity.spareCount = TextureDimensions.resetCount - y;
			SampleState.column = Display.width + -x;
		} else if ((angle >= 0.7853981633974483)
				&& (angle <= 1.5707963267948966)) {
			SampleState.column = Display.width - y;
			SceneEntity.spareCount = -x + TextureDimensions.resetCount;
		} else if ((angle >= 1.5707963267948966)
				&& (angle <= 2.356194490192345)) {
			SceneEntity.spareCount = TextureDimensions.resetCount - x;
			SampleState.column = y;
		} else if ((angle >= 2.356194490192345)
				&& (angle <= 3.141592653589793)) {
			SampleState.column = -x + Display.width;
			SceneEntity.spareCount = y;
		}

		// The chosen row and column are ANDed with the shared row and width masks before the
		// callers use them as indices.
		SceneEntity.spareCount &= SceneState.count;
		SampleState.column &= TextureMasks.widthMask;
	}
}
