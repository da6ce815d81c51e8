/**
 * Describes one drawable element: its layout, text, sprite or model, options and script hooks.
 * decode fills the fields from a Buffer in one fixed order, and some sections appear only for a
 * given typeFlags value or when the format version is not 255. Integer and string parameters share
 * one lazily created LinkedNodeTable, which the get, set and remove helpers all use. getSprite,
 * getHitmask, getCachedModel and buildModel look their result up in static caches keyed from
 * decoded fields and build it on a miss, and several of them set RenderHandle.modelMissing when
 * the archive data is not yet loaded. clearTransientData drops the decoded hook and int arrays and
 * leaves the parameters and options in place.
 */
final class LocType {

    /**
     * Drops the static config table and the cached random file so that both can be rebuilt or
     * collected.
     */
    public static void reset(int check) {
        configTable = null;
        cachedRandomFile = null;
        int ignored = 69 % ((7 - check) / 40);
    }

    /**
     * Unlinks the parameter stored under key, whether it is an int or a string node; a missing
     * table or key leaves the table unchanged.
     */
    final void removeEntry(int check, int key) {
        if (check != 2) {
            readObjectArray((byte) 82, null);
        }
        if (paramTable != null) {
            LinkedNode node = paramTable.get(key, 0);
            if (node != null) {
                node.unlink((byte) -89);
            }
        }
        ++removeEntryCount;
    }

    /**
     * Reads a count byte, then that many tagged entries. Type 0 becomes a boxed 4-byte int, type 1
     * becomes a string, and any other tag leaves the slot null and reads nothing more. For
     * example, the bytes 2, 0, <int 5>, 1, <string> give [5, string].
     */
    private final Object[] readObjectArray(byte check, Buffer buffer) {
        ++readObjectArrayCount;
        int count = buffer.getUnsignedByte(255);
        // A zero count yields null rather than an empty array, so callers treat null as no hook.
        if (count == 0) {
            return null;
        } else {
            Object[] values = new Object[count];
            // Every call from decode passes a value above 67, so the entries are always read
            // there. A lower value would return after only the count byte was consumed.
            if (check <= 67) {
                return null;
            } else {
                for (int i = 0; i < count; ++i) {
                    int valueType = buffer.getUnsignedByte(255);
                    if (valueType == 0) {
                        values[i] = new Integer(buffer.getInt((byte) 114));
                    } else if (valueType == 1) {
                        values[i] = buffer.getJString(-1);
                    }
                }
                // Marks that at least one non-empty hook array was decoded for this element.
                hasObjectArrays = true;
                return values;
            }
        }
    }

    /**
     * The field order here must match the stream byte for byte, because each read advances the
     * buffer. An extra or missing read shifts every later field.
     */
    final void decode(boolean flag, Buffer buffer) {
        ++decodeCount;
        int version = buffer.getUnsignedByte(255);
        typeFlags = buffer.getUnsignedByte(255);
        // A version byte of 255 marks the older layout. Every later check for version >= 0
        // (including the ~version <= -1 forms) then skips the newer fields.
        if (version == 255) {
            version = -1;
        }
        int packed;
        int value;
        // The top bit of the type byte says that a context string follows. It is cleared so
        // typeFlags keeps only the type number in the range 0 to 127.
        if ((0x80 & typeFlags) != 0) {
            typeFlags &= 0x7f;
            contextText = buffer.getJString(-1);
        }
        contentType = buffer.getUnsignedShort(flag);
        baseX = buffer.getShort((byte) -63);
        baseY = buffer.getShort((byte) -123);
        baseWidth = buffer.getUnsignedShort(flag);
        baseHeight = buffer.getUnsignedShort(flag);
        byteA = buffer.getByte(8);
        byteB = buffer.getByte(8);
        byteC = buffer.getByte(8);
        byteD = buffer.getByte(8);
        parentId = buffer.getUnsignedShort(false);
        // ~parentId == -65536 holds only for 65535, which means no parent. Any other value keeps
        // the upper 16 bits of cacheKey and uses the raw value as the low 16, so cacheKey 0x50003
        // and raw 7 give 0x50007.
        if (~parentId == -65536) {
            parentId = -1;
        } else {
            parentId = (cacheKey & ~0xffff) + parentId;
        }
        int flags = buffer.getUnsignedByte(255);
        // In the newer layout, bit 1 of the flags byte is the hide flag. The older layout reads it
        // from its own byte in the type-0 section below.
        if (version >= 0) {
            hideFlag = ~(2 & flags) != -1;
        }
        bit0Flag = (flags & 1) != 0;
        // Type 0 carries container dimensions. For old-format data it also carries the hide flag,
        // which is set only when that byte equals 1.
        if (typeFlags == 0) {
            containerWidth = buffer.getUnsignedShort(false);
            containerHeight = buffer.getUnsignedShort(false);
            if (version < 0) {
                hideFlag = ~buffer.getUnsignedByte(255) == -2;
            }
        }
        // Type 5 is the sprite section: sprite id, rotation, two packed bits, transparency,
        // border, tint, two mirror bytes and colour.
        if (typeFlags == 5) {
            spriteId = buffer.getInt((byte) 125);
            spriteRotation = buffer.getUnsignedShort(false);
            packed = buffer.getUnsignedByte(255);
            typeFiveBit1 = (2 & packed) != 0;
            typeFiveBit0 = (1 & packed) != 0;
            transparency = buffer.getUnsignedByte(255);
            spriteBorder = buffer.getUnsignedByte(255);
            tintColor = buffer.getInt((byte) 114);
            // ~b == -2 holds only when b is 1, so any other byte value leaves the mirror off.
            mirrorX = ~buffer.getUnsignedByte(255) == -2;
            mirrorY = ~buffer.getUnsignedByte(255) == -2;
            color = buffer.getInt((byte) 114);
        }
        // ~typeFlags == -7 means type 6. It forces modelType to 1, and a model id of 65535 maps to
        // -1.
        if (~typeFlags == -7) {
            modelType = 1;
            modelId = buffer.getUnsignedShort(false);
            if (~modelId == -65536) {
                modelId = -1;
            }
            packed = buffer.getUnsignedByte(255);
            // Bit 1 enables the signed transform block, bit 2 and bit 3 set the two other flags,
            // and bit 0 selects the unsigned-zoom layout tested below.
            typeSevenBit1 = ~(2 & packed) == -3;
            typeSevenBit2 = (packed & 4) == 4;
            boolean unsignedZoom = (packed & 1) == 1;
            typeSevenBit3 = ~(packed & 8) == -9;
            // With bit 0 clear, the transform is read only if bit 1 is set, and it includes offset
            // Z and a signed zoom. With bit 0 set, it is always read, has no Z offset and uses an
            // unsigned zoom.
            if (!unsignedZoom) {
                if (typeSevenBit1) {
                    modelOffsetX = buffer.getShort((byte) -82);
                    modelOffsetY = buffer.getShort((byte) -93);
                    modelOffsetZ = buffer.getShort((byte) -124);
                    rotationX = buffer.getUnsignedShort(false);
                    rotationY = buffer.getUnsignedShort(false);
                    rotationZ = buffer.getUnsignedShort(false);
                    modelZoom = buffer.getShort((byte) -83);
                }
            } else {
                modelOffsetX = buffer.getShort((byte) -71);
                modelOffsetY = buffer.getShort((byte) -107);
                rotationX = buffer.getUnsignedShort(false);
                rotationY = buffer.getUnsignedShort(false);
                rotationZ = buffer.getUnsignedShort(false);
                modelZoom = buffer.getUnsignedShort(false);
            }
            animationId = buffer.getUnsignedShort(false);
            if (animationId == 65535) {
                animationId = -1;
            }
            // The model width and height are present in the stream only when byteA or byteB is
            // nonzero.
            if (byteA != 0) {
                modelWidth = buffer.getUnsignedShort(false);
            }
            if (byteB != 0) {
                modelHeight = buffer.getUnsignedShort(false);
            }
        }
        // ~typeFlags == -5 means type 4, the text section. A font id of 65535 maps to -1, and the
        // max-line count exists only in the newer layout.
        if (~typeFlags == -5) {
            fontId = buffer.getUnsignedShort(flag);
            if (fontId == 65535) {
                fontId = -1;
            }
            examineText = buffer.getJString(-1);
            textLineSpacing = buffer.getUnsignedByte(255);
            textAlignX = buffer.getUnsignedByte(255);
            textAlignY = buffer.getUnsignedByte(255);
            typeFourFlag = ~buffer.getUnsignedByte(255) == -2;
            color = buffer.getInt((byte) 127);
            transparency = buffer.getUnsignedByte(255);
            if (~version <= -1) {
                textMaxLines = buffer.getUnsignedByte(255);
            }
        }
        // Type 3 reads a colour, a flag that is true only for byte 1, and transparency. Type 9
        // below reads a line width, a colour and a flag.
        if (typeFlags == 3) {
            color = buffer.getInt((byte) 118);
            typeThreeFlag = ~buffer.getUnsignedByte(255) == -2;
            transparency = buffer.getUnsignedByte(255);
        }
        if (typeFlags == 9) {
            lineWidth = buffer.getUnsignedByte(255);
            color = buffer.getInt((byte) 123);
            typeNineFlag = buffer.getUnsignedByte(255) == 1;
        }
        // The three-byte settings value is kept in a local until all fields are read, and then it
        // goes into locSettings together with the optional value.
        int settingsFlags = buffer.getMediumLE(94);
        int entry = buffer.getUnsignedByte(255);
        // A zero entry byte ends the list. Each entry supplies a slot and a 12-bit key, which
        // takes its low part from the next byte, followed by two bytes. The slot has to stay below
        // 11 because the arrays have 11 entries.
        if (entry != 0) {
            paramBytesB = new byte[11];
            paramBytesA = new byte[11];
            paramKeys = new int[11];
            while (entry != 0) {
                int slot = (entry >> -173671036) - 1;
                int key = (entry << -425387288 | buffer.getUnsignedByte(255)) & 0xfff;
                // A key of 4095, which is all twelve bits set, is stored as -1.
                if (key == 4095) {
                    key = -1;
                }
                byte first = buffer.getByte(8);
                // ~first != -1 means first != 0, so any nonzero first byte sets hasDecodedIndices.
                if (~first != -1) {
                    hasDecodedIndices = true;
                }
                byte second = buffer.getByte(8);
                paramKeys[slot] = key;
                paramBytesA[slot] = first;
                paramBytesB[slot] = second;
                entry = buffer.getUnsignedByte(255);
            }
        }
        interactionText = buffer.getJString(-1);
        packed = buffer.getUnsignedByte(255);
        // The low four bits hold the string option count, from 0 to 15. A count of 0 leaves
        // stringOptions as it was.
        int stringCount = 0xf & packed;
        if (~stringCount < -1) {
            stringOptions = new String[stringCount];
            for (int i = 0; i < stringCount; ++i) {
                stringOptions[i] = buffer.getJString(-1);
            }
        }
        // The upper bits of the same byte say how many (slot, value) int option pairs follow. Only
        // the first two pairs are read.
        int intOptionCount = packed >> -1814742716;
        if (~intOptionCount < -1) {
            value = buffer.getUnsignedByte(255);
            // The array is sized by the first slot index, and every slot is filled with -1 before
            // the value is placed. For example, slot 3 gives [-1, -1, -1, v].
            optionValues = new int[value + 1];
            for (int i = 0; ~optionValues.length < ~i; ++i) {
                optionValues[i] = -1;
            }
            optionValues[value] = buffer.getUnsignedShort(flag);
        }
        // The second pair writes into the array that the first pair sized, so its slot index must
        // not be larger than the first one.
        if (intOptionCount > 1) {
            value = buffer.getUnsignedByte(255);
            optionValues[value] = buffer.getUnsignedShort(false);
        }
        description = buffer.getJString(-1);
        // An empty description string is stored as null.
        if (description.equals("")) {
            description = null;
        }
        dragThreshold = buffer.getUnsignedByte(255);
        dragDelay = buffer.getUnsignedByte(255);
        dragBehaviour = buffer.getUnsignedByte(255);
        name = buffer.getJString(-1);
        value = -1;
        // The three extra shorts are present only when the masked settings value is nonzero. Each
        // of them maps 65535 to -1, and value stays -1 when they are absent.
        if (FlagUtil.getMaskedValue(settingsFlags, (byte) -112) != 0) {
            value = buffer.getUnsignedShort(false);
            if (~value == -65536) {
                value = -1;
            }
            secondaryOption = buffer.getUnsignedShort(false);
            if (~secondaryOption == -65536) {
                secondaryOption = -1;
            }
            secondaryItemId = buffer.getUnsignedShort(flag);
            if (secondaryItemId == 65535) {
                secondaryItemId = -1;
            }
        }
        // The link index exists only in the newer layout. A value of 65535 means none.
        if (version >= 0) {
            linkIndex = buffer.getUnsignedShort(false);
            if (linkIndex == 65535) {
                linkIndex = -1;
            }
        }
        // A new LocSettings is built on each decode and replaces the shared default from the
        // constructor.
        locSettings = new LocSettings(settingsFlags, value);
        // In the newer layout, a count of int parameters follows, each with a three-byte key, and
        // then a count of string parameters. Both go into paramTable.
        if (version >= 0) {
            int count = buffer.getUnsignedByte(255);
            int i;
            for (i = 0; ~count < ~i; ++i) {
                int key = buffer.getMediumLE(88);
                int intValue = buffer.getInt((byte) 122);
                // Passing 8 avoids the check < 8 branch in setIntParam.
                setIntParam(8, key, intValue);
            }
            count = buffer.getUnsignedByte(255);
            for (i = 0; ~count < ~i; ++i) {
                int key = buffer.getMediumLE(115);
                String text = buffer.getVersionedString(118);
                // Passing -6231 skips the extra getCachedModel call in setStringParam.
                setStringParam(key, text, -6231);
            }
        }
        // The hook arrays come in this fixed order. objectArrayR is present only in the newer
        // layout, and five int arrays follow them.
        objectArrayB = readObjectArray((byte) 81, buffer);
        objectArrayC = readObjectArray((byte) 117, buffer);
        objectArrayF = readObjectArray((byte) 100, buffer);
        objectArrayY = readObjectArray((byte) 120, buffer);
        objectArrayH = readObjectArray((byte) 73, buffer);
        objectArrayD = readObjectArray((byte) 81, buffer);
        objectArrayAC = readObjectArray((byte) 93, buffer);
        objectArrayP = readObjectArray((byte) 70, buffer);
        objectArrayAE = readObjectArray((byte) 113, buffer);
        optionArgs = readObjectArray((byte) 75, buffer);
        if (~version <= -1) {
            objectArrayR = readObjectArray((byte) 103, buffer);
        }
        objectArrayL = readObjectArray((byte) 70, buffer);
        objectArrayK = readObjectArray((byte) 82, buffer);
        objectArrayW = readObjectArray((byte) 123, buffer);
        objectArrayAB = readObjectArray((byte) 98, buffer);
        objectArrayE = readObjectArray((byte) 84, buffer);
        objectArrayS = readObjectArray((byte) 125, buffer);
        objectArrayT = readObjectArray((byte) 119, buffer);
        objectArrayJ = readObjectArray((byte) 101, buffer);
        objectArrayX = readObjectArray((byte) 108, buffer);
        objectArrayN = readObjectArray((byte) 95, buffer);
        // Each int array is a count byte followed by that many 4-byte ints, with null for a count
        // of 0.
        intArrayD = readIntArray((byte) -31, buffer);
        intArrayB = readIntArray((byte) -31, buffer);
        intArrayA = readIntArray((byte) -31, buffer);
        intArrayC = readIntArray((byte) -31, buffer);
        intArrayE = readIntArray((byte) -31, buffer);
    }

    /**
     * Returns the model for the part fields, building it once and keeping it in the shared
     * locCache under a key made from those four fields.
     */
    final ChatConsole getCachedModel(boolean flag, ModelCache modelCache, ResourceCache3 resources) {
        try {
            ++getCachedModelCount;
            // ~partId == 0 holds only for -1, which means no part and gives null.
            if (~partId == 0) {
                return null;
            } else {
                // four 16-bit parts packed into one cache key
                long key = (partId & 0xffffL | (long) partWidth << 1146008400 & 0xffff0000L) | (0xffffL & partHeight) << -88544976 | (partStyle & 0xffffL) << 1062751264;
                ChatConsole model = (ChatConsole) FontCacheBank.locCache.get(key, -108);
                if (!flag) {
                    renderMode = 115;
                }
                // On a miss, the built model is stored with cost 1, so later calls with equal part
                // fields return the same instance.
                if (model == null) {
                    model = modelCache.buildModelData(partStyle, partWidth, 0, partId, partHeight, resources);
                    FontCacheBank.locCache.put(model, key, 1);
                }
                return model;
            }
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "gaa.I(" + flag + ',' + (modelCache != null ? "{...}" : "null") + ',' + (resources != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Reads a count byte and then count 4-byte ints. A count of 0 returns null.
     */
    private final int[] readIntArray(byte check, Buffer buffer) {
        ++readIntArrayCount;
        int count = buffer.getUnsignedByte(255);
        if (~count == -1) {
            return null;
        } else {
            if (check != -31) {
                paramBytesB = null;
            }
            int[] values = new int[count];
            for (int i = 0; count > i; ++i) {
                values[i] = buffer.getInt((byte) 118);
            }
            return values;
        }
    }

    /**
     * Returns the string stored under key, or defaultValue when there is no table yet or the key
     * is absent.
     */
    final String getStringParam(int check, String defaultValue, int key) {
        ++getStringParamCount;
        if (paramTable == null) {
            return defaultValue;
        } else {
            // Int and string parameters share one table, so a key that holds an int node fails
            // this cast with ClassCastException.
            StringNode node = (StringNode) paramTable.get(key, 0);
            if (node == null) {
                return defaultValue;
            } else {
                if (check > -102) {
                    interactionText = null;
                }
                return node.value;
            }
        }
    }

    /**
     * Grows stringOptions to slot + 1 when the array is missing or too short. Existing entries are
     * copied and the new slots start null.
     */
    final void setStringOption(String value, int slot, int check) {
        if (stringOptions == null || stringOptions.length <= slot) {
            String[] grown = new String[slot + 1];
            if (stringOptions != null) {
                for (int i = 0; ~stringOptions.length < ~i; ++i) {
                    grown[i] = stringOptions[i];
                }
            }
            stringOptions = grown;
        }
        ++setStringOptionCount;
        // The array grows even when the write is skipped, so a call with check above -50 still
        // extends it.
        if (check <= -50) {
            stringOptions[slot] = value;
        }
    }

    /**
     * Returns a rasterizer for the sprite with the mirror, border and tint applied, cached in
     * rasterizerCache under a key made from those settings.
     */
    final AbstractRasterizer getSprite(int check, RenderContext context) {
        ++getSpriteCount;
        // Cleared first, so after the call the flag reports only whether this sprite's archive
        // entry was missing.
        RenderHandle.modelMissing = false;
        long key = ((long) tintColor << -1239363736) + ((!mirrorY ? 0L : 1L) << 508876391) + (((long) spriteBorder << -125898588) + ((!typeFiveBit1 ? 0L : 1L) << 778525667)) + (spriteId + ((!mirrorX ? 0L : 1L) << 1107412774));
        AbstractRasterizer cached = (AbstractRasterizer) RasterizerCacheHolder.rasterizerCache.get(key, -124);
        if (cached != null) {
            return cached;
        } else {
            if (check >= -99) {
                prepareModel(-97, 71, null, null, null);
            }
            ArchiveEntry entry = ArchiveEntry.load(NewsEntry.cache, spriteId, 0);
            // When the archive entry is not available yet, nothing is cached, so a later call
            // tries the load again.
            if (entry == null) {
                RenderHandle.modelMissing = true;
                return null;
            } else {
                if (mirrorX) {
                    entry.mirrorX();
                }
                if (mirrorY) {
                    entry.mirrorY();
                }
                // A positive border sets the brightness to the border value. Otherwise, any tint
                // (~tintColor != -1 means tintColor != 0) sets it to 1.
                if (spriteBorder > 0) {
                    entry.setBrightness(spriteBorder);
                } else if (~tintColor != -1) {
                    entry.setBrightness(1);
                }
                // ~spriteBorder <= -2 means border >= 1. A border of 2 or more applies a second
                // shade call after this one.
                if (~spriteBorder <= -2) {
                    entry.setShade(1);
                }
                if (spriteBorder >= 2) {
                    entry.setShade(16777215);
                }
                // The tint is written with its top byte forced to 0xff.
                if (tintColor != 0) {
                    entry.setTint(0xff000000 | tintColor);
                }
                AbstractRasterizer created = context.createRasterizerFromEntry(entry, true);
                // The cache cost is four per pixel, so a 10 by 20 sprite costs 800.
                RasterizerCacheHolder.rasterizerCache.put(created, key, created.getWidth() * (created.getHeight() * 4));
                return created;
            }
        }
    }

    /**
     * Builds a per-row span mask of the sprite's nonzero pixels, cached in spriteCache under
     * cacheKey.
     */
    final SearchUtil getHitmask(RenderContext context, int check) {
        ++getHitmaskCount;
        SearchUtil cached = (SearchUtil) SpriteCacheHolder.spriteCache.get(cacheKey, 117);
        if (cached != null) {
            return cached;
        } else {
            ArchiveEntry entry = ArchiveEntry.load(NewsEntry.cache, spriteId, 0);
            if (entry == null) {
                return null;
            } else {
                // The totals include the offsets and padding. Rows outside the sprite keep offset
                // 0 and width 0.
                int totalWidth = entry.offsetX + (entry.width + entry.rightPad);
                int totalHeight = entry.offsetY + entry.height + entry.bottomPad;
                // These arrays are stored on this object and also passed to the created
                // SearchUtil, and each call replaces them.
                widths = new int[totalHeight];
                xOffsets = new int[totalHeight];
                for (int row = 0; ~entry.height < ~row; ++row) {
                    int start = 0;
                    // start is the first nonzero index in the row. A row that is all zero keeps
                    // start 0, and its end scan stops at column 0, which gives width 0.
                    for (int column = 0; entry.width > column; ++column) {
                        if (entry.indices[column - -(row * entry.width)] != 0) {
                            start = column;
                            break;
                        }
                    }
                    // end is the first zero after start. If none follows, end stays at totalWidth.
                    // For example, the row [0, 0, 3, 3, 0] gives start 2 and width 2.
                    int end = totalWidth;
                    for (int column = start; ~entry.width < ~column; ++column) {
                        if (~entry.indices[row * entry.width + column] == -1) {
                            end = column;
                            break;
                        }
                    }
                    // Rows are stored from offsetY downward. Padding rows keep offset and width 0.
                    xOffsets[entry.offsetY + row] = start - -entry.offsetX;
                    widths[entry.offsetY + row] = -start + end;
                }
                if (check < 28) {
                    getFont(null, 58);
                }
                // The new mask is cached with cost 1 under cacheKey.
                SearchUtil created = context.createSearchUtil(totalWidth, totalHeight, xOffsets, widths);
                SpriteCacheHolder.spriteCache.put(created, cacheKey, 1);
                return created;
            }
        }
    }

    /**
     * Returns the int stored under key, or defaultValue when there is no table yet or the key is
     * absent. A string node under the key fails the cast.
     */
    final int getIntParam(int defaultValue, int key, byte check) {
        ++getIntParamCount;
        if (paramTable == null) {
            return defaultValue;
        } else {
            IntNode node = (IntNode) paramTable.get(key, 0);
            if (check >= -88) {
                objectArrayX = null;
            }
            if (node == null) {
                return defaultValue;
            } else {
                return node.value;
            }
        }
    }

    /**
     * Loads the text renderer for fontId. RenderHandle.modelMissing is set only when it is not
     * available, so callers can retry later.
     */
    final GlobalFlags getFont(RenderContext context, int check) {
        ++getFontCount;
        if (check != 27006) {
            objectArrayQ = null;
        }
        GlobalFlags font = SceneUtil2.loadTextRenderer(false, fontId, context, -786034064);
        RenderHandle.modelMissing = font == null;
        return font;
    }

    /**
     * Stores an int parameter. The table is created on first use with 16 as its size argument.
     */
    final void setIntParam(int check, int key, int value) {
        if (check < 8) {
            secondaryItemId = 111;
        }
        ++setIntParamCount;
        if (paramTable == null) {
            paramTable = new LinkedNodeTable(16);
            paramTable.put(key, new IntNode(value), (byte) -116);
        } else {
            // An existing node is updated in place rather than replaced, so references already
            // held to it see the new value.
            IntNode node = (IntNode) paramTable.get(key, 0);
            if (node != null) {
                node.value = value;
            } else {
                paramTable.put(key, new IntNode(value), (byte) -122);
            }
        }
    }

    /**
     * Stores a string parameter in the same table as the int parameters, updating any existing
     * node in place.
     */
    final void setStringParam(int key, String value, int check) {
        ++setStringParamCount;
        if (paramTable == null) {
            paramTable = new LinkedNodeTable(16);
            paramTable.put(key, new StringNode(value), (byte) 96);
        } else {
            StringNode node = (StringNode) paramTable.get(key, 0);
            if (node != null) {
                node.value = value;
            } else {
                paramTable.put(key, new StringNode(value), (byte) 108);
            }
            if (check != -6231) {
                getCachedModel(true, null, null);
            }
        }
    }

    /**
     * Points the model at the given transform, then keeps a particle system in step with the
     * model's face and vertex groups.
     */
    final void prepareModel(int effectParam, int check, AbstractModelRenderer model, ModelTransform transform, RenderContext context) {
        try {
            model.setTarget(transform);
            ++prepareModelCount;
            if (check > -93) {
                spriteId = 82;
            }
            CornerSet[] faceGroups = model.getFaceGroups();
            TileNode[] vertexGroups = model.getVertexGroups();
            // A new system is obtained only when there is none or the old one has been recycled,
            // and only if the model has face or vertex groups.
            if ((effect == null || effect.recycled) && !(faceGroups == null && vertexGroups == null)) {
                effect = ParticleSystem.obtain(effectParam, false);
            }
            // An existing system is still updated when both group arrays are null.
            if (effect != null) {
                effect.update(context, effectParam, faceGroups, vertexGroups, false);
            }

        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "gaa.B(" + effectParam + ',' + check + ',' + (model != null ? "{...}" : "null") + ',' + (transform != null ? "{...}" : "null") + ',' + (context != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Stores value at slot, first growing optionValues to slot + 1 if it is missing or too short.
     */
    final void setIntOption(int check, int value, int slot) {
        if (optionValues == null || slot >= optionValues.length) {
            int[] grown = new int[slot + 1];
            if (optionValues != null) {
                for (int i = 0; i < optionValues.length; ++i) {
                    grown[i] = optionValues[i];
                }
                // When an old array existed, the new slots before the target slot are filled with
                // -1.
                for (int i = optionValues.length; i < slot; ++i) {
                    grown[i] = -1;
                }
            }
            optionValues = grown;
        }
        ++setIntOptionCount;
        if (check != 0) {
            spriteBorder = 122;
        }
        optionValues[slot] = value;
    }

    /**
     * Builds the renderer for this element's model according to modelType, returning null for no
     * model or when data is missing. In the missing-data cases it also sets
     * RenderHandle.modelMissing.
     */
    final AbstractModelRenderer buildModel(DefinitionCache definitions, LocationModelCache sequences, CompositeTable clip, ArgChecks argChecks, VarProvider source, int orientation, RenderContext context, byte check, int primaryFrame, ResourceCache2 resources, int secondaryFrame, ModelOpcodeDecoder decoder, int usageFlags, ModelBuilder2 builder) {
        try {
            RenderHandle.modelMissing = false;
            if (check != 49) {
                buildFlag = 107;
            }
            ++buildModelCount;
            // modelType 0 means no model, and type 1 with a model id of -1 means the same.
            if (~modelType == -1) {
                return null;
            } else if (modelType == 1 && modelId == -1) {
                return null;
            } else {
                // Type 1 loads a raw model from the archive and caches it under a key made from
                // the model id, the context slot and the type.
                if (modelType == 1) {
                    int originalFlags = usageFlags;
                    // The decoder can add usage flags for the two frames, so the cached model
                    // supports what the animation needs.
                    if (decoder != null) {
                        usageFlags |= decoder.computeFlags(primaryFrame, secondaryFrame, -31599, true);
                    }

                    long key = modelId + (context.slotIndex << -414316867) - -(modelType << -1393140880);
                    AbstractModelRenderer model = (AbstractModelRenderer) SpriteCacheBank.modelCache.get(key, -74);
                    // getPixel is nonzero when the cached model lacks needed usage. The
                    // rebuild merges the old usage in so the replacement still serves earlier
                    // callers.
                    if (model == null || ~context.getPixel(model.ua(), usageFlags) != -1) {
                        if (model != null) {
                            usageFlags = context.mixColors(usageFlags, model.ua());
                        }

                        ModelData data = ScriptStreamLoader.loadBuffer(true, 0, modelId, ArchiveHolder.archive);
                        if (data == null) {
                            RenderHandle.modelMissing = true;
                            return null;
                        }

                        // ~v > -14 means formatVersion below 13. Such data has its coordinates
                        // shifted before the model is created.
                        if (~data.formatVersion > -14) {
                            data.shiftCoordinates((byte) 112, 2);
                        }

                        // The new model replaces any cached one under the same key.
                        model = context.createModel(data, usageFlags, FlagTracker.flagCalls, 64, 768);
                        SpriteCacheBank.modelCache.put(model, key, 1);
                    }
                    // With a decoder, the animated model is built from the cached base model,
                    // which itself stays unchanged in the cache.
                    if (decoder != null) {
                        model = decoder.buildLinkedModel(primaryFrame, model, orientation, secondaryFrame, usageFlags, 105);
                    }
                    // The caller's flags from before the decoder additions are passed on here.
                    model.s(originalFlags);
                    return model;
                } else if (modelType == 2) {
                    AbstractModelRenderer model = definitions.loadDefinition(modelId, 64).buildModelSimple(orientation, context, primaryFrame, resources, (byte) -97, source, usageFlags, secondaryFrame, decoder);
                    if (model == null) {
                        RenderHandle.modelMissing = true;
                        return null;
                    }
                    return model;

                } else if (modelType == 3) {
                    if (builder == null) {
                        return null;
                    }
                    AbstractModelRenderer model = builder.buildModelC(context, resources, source, clip, decoder, secondaryFrame, 1073741824, sequences, definitions, usageFlags, primaryFrame, orientation);
                    if (model == null) {
                        RenderHandle.modelMissing = true;
                        return null;
                    }
                    return model;

                } else if (~modelType == -5) {
                    AbstractModelRenderer model = sequences.getCachedSequence(256, modelId).buildSequenced(10, builder, (byte) 98, decoder, primaryFrame, context, secondaryFrame, usageFlags, orientation);
                    if (model == null) {
                        RenderHandle.modelMissing = true;
                        return null;
                    }
                    return model;
                } else if (modelType == 6) {
                    AbstractModelRenderer model = definitions.loadDefinition(modelId, 64).buildModel(source, null, null, secondaryFrame, 0, null, (byte) 120, usageFlags, 0, primaryFrame, decoder, resources, argChecks, 0, orientation, 0, context);
                    if (model == null) {
                        RenderHandle.modelMissing = true;
                        return null;
                    }
                    return model;

                } else if (modelType != 7) {
                    return null;
                } else if (builder == null) {
                    return null;
                } else {
                    // Type 7 splits modelId into a high part and a 16-bit low part for the
                    // builder. It needs a builder, like type 3.
                    int highPart = modelId >>> 1832563920;
                    int lowPart = 0xffff & modelId;

                    AbstractModelRenderer model = builder.buildModelA(primaryFrame, clip, orientation, -12041, context, variantIndex, usageFlags, resources, lowPart, decoder, highPart, secondaryFrame);
                    if (model != null) {
                        return model;
                    }
                    RenderHandle.modelMissing = true;
                    return null;
                }
            }
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "gaa.L(" + (definitions != null ? "{...}" : "null") + ',' + (sequences != null ? "{...}" : "null") + ',' + (clip != null ? "{...}" : "null") + ',' + (argChecks != null ? "{...}" : "null") + ',' + (source != null ? "{...}" : "null") + ',' + orientation + ',' + (context != null ? "{...}" : "null") + ',' + check + ',' + primaryFrame + ',' + (resources != null ? "{...}" : "null") + ',' + secondaryFrame + ',' + (decoder != null ? "{...}" : "null") + ',' + usageFlags + ',' + (builder != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Nulls the decoded hook arrays and the five int arrays. paramTable, stringOptions and
     * optionValues are kept.
     */
    final void clearTransientData(int check) {
        intArrayA = null;
        objectArrayV = null;
        objectArrayAC = null;
        objectArrayC = null;
        objectArrayR = null;
        objectArrayJ = null;
        objectArrayD = null;
        objectArrayO = null;
        objectArrayAD = null;
        intArrayC = null;
        objectArrayH = null;
        objectArrayA = null;
        objectArrayW = null;
        objectArrayX = null;
        objectArrayB = null;
        objectArrayM = null;
        if (check != 30713) {
            removeEntry(30, -95);
        }
        objectArrayT = null;
        optionArgs = null;
        objectArrayAE = null;
        objectArrayAB = null;
        objectArrayI = null;
        objectArrayE = null;
        intArrayE = null;
        intArrayD = null;
        objectArrayL = null;
        objectArrayK = null;
        objectArrayS = null;
        objectArrayZ = null;
        objectArrayP = null;
        objectArrayY = null;
        objectArrayG = null;
        ++clearTransientCount;
        objectArrayN = null;
        objectArrayF = null;
        intArrayB = null;
        objectArrayQ = null;
        objectArrayAA = null;
    }

    /**
     * Created on the first set call. Int and string parameters share it, keyed by the parameter
     * key.
     */
    LinkedNodeTable paramTable;
    /** Id of the component: interface (group) << 16 | index in it (set by LocLoader.ensureGroup). */
    int hash;
    /** Size and position worked out by the layout (ComponentSizer, ComponentPositioner) from the decoded base values and modes. */
    int width;
    int height;
    int x;
    int y;
    /** Runtime state set by the server's component updates and by scripts. */
    int childIndex = -1;
    int itemId = -1;
    int itemAmount;
    int modelExtra;
    int animationLoops;
    int slot = -1;
    int subId = -1;
    int scrollPosition = 0;
    /** Values the server sets with component updates 16 and 17 (SceneTileBuffer.processGameTick); nothing in this client reads them. */
    int secondaryValue;
    int tertiaryValue;
    int scrollX;
    int frameCount = 0;
    ParticleSystem effect;
    int textLineSpacing = 0;
    boolean typeSevenBit3;
    int animationId;
    int variantIndex;
    boolean typeFourFlag;
    int frameTimer;
    boolean cacheFlag;
    String[] stringOptions;
    /**
     * The element type after decode clears the top bit: 0 container, 3 and 9 colour types, 4 text,
     * 5 sprite, 6 model.
     */
    int typeFlags;
    int spriteId;
    int transparency;
    int hoverIndex;
    byte byteC;
    int buildFlag;
    int originX;
    int tintColor;
    int secondaryItemId;
    int baseY;
    int baseHeight;
    int contentType;
    /** Hash of the display name of the player the component shows (ModelData.applyAnimation), 0 none. */
    int modelNameHash;
    /** Body colour and colour override of the player the component shows. */
    int colorA;
    int colorB;
    boolean typeSevenBit2;
    int scrollY;
    byte byteA;
    int originY;
    int scaleX;
    int containerHeight;
    int modelOffsetX;
    int cycle;
    int parentSlot = -1;
    String contextText;
    int lastUpdate;
    int linkedId;
    boolean hideFlag;
    int partHeight;
    /**
     * Used as the key for the hitmask cache, and its upper 16 bits are carried into decoded parent
     * ids.
     */
    int cacheKey;
    /**
     * Selects the branch in buildModel. It is 0 for no model, and decoding a type-6 element sets
     * it to 1.
     */
    int modelType;
    int dragBehaviour;
    int textAlignY;
    /**
     * Stays -1 for no parent. Otherwise it holds the full id formed from cacheKey's upper bits.
     */
    int parentId;
    boolean typeFiveBit0;
    int targetId;
    boolean hasObjectArrays;
    int[] intArrayA;
    int lineWidth;
    boolean hasDecodedIndices;
    boolean typeThreeFlag;
    int[] intArrayB;
    int[] intArrayC;
    int[] intArrayD;
    int[] intArrayE;
    int[] slotValues;
    int[] xOffsets;
    int[] widths;
    /**
     * Slots that were never set hold -1 after decode.
     */
    int[] optionValues;
    int textWidth;
    Object[] objectArrayA;
    Object[] objectArrayB;
    Object[] objectArrayC;
    Object[] objectArrayD;
    Object[] objectArrayE;
    Object[] objectArrayF;
    Object[] objectArrayG;
    Object[] objectArrayH;
    Object[] objectArrayI;
    Object[] objectArrayJ;
    Object[] objectArrayK;
    Object[] objectArrayL;
    Object[] objectArrayM;
    Object[] objectArrayN;
    Object[] objectArrayO;
    Object[] objectArrayP;
    Object[] objectArrayQ;
    Object[] objectArrayR;
    Object[] objectArrayS;
    Object[] objectArrayT;
    /** The script (id and arguments) run when an option of this component is clicked (LocationEntity.handleComponentOption); the tenth hook array of the decoder. */
    Object[] optionArgs;
    Object[] objectArrayV;
    Object[] objectArrayW;
    Object[] objectArrayX;
    Object[] objectArrayY;
    Object[] objectArrayZ;
    Object[] objectArrayAA;
    Object[] objectArrayAB;
    Object[] objectArrayAC;
    Object[] objectArrayAD;
    Object[] objectArrayAE;
    LocType baseType = null;
    LocType[] childTypes;
    int textHeight;
    int partStyle;
    String name;
    int hoverSpriteId;
    int hoverColorIndex;
    int partWidth;
    int partId;
    String description;
    int rotationX;
    int rotationZ;
    int layer;
    boolean typeFiveBit1;
    int zoomOffset;
    int spriteBorder;
    int color;
    int rotationOffset;
    int modelZoom;
    LocSettings locSettings;
    boolean typeNineFlag;
    String examineText;
    int textMaxLines;
    int updateCycle;
    int dragDelay;
    int animationFrame;
    int dragThreshold;
    /** Scripts (with their arguments) run while this component is dragged and when it is dropped (OctantOperation.updateDrag); null for none. */
    Object[] onDragScript;
    Object[] onDragCompleteScript;
    /**
     * Script handlers run when the component's interface runs its type-0 and type-1 actions
     * (ResourceCache2.queueComponentActions, from BitMasks.markCached); null until the decoder
     * points them at the right decoded object arrays (which of objectArrayB..AE they are is not
     * known from the first commit).
     */
    Object[] primaryHandlers;
    Object[] secondaryHandlers;
    String interactionText;
    int modelOffsetY;
    byte byteD;
    boolean bit0Flag;
    boolean mirrorX;
    boolean mirrorY;
    int animationDelay;
    int mouseOverIndex;
    int secondaryOption;
    int containerWidth;
    int rotationY;
    int scaleY;
    int baseWidth;
    int modelWidth;
    int renderMode;
    int spriteRotation;
    int modelOffsetZ;
    int textAlignX;
    int depthScale;
    int baseX;
    int modelId;
    boolean extraFlagA;
    boolean extraFlagB;
    boolean typeSevenBit1;
    int linkIndex;
    int modelHeight;
    byte byteB;
    int renderCycle;
    int fontId;
    /**
     * Allocated with 11 slots only when decode finds at least one parameter entry. Each slot holds
     * the bytes of the matching paramKeys entry.
     */
    byte[] paramBytesB;
    byte[] paramBytesA;
    int[] paramKeys;
    /**
     * Static and shared by every instance. reset sets it to null.
     */
    static ConfigTable configTable = new ConfigTable(2, 4, 4, 0);
    /**
     * Each of these static counters goes up by one on each call to the matching method.
     */
    static int getCachedModelCount;
    static int readObjectArrayCount;
    static int decodeCount;
    static int readIntArrayCount;
    static int getStringParamCount;
    static int setStringOptionCount;
    static int getSpriteCount;
    static int getHitmaskCount;
    static int getIntParamCount;
    static int getFontCount;
    static int setIntParamCount;
    static int setStringParamCount;
    static int setIntOptionCount;
    static int buildModelCount;
    static int clearTransientCount;
    static int prepareModelCount;
    static int setSharedStateCount;
    static CachedRandomFile cachedRandomFile;
    static int removeEntryCount;
    static int sentinelValue = 0;

    /**
     * Publishes the element and the two context values into static fields of other classes, where
     * other code reads them as shared current state.
     */
    static final void setContext(LocType locType, int contextA, int contextB, int check) {
        ModelRendererSub2.contextA = contextA;
        ++setSharedStateCount;
        if (check != -5) {
            configTable = null;
        }
        LoadResult.contextB = contextB;
        LocTypeHolder.locType = locType;
    }

    /**
     * Sets the defaults that decode leaves alone when a section is absent: -1 for ids with no
     * value, 1 for scales, 100 for zoom and 1 for modelType.
     */
    public LocType() {
        hasDecodedIndices = false;
        linkedId = -1;
        secondaryItemId = -1;
        tintColor = 0;
        contentType = 0;
        typeSevenBit2 = false;
        typeFiveBit0 = false;
        dragBehaviour = GlBufferObjectSub1.defaultValue;
        typeThreeFlag = false;
        hoverIndex = -1;
        rotationX = 0;
        partId = -1;
        containerHeight = 0;
        frameTimer = 0;
        typeSevenBit3 = false;
        textAlignY = 0;
        cacheKey = -1;
        scaleX = 1;
        baseY = 0;
        byteD = 0;
        rotationZ = 0;
        cacheFlag = false;
        hideFlag = false;
        textHeight = 0;
        modelType = 1;
        typeNineFlag = false;
        lineWidth = 1;
        modelOffsetX = 0;
        byteB = 0;
        hoverSpriteId = -1;
        color = 0;
        lastUpdate = 0;
        modelZoom = 100;
        textWidth = 0;
        updateCycle = 0;
        originX = 0;
        rotationOffset = 0;
        animationId = -1;
        hasObjectArrays = false;
        typeFourFlag = false;
        spriteBorder = 0;
        cycle = 0;
        hoverColorIndex = -1;
        dragThreshold = 0;
        name = "";
        containerWidth = 0;
        interactionText = "";
        examineText = "";
        scrollX = 0;
        scrollY = 0;
        byteA = 0;
        spriteId = -1;
        byteC = 0;
        animationFrame = 0;
        // Every new instance points at the same shared default settings object until decode
        // replaces it.
        locSettings = DefaultsHolder.defaultLocSettings;
        mouseOverIndex = -1;
        extraFlagA = false;
        extraFlagB = false;
        baseWidth = 0;
        zoomOffset = 0;
        originY = 0;
        scaleY = 1;
        transparency = 0;
        rotationY = 0;
        parentId = -1;
        depthScale = 1;
        spriteRotation = 0;
        bit0Flag = false;
        variantIndex = -1;
        modelOffsetZ = 0;
        baseX = 0;
        secondaryOption = -1;
        textAlignX = 0;
        modelOffsetY = 0;
        textMaxLines = 0;
        modelHeight = 0;
        renderMode = 2;
        typeFiveBit1 = false;
        layer = 0;
        targetId = -1;
        fontId = -1;
        linkIndex = -1;
        baseHeight = 0;
        dragDelay = 0;
        modelWidth = 0;
    }

}
