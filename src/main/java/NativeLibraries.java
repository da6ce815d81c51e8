/**
 * Mixes static client helpers with small value instances. The statics combine flag checks, find a
 * name in the list, update scene planes after cursor actions, draw the hover tooltip for the top
 * menu entry and load native libraries against this class. Instances hold an origin value, x and y
 * scales defaulting to 128 and three offsets, and copyFrom and copy duplicate them field by field.
 */
final class NativeLibraries {
	/** Drift of the camera angle (about -60..60) the game tick adds to the map rotation. */
	static int angleOffset;
	static Class	cachedClass;
	/** Added to the camera yaw (0..16383) when the view is turned toward its target. */
	static int		yawOffset;
	static int		handleCalls		= 0;
	static int		indexCalls		= 0;
	static int		sentinel		= -2;
	static int		tooltipCalls	= 0;
	static int		copyCalls		= 0;
	static int		classNameCalls	= 0;
	static int		lastFlag		= 0;
	static int		flagState		= 0;
	static int		unusedCounter	= 0;
	static int		combineCalls	= 0;
	static int		cloneCalls		= 0;

	/**
	 * A non-zero mode first runs handleCursorAction(111). The non-short-circuit | and & evaluate
	 * all four checks on every call; the result is any of the first three ANDed with the bit-11
	 * check.
	 */
	final static boolean combineFlags(int mode, int flags, int mask) {
		if (mode != 0) {
			handleCursorAction(111);
		}
		combineCalls++;
		return (FlagCheck.check(mode - 1, mask, flags) | SkeletonSet.checkFlags((byte) 108, flags, mask) | FlagUtil.hasFlags((byte) -15, mask, flags)) & ParamTable
				.hasBit11(flags, mask, 0);
	}

	static final void setArrayEntry(int index, Sprite sprite) {
		SpriteRegistry.sprites[index] = sprite;
	}

	/**
	 * Case-insensitive linear scan of the first NameList.size names; the first match wins among
	 * duplicates, and null or no match gives -1.
	 */
	final static int indexOfName(int check, String name) {
		indexCalls++;
		if (check != -11482) {
			flagState = 98;
		}
		if (name == null) {
			return -1;
		}
		for (int index = 0; NameList.size > index; index++) {
			if (name.equalsIgnoreCase(ClientState.listNames[index])) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * When the slot 11 setting is 0 and baseZOffset differs from offsetCounter, the scene is
	 * shifted. Otherwise an action of 4 or more updates the active plane and, if the last selected
	 * plane is not baseZOffset, runs the plane updater.
	 */
	static final void handleCursorAction(int action) {
		handleCalls++;
		if (~SettingsHolder.settings.slot11Setting.getValue((byte) -126) == -1
				&& ~ClientState.baseZOffset != ~OffsetState.offsetCounter) {
			DualByteNoiseGenerator.shiftScene(SpriteEntity.spareCounter, -128, 11, false, RenderState2.lastValue);
		} else if (action >= 4) {
			SceneHelper2.updateActivePlane(DisplayList.renderContext, 2);
			if (~RegionBounds.lastSelected != ~ClientState.baseZOffset) {
				PlaneUpdater.update(-122);
			}
		}
	}

	/**
	 * Draws only while idleCounter is at least 2 or a selection is in progress, and only when no
	 * component is open.
	 */
	final static void drawTooltip(byte mode, RenderContext context) {
		if (mode != -72) {
			flagState = 86;
		}
		tooltipCalls++;
		if ((~CounterState.idleCounter <= -3 || SelectionState.selecting) && ComponentState.openComponent == null) {
			String text;
			// A selection with idleCounter below 2 shows the pending text, the selection label and
			// an arrow. Holding key 81 with menu flags on shows the top entry alone; otherwise the
			// top entry gets icon tags appended.
			if (SelectionState.selecting && CounterState.idleCounter < 2) {
				text = PoolState.pendingString + AmountUnits.selectionText.getText(LanguageSettings.languageId, (byte) 82) + SelectionLabel.text + " ->";
			} else if (MenuFlags.enabled && ClientState.keyboard.isKeyDown(-30303, 81) && CounterState.idleCounter > 2) {
				text = EntryText.getText(MenuState.topEntry, false);
			} else {
				ListEntry entry = MenuState.topEntry;
				if (entry == null) {
					return;
				}
				text = EntryText.getText(entry, false);
				int[] colours = null;
				if (WidgetRenderer.isValidCode(entry.action, (byte) -32)) {
					colours = ProviderRegistry.definitions.getCachedSequence(256, (int) entry.target).iconIds;
				} else if (entry.linkedId != -1) {
					colours = ProviderRegistry.definitions.getCachedSequence(mode ^ 0xfffffeb8, entry.linkedId).iconIds;
				} else if (!PathFinder.isValidType(entry.action, (byte) -88)) {
					if (ParticleEmitter.isValidMode(entry.action, mode ^ 0xffffffd7)) {
						Object o = null;
						ObjectDefinition2 def;
						// Action 1002 uses target directly as the definition id; other actions
						// take the upper half of target, masked to 31 bits.
						if (~entry.action == -1003) {
							def = AppState.objectDefinitions.getDefinition((int) entry.target, false);
						} else {
							// for a long the shift count reduces to 32
							def = AppState.objectDefinitions.getDefinition((int) (0x7fffffffL & entry.target >>> 1533454304), false);
						}
						// Definitions with children are resolved through the varbit manager, which
						// may yield null, so icons are taken only from a non-null result.
						if (def.childIds != null) {
							def = def.getChild((byte) -120, DefinitionCache2.varBitManager);
						}
						if (def != null) {
							colours = def.iconIds;
						}
					}
				} else {
					EntityNode sub = (EntityNode) EntityRegistry.entityTable.get((int) entry.target, mode ^ 0xffffffb8);
					if (sub != null) {
						LocDefinition locDef = sub.entity.definition;
						if (locDef.childIds != null) {
							locDef = locDef.resolveChild((byte) -76, DefinitionCache2.varBitManager);
						}
						if (locDef != null) {
							colours = locDef.iconIds;
						}
					}
				}
				if (colours != null) {
					text = text + ByteRenderState2.buildIconTags(25078, colours);
				}
			}
			// An idleCounter above 2 appends the extra option count; for example, idleCounter 5
			// shows " / 3" before the options text.
			if (~CounterState.idleCounter < -3) {
				text = text + "<col=ffffff> / " + (-2 + CounterState.idleCounter) + AmountUnits.optionsText.getText(LanguageSettings.languageId, (byte) 82);
			}
			// Without a tooltip component, the text is wrapped at lastId + 16 and pointerY + 4,
			// and only in the default config with a main component present. Otherwise it is drawn
			// in the component's box with its font, falling back to the default renderer. In both
			// cases the drawn area is marked dirty.
			if (TooltipState.component == null) {
				if (SceneSettings.mainComponent != null && Scene.config == ConfigModes.defaultConfig) {
					int textWidth = ErrorReporter.textRenderer.drawWrapped(WidgetRenderer.painters, RandomSource.random, text, 0, (byte) 50, 16 + PositionState.lastId,
							PointerState.pointerY + 4, 16777215, SceneShift.drawOffsets, ResourceLoader.totalCount);
					ClientRefImpl.markDirtyRegion(PointerState.pointerY + 4, PositionState.lastId, 16, FontState.metrics.measureWidth(-1, text) + textWidth, (byte) -128);
				}
			} else {
				GlobalFlags flags = TooltipState.component.getFont(context, 27006);
				if (flags == null) {
					flags = ErrorReporter.textRenderer;
				}
				flags.drawInBox(TooltipState.component.color, text, TextBounds.bounds, ResourceLoader.totalCount, LoadResult.textFlags,
						TooltipState.component.x, TooltipState.component.y, WidgetRenderer.painters, TooltipState.component.width, -106,
						SceneShift.drawOffsets, TooltipState.component.height, TextSettings.mode, TooltipState.component.typeFourFlag ? 0 : -1,
						RandomSource.random);
				ClientRefImpl.markDirtyRegion(TextBounds.bounds[0], TextBounds.bounds[1], TextBounds.bounds[3],
						TextBounds.bounds[2], (byte) -128);
			}
		}
	}

	final static boolean isClassNamed(String name, byte b) {
		if (b != -72) {
			lastFlag = 35;
		}
		classNameCalls++;
		// The Class for "NativeLibraries" is looked up once and reused from cachedClass
		// afterwards.
		return QuadFace.loadNativeLibrary(name, cachedClass != null ? cachedClass : (cachedClass = loadClass("NativeLibraries")), b - 25632);
	}

	/**
	 * Rethrows a missing class as NoClassDefFoundError carrying the original message.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	int	scaleY;
	int	originValue;
	int	offsetX;
	int	offsetY;
	int	scaleX;
	int	offsetZ;

	NativeLibraries(int originValue) {
		scaleY = 128;
		scaleX = 128;
		this.originValue = originValue;
	}

	/**
	 * The 128 defaults are overwritten by the scale arguments; copy uses this constructor.
	 */
	private NativeLibraries(int originValue, int scaleY, int scaleX, int offsetX, int offsetY, int offsetZ) {
		this.scaleY = 128;
		this.scaleX = 128;
		this.offsetX = offsetX;
		this.scaleX = scaleX;
		this.offsetZ = offsetZ;
		this.scaleY = scaleY;
		this.offsetY = offsetY;
		this.originValue = originValue;
	}

	final void copyFrom(NativeLibraries other, byte b) {
		if (b < 25) {
			lastFlag = -107;
		}
		originValue = other.originValue;
		offsetY = other.offsetY;
		scaleX = other.scaleX;
		offsetX = other.offsetX;
		offsetZ = other.offsetZ;
		scaleY = other.scaleY;
		copyCalls++;
	}

	final NativeLibraries copy(byte b) {
		// Returns null unless b is -91 or lower; only then is a new instance made with every field
		// equal to this one.
		if (b >= -90) {
			return null;
		}
		cloneCalls++;
		return new NativeLibraries(originValue, scaleY, scaleX, offsetX, offsetY, offsetZ);
	}

	/** The reply code of the last game login (QuadFace.setDisplayOffset with ConnectionMode 2): 2 logged in, another a refusal. */
	static int displayOffset;
}
