/**
 * Keeps, per instance, a flag byte, a chain of linked nodes, a parent link, several point entities
 * and short position and size values, while its static code draws the overhead labels of visible
 * players and NPCs each frame. drawEntityLabels walks players then NPCs, projects each one to the
 * screen through ScreenPosHolder.screenPos, and stacks bars, icons, health-bar markers and timed
 * text overlays upward from that point, marking every drawn rectangle in DirtyRegions. Overhead
 * chat text is only queued into the LabelBuffer arrays during that walk. After the linked-actor
 * labels are drawn, a last pass moves the queued labels apart and paints them with their colour
 * and motion effects. Static caches and queues are dropped through releaseCaches and clearQueue,
 * and formatValue turns numbers into text.
 */
final class SceneLabelRenderer {
    /**
     * Low eight bits of the value given to the constructor.
     */
    byte flags;
    /**
     * Head of a singly linked chain that is walked through next; clearQueue empties it from the
     * front.
     */
    ChainNode chainHead;
    PointEntity shapeHolder;
    PointEntity primaryIcon;
    PointEntity secondaryIcon;
    PointEntity maskA;
    PointEntity maskB;
    PointEntity groundObject;
    SceneLabelRenderer parent;
    short posX;
    short posY;
    short sizeX;
    short sizeY;
    /** The plane the tile came from before a bridge shifted the column (set to 1 on the new ground tile). */
    int originalPlane;
    /** The map tile effect drawn on this tile, or null. */
    TileEffect tileEffect;
    /**
     * Drops the static soundEnvelopes array and actionQueue so they can be collected; code that
     * runs after this must cope with both being null.
     */
    public static void releaseCaches(byte arg0) {
        if(arg0 > -126) {
            formatValue(106, false, (byte) -121);
        }
        soundEnvelopes = null;
        actionQueue = null;
    }
    /**
     * Shared with clearQueue, which also sets it to null when called with a non-positive thread
     * value.
     */
    static SoundEnvelope[][] soundEnvelopes;
    /** Sound envelopes of the scene tiles by x and y, allocated when the scene is set up. */
    static SoundEnvelope[][] envelopeGrid;
    /** Entries waiting to be spawned or dropped (NativeDataBufferImpl walks them). */
    static ActionQueue pendingEntries = new ActionQueue();
    /**
     * Set to null by releaseCaches and at the start of every drawEntityLabels call whose mode is
     * not 1.
     */
    static ActionQueue actionQueue = new ActionQueue();

    // Renders the overhead labels of visible actors: health bars, hit bars, icons,
    // health bar templates, timed text overlays and name tags.
    static final void drawEntityLabels(int baseX, int baseY, int baseZ, int labelOffset, int clipWidth, int mode, int clipHeight) {
        // Counts calls to this method; nothing in the method reads it.
        renderCount++;

        // Loop indices below playerCount pick players through drawOrder. Indices from playerCount
        // up to playerCount + EntityCounter.count pick NPCs from SettingsWriter.visibleIds, offset
        // by playerCount; for example, with 3 players index 4 reads visibleIds[1].
        int playerCount = ClientState.playerCount;
        int[] drawOrder = PlayerList.playerIndices;

        // The label buffer is rebuilt on each call, so overhead text queued on an earlier frame is
        // drawn again only if it is queued again.
        LabelState.labelCount = 0;
        int index = 0;

        // Any mode other than 1 clears actionQueue before anything is drawn.
        if(mode != 1) {
            actionQueue = null;
        }

        // Players first, then NPCs
        for(index = 0; index < playerCount + EntityCounter.count; index++) {

            // d stays null for players; every later read of d sits behind an index >= playerCount
            // or instanceof Npc test.
            LocDefinition d = null;
            Actor entity;

            if(index < playerCount) {
                entity = PlayerList.players[drawOrder[index]];
            } else {
                entity = ((NpcNode) NpcRegistry.npcs.get(SettingsWriter.visibleIds[index - playerCount], 0)).npc;

                d = ((Npc) entity).definition;
                if(d.childIds != null) {
                    // An NPC whose definition has child ids is drawn with the child chosen through
                    // the varbit manager; when none applies, the NPC gets no labels, icons or
                    // overlays this frame.
                    d = d.resolveChild((byte) -76, DefinitionCache2.varBitManager);
                    // Skip if no child definition applies
                    if(d == null) {
                        continue;
                    }
                }
            }

            // Labels are drawn only for actors with labelMode >= 0 that either carry the current
            // baseOffset as counterTag or share the local player's groupByte.
            if(entity.labelMode >= 0 && (ClientRefImpl.baseOffset == entity.counterTag || LocalPlayerHolder.localPlayer.groupByte == entity.groupByte)) {
                // clipWidth and baseY are halved here, because Java uses only the low five bits of
                // a shift distance and these distances reduce to one. Everything below reads
                // ScreenPosHolder.screenPos after this call, and a first coordinate of -1 or less
                // skips the actor.
                SpriteDrawer.drawSprite(clipWidth >> 2004002145, clipHeight, (byte) -25, entity, entity.getHeight(-63), baseY >> -948588351, baseZ);
                // Skip if label is off-screen
                if(ScreenPosHolder.screenPos[0] <= -1) {
                    continue;
                }

                // Text is queued for every NPC, but for players only when filterMode is 0 or 3, or
                // when it is 1 and the name matches. Once maxLabels entries are queued, further
                // text is dropped for this frame.
                if(entity.overheadText != null && (playerCount <= index || LabelFilter.filterMode == 0 || LabelFilter.filterMode == 3 || (LabelFilter.filterMode == 1 && RenderUtil.matchesName(((Player)entity).name, mode - 1))) && LabelState.labelCount < LabelBuffer.maxLabels) {
                    // Half the measured width is kept so that the overlap pass can treat each
                    // label as spanning anchorX plus or minus half its width.
                    LabelBuffer.labelHalfWidths[LabelState.labelCount] = TerrainTile.font.measureWidth(-1, entity.overheadText) / 2;
                    LabelBuffer.labelX[LabelState.labelCount] = ScreenPosHolder.screenPos[0];
                    LabelBuffer.labelY[LabelState.labelCount] = ScreenPosHolder.screenPos[1];
                    LabelBuffer.labelColorTypes[LabelState.labelCount] = entity.textColor;
                    LabelBuffer.labelStyles[LabelState.labelCount] = entity.textEffect;
                    LabelBuffer.labelValues[LabelState.labelCount] = entity.textCycles;
                    LabelBuffer.labelTexts[LabelState.labelCount] = entity.overheadText;
                    LabelState.labelCount++;
                }

                // age is a y cursor. It starts at the projected point shifted by labelOffset and
                // moves up by each drawn element's height plus a 2 pixel gap, so bars, icons and
                // overlays stack upward in a fixed order.
                int age = ScreenPosHolder.screenPos[1] + labelOffset;

                int screenX;
                Player lhp;
                int barHeight;
                // When the health bar is hidden or its timer has run out, the same vertical space
                // is still taken (the taller of the font ascent and the default bar sprite), so
                // the items above sit at the same height whether or not the bar shows.
                if(entity.hideLabel || ClientRefImpl.baseOffset >= entity.labelTimer) {
                    age -= Math.max(TerrainTile.font.ascent, ModelTransform.defaultRasterizers[0].getHeight());
                } else {
                    int barWidth = -1;
                    // Index of the fill sprite in the chosen set: 1 normally, 2 for players with
                    // alternateIcons.
                    int procedural = 1;
                    int rasterizerSetId;

                    // NPCs prefer their definition's mapSceneId and fall back to the offset
                    // table's set id; players always use the offset table.
                    if(playerCount <= index) {
                        rasterizerSetId = d.mapSceneId;
                        if(rasterizerSetId == -1) {
                            rasterizerSetId = entity.getOffsetTable(-122).rasterizerSetId;
                        }
                    } else {
                        lhp = PlayerList.players[drawOrder[index]];
                        rasterizerSetId = entity.getOffsetTable(-92).rasterizerSetId;
                        if(lhp.alternateIcons) {
                            procedural = 2;
                        }
                    }

                    AbstractRasterizer[] barSprites = ModelTransform.defaultRasterizers;

                    // A set id of -1 keeps the default sprites. Otherwise the built rasterizers
                    // are cached under the set id, so the archive is decoded only on the first
                    // frame that needs them; when loadEntries returns null nothing is cached and
                    // loading is tried again on later frames.
                    if(rasterizerSetId != -1) {
                        AbstractRasterizer[] rasterizationContexts = (AbstractRasterizer[])FramebufferManager.rasterizerCache.get(rasterizerSetId, mode ^ 0x6D);

                        if(rasterizationContexts == null) {
                            ArchiveEntry[] sprites = ArchiveEntry.loadEntries(AnimFrame.archive8, rasterizerSetId, 0);

                            if(sprites != null) {
                                rasterizationContexts = new AbstractRasterizer[sprites.length];
                                for(int i = 0; sprites.length > i; i++) {
                                    rasterizationContexts[i] = DisplayList.renderContext.createRasterizerFromEntry(sprites[i], true);
                                }

                                FramebufferManager.rasterizerCache.put(rasterizationContexts, rasterizerSetId, 1);
                            }
                        }

                        // A set must hold at least a back sprite and one fill sprite; shorter sets
                        // fall back to the defaults.
                        if(rasterizationContexts != null && rasterizationContexts.length >= 2) {
                            barSprites = rasterizationContexts;
                        }
                    }

                    // Example: a two-sprite set with alternateIcons would ask for index 2, which
                    // does not exist, so the fill drops back to index 1.
                    if(procedural >= barSprites.length) {
                        procedural = 1;
                    }

                    AbstractRasterizer barBack = barSprites[0];
                    AbstractRasterizer barFill = barSprites[procedural];

                    age -= Math.max(TerrainTile.font.ascent, barBack.getHeight());
                    // healthPercent runs from 0 to 255. Example: a 30 pixel bar at 128 fills 30 *
                    // 128 / 255 = 15 pixels; at 5 it would fill 0, so any non-zero health is
                    // raised to 2 pixels and stays visible.
                    int fillWidth = barBack.getWidth() * entity.healthPercent / 255;

                    // Centres the bar on the projected x by subtracting half the back sprite's
                    // width.
                    screenX = baseX + ScreenPosHolder.screenPos[0] - (barBack.getWidth() >> -1404853215);
                    barHeight = barBack.getHeight();
                    if(entity.healthPercent > 0 && fillWidth < 2) {
                        fillWidth = 2;
                    }

                    // The back sprite is drawn whole. The fill sprite is drawn between a T call
                    // with the rectangle from screenX to screenX + fillWidth and a KA call with
                    // the full viewport rectangle (baseX, labelOffset, baseX + clipWidth, baseY +
                    // labelOffset); the same pattern comes back for the timed bar and for
                    // scrolling text.
                    barBack.drawPoint(screenX, age);
                    DisplayList.renderContext.T(screenX, age, screenX + fillWidth, age - -barHeight);
                    barFill.drawPoint(screenX, age);
                    DisplayList.renderContext.KA(baseX, labelOffset, baseX + clipWidth, baseY + labelOffset);

                    // mark takes bottom, top, right and left after the flag; the right edge uses
                    // the sprite's stride rather than its width.
                    DirtyRegions.mark(true, barHeight + age, age, screenX + barBack.getStride(), screenX);
                }

                // Gap between the health bar area and the items stacked above it.
                age -= 2;
                // Actors with hideLabel set skip the timed bar and the icons, but the health-bar
                // markers and overlays below are still drawn.
                if(!entity.hideLabel) {
                    AbstractRasterizer s3;
                    int statusIdx;
                    // The timed bar shows until barEndCycle. barReversed picks sprites 2 and 3 of
                    // the status set instead of 0 and 1, for both the default set and a custom
                    // one.
                    if(ClientRefImpl.baseOffset < entity.barEndCycle) {
                        statusIdx = entity.barReversed ? 2 : 0;
                        AbstractRasterizer s1 = StatusHolder.statusSprites[statusIdx];
                        int glyphIdx = !entity.barReversed ? 1 : 3;
                        statusIdx = -1;

                        // NPCs use their definition's hitBarSetId and fall back to the offset
                        // table's iconSetId; players use the offset table only.
                        if(entity instanceof Npc) {
                            statusIdx = d.hitBarSetId;
                            if(statusIdx == -1) {
                                statusIdx = entity.getOffsetTable(-78).iconSetId;
                            }
                        } else {
                            statusIdx = entity.getOffsetTable(-127).iconSetId;
                        }

                        AbstractRasterizer s2 = StatusHolder.statusSprites[glyphIdx];
                        if(statusIdx != -1) {
                            AbstractRasterizer[] ssa = (AbstractRasterizer[]) AnimFrame.iconCache.get(statusIdx, 114 + mode);
                            if(ssa == null) {
                                ArchiveEntry[] sprites = ArchiveEntry.loadEntries(AnimFrame.archive8, statusIdx, 0);
                                if(sprites != null) {
                                    ssa = new AbstractRasterizer[sprites.length];

                                    for(int m = 0; ~m > ~sprites.length; m++) {
                                        ssa[m] = DisplayList.renderContext.createRasterizerFromEntry(sprites[m], true);
                                    }

                                    AnimFrame.iconCache.put(ssa, statusIdx, 1);
                                }
                            }

                            // A custom set replaces the defaults only when it has exactly four
                            // sprites; any other size keeps the default status sprites.
                            if(ssa != null && ~ssa.length == -5) {
                                s2 = ssa[(!entity.barReversed ? 1 : 3)];
                                s1 = ssa[(entity.barReversed ? 2 : 0)];
                            }
                        }

                        // timeLeft counts the ticks until the bar ends. Before the last barDelay
                        // ticks, the width below comes from the elapsed part of barDuration,
                        // rounded down to a multiple of barStyle when barStyle is non-zero, and is
                        // 0 when barStyle is 0. In the last barDelay ticks it is the full sprite
                        // width.
                        int timeLeft = entity.barEndCycle - ClientRefImpl.baseOffset;
                        int missingHealth;
                        if(~timeLeft < ~entity.barDelay) {
                            int remaining = timeLeft - entity.barDelay;
                            // Example: barDuration 30, barDelay 10, barStyle 4 and timeLeft 25
                            // give remaining 15, then (30 - 15) / 4 * 4 = 12, so a 40 pixel sprite
                            // gets 40 * 12 / 30 = 16 pixels.
                            remaining = (entity.barStyle != 0 ? (entity.barDuration - remaining) / entity.barStyle * entity.barStyle : 0);
                            missingHealth = s1.getWidth() * remaining / entity.barDuration;
                        } else {
                            missingHealth = s1.getWidth();
                        }

                        barHeight = s1.getHeight();
                        age -= barHeight;
                        // Centred like the health bar: baseX plus the projected x, less half the
                        // sprite width.
                        screenX = baseX - -ScreenPosHolder.screenPos[0] - (s1.getWidth() >> 159756673);
                        // s1 is drawn whole, then s2 between a T call ending at screenX +
                        // missingHealth and a KA call with the same viewport rectangle used after
                        // the health bar.
                        s1.drawPoint(screenX, age);
                        DisplayList.renderContext.T(screenX, age, screenX + missingHealth, barHeight + age);
                        s2.drawPoint(screenX, age);
                        DisplayList.renderContext.KA(baseX, labelOffset, baseX + clipWidth, labelOffset - -baseY);
                        DirtyRegions.mark(true, age - -barHeight, age, screenX - -s1.getStride(), screenX);
                        age -= 2;
                    }

                    // NPC head icons need a non-negative id inside the HitmarkSprites array. Each
                    // icon takes a fixed 25 pixels plus a 2 pixel gap, whatever the sprite's
                    // height.
                    if(index >= playerCount) {
                        if(~d.headIconId <= -1 && HitmarkSprites.sprites.length > d.headIconId) {
                            age -= 25;
                            s3 = HitmarkSprites.sprites[d.headIconId];
                            s3.drawPoint(ScreenPosHolder.screenPos[0] + baseX - (s3.getWidth() >> 1197375969), age);
                            DirtyRegions.mark(true, age + s3.getClipHeight(), age, baseX - (s3.getWidth() >> -1784499935) + ScreenPosHolder.screenPos[0] - -s3.getStride(), baseX - -ScreenPosHolder.screenPos[0] - (s3.getWidth() >> -1613959839));
                            age -= 2;
                        }
                    } else {
                        lhp = (Player) entity;

                        // Player skill and head icons are placed 12 pixels left of the projected x
                        // rather than centred on the sprite width, and each takes 25 pixels plus a
                        // gap. Because it is drawn first, the skill icon sits below the head icon.
                        if(lhp.skill != -1) {
                            age -= 25;
                            AbstractRasterizer s4 = IconSprites.sprites[lhp.skill];
                            s4.drawPoint(ScreenPosHolder.screenPos[0] + baseX - 12, age);
                            DirtyRegions.mark(true, age + s4.getClipHeight(), age, -(-s4.getStride()) + (baseX + ScreenPosHolder.screenPos[0] - 12), ScreenPosHolder.screenPos[0] + (baseX - 12));
                            age -= 2;
                        }

                        if(lhp.headIcon != -1) {
                            age -= 25;
                            AbstractRasterizer s4 = HitmarkSprites.sprites[lhp.headIcon];
                            s4.drawPoint(-12 + (baseX - -ScreenPosHolder.screenPos[0]), age);
                            DirtyRegions.mark(true, age + s4.getClipHeight(), age, -12 + (ScreenPosHolder.screenPos[0] + baseX) - -s4.getStride(), ScreenPosHolder.screenPos[0] + baseX - 12);
                            age -= 2;
                        }
                    }
                }

                // Players get markers of type 10 whose targetIndex equals their slot in
                // PlayerList; NPCs get markers of type 1 matched against their visible id.
                if(entity instanceof Player) {
                    if(index >= 0) {
                        barHeight = 0;
                        HealthBarDef[] healthBarDefs = HealthBarDefs.healthBarDefs;

                        // All matching markers share one baseline at age and are drawn upward from
                        // it. barHeight keeps the tallest, so the cursor rises once by that height
                        // plus 2, not once per marker.
                        for(screenX = 0; ~healthBarDefs.length < ~screenX; screenX++) {
                            HealthBarDef def = healthBarDefs[screenX];
                            if(def != null && ~def.type == -11 && ~drawOrder[index] == ~def.targetIndex) {
                                AbstractRasterizer hbs = ArgChecks.healthBarSprites[def.spriteIndex];
                                if(barHeight < hbs.getHeight()) {
                                    barHeight = hbs.getHeight();
                                }

                                hbs.drawPoint(-12 + (baseX + ScreenPosHolder.screenPos[0]), age - hbs.getHeight());
                                DirtyRegions.mark(true, age + (hbs.getClipHeight() - hbs.getHeight()), age + -hbs.getHeight(), baseX + (ScreenPosHolder.screenPos[0] - (12 + -hbs.getStride())), -12 + (baseX + ScreenPosHolder.screenPos[0]));
                            }
                        }

                        if(barHeight > 0) {
                            age -= barHeight + 2;
                        }
                    }
                } else {
                    barHeight = 0;
                    HealthBarDef[] healthBarDefs = HealthBarDefs.healthBarDefs;

                    for(screenX = 0; ~screenX > ~healthBarDefs.length; screenX++) {
                        HealthBarDef def = healthBarDefs[screenX];
                        if(def != null && ~def.type == -2 && def.targetIndex == SettingsWriter.visibleIds[-playerCount + index]) {
                            AbstractRasterizer hbs = ArgChecks.healthBarSprites[def.spriteIndex];
                            // The height counts even on ticks when the marker is not drawn, so a
                            // blinking marker does not make the items above it jump.
                            if(~barHeight > ~hbs.getHeight()) {
                                barHeight = hbs.getHeight();
                            }

                            // Blinks: drawn during the first half of each 20-tick cycle
                            if(~(ClientRefImpl.baseOffset % 20) > -11) {
                                hbs.drawPoint(-12 + (baseX + ScreenPosHolder.screenPos[0]), age - hbs.getHeight());
                                DirtyRegions.mark(true, age + (hbs.getClipHeight() - hbs.getHeight()), age + -hbs.getHeight(), ScreenPosHolder.screenPos[0] + (baseX + (-12 - -hbs.getStride())), -12 + (baseX - -ScreenPosHolder.screenPos[0]));
                            }
                        }
                    }

                    if(~barHeight < -1) {
                        age -= 2 + barHeight;
                    }
                }

                screenX = 0;

                // Each overlay slot index reads the same position in the actor's expireTimes,
                // iconIds, secondIconIds, textArgs1, textArgs2 and pendingValues arrays and in the
                // global offsetXs and offsetYs tables, so all of them need at least
                // OverlaySlots.count entries. screenX is reused here as the slot counter and is
                // advanced on every path, including both continue paths.
                while(~screenX > ~OverlaySlots.count) {
                    int displayCycles = entity.expireTimes[screenX];
                    int textSpriteId = entity.iconIds[screenX];
                    Definition frontSprite = null;
                    int yOff = 0;
                    // A slot with an icon id is skipped once its expiry tick is reached; its
                    // definition's maxValue becomes the length of its visible window.
                    if(~textSpriteId <= -1) {
                        if(ClientRefImpl.baseOffset >= displayCycles) {
                            ++screenX;
                            continue;
                        }

                        frontSprite = RenderUtil.iconDefinitions.getDefinition(45 + mode, entity.iconIds[screenX]);
                        yOff = frontSprite.maxValue;
                    } else if(displayCycles < 0) {
                        screenX++;
                        continue;
                    }

                    // The definition from iconIds supplies the first group of sprites, font and
                    // text (the back* variables); the one from secondIconIds supplies the optional
                    // second group (the front* variables).
                    textSpriteId = entity.secondIconIds[screenX];
                    Definition backSprite = null;
                    if(~textSpriteId <= -1) {
                        backSprite = RenderUtil.iconDefinitions.getDefinition(46, textSpriteId);
                    }

                    // The slot acts only in the last yOff ticks before it expires. Example: expiry
                    // 1000 and maxValue 30 start it at tick 970; a slot without an icon has yOff 0
                    // and acts once its expiry is reached.
                    if(-yOff + displayCycles <= ClientRefImpl.baseOffset) {
                        // A pending value is applied to healthPercent once, shows the health bar
                        // for 300 ticks through labelTimer, and is reset to -1 so it is not
                        // applied again.
                        int pendingValue = entity.pendingValues[screenX];
                        if(pendingValue >= 0) {
                            entity.healthPercent = pendingValue;
                            entity.labelTimer = 300 + ClientRefImpl.baseOffset;
                            entity.pendingValues[screenX] = -1;
                        }

                        // Without a definition nothing is drawn, and the slot is marked finished
                        // with -1.
                        if(frontSprite == null) {
                            entity.expireTimes[screenX] = -1;
                        } else {
                            // Projects the actor at half its height, unlike the point used for the
                            // bars, then shifts the result by this slot's fixed offsets.
                            SpriteDrawer.drawSprite(clipWidth >> -1398618943, clipHeight, (byte) -25, entity, entity.getHeight(-75) / 2, baseY >> -878324319, baseZ);
                            if(ScreenPosHolder.screenPos[0] > -1) {
                                ScreenPosHolder.screenPos[0] += OffsetHolder.offsetXs[screenX];
                                ScreenPosHolder.screenPos[1] += CrcKey.offsetYs[screenX];

                                Object placeholderPrefix = null;
                                Object placeholderMid = null;
                                Object placeholderSuffix = null;
                                Object placeholderTail = null;

                                int backPrefixW = 0;
                                int backMidW = 0;
                                int backSuffixW = 0;
                                int backTailW = 0;
                                int backPrefixH = 0;
                                int backMidH = 0;
                                int backSuffixH = 0;
                                int backTailH = 0;

                                AbstractRasterizer frontPrefixSprite = null;
                                AbstractRasterizer frontMidSprite = null;
                                AbstractRasterizer frontSuffixSprite = null;
                                AbstractRasterizer frontTailSprite = null;

                                int frontPrefixW = 0;
                                int frontMidW = 0;
                                int frontSuffixW = 0;
                                int frontTailW = 0;
                                int frontPrefixH = 0;
                                int frontMidH = 0;
                                int frontSuffixH = 0;
                                int frontTailH = 0;

                                int maxHeight = 0;

                                // The *H values first hold the sprite height, then the x offset from the metrics
                                AbstractRasterizer backPrefixSprite = frontSprite.getPrefixIcon(DisplayList.renderContext, -1);
                                if(backPrefixSprite != null) {
                                    backPrefixW = backPrefixSprite.getWidth();
                                    backPrefixH = backPrefixSprite.getHeight();
                                    backPrefixSprite.fillMetrics(FontCacheBank.metricsBuffer);
                                    if(~backPrefixH < ~maxHeight) {
                                        maxHeight = backPrefixH;
                                    }

                                    backPrefixH = FontCacheBank.metricsBuffer[0];
                                }

                                AbstractRasterizer backMidSprite = frontSprite.getMidIcon((byte) -96, DisplayList.renderContext);
                                if(backMidSprite != null) {
                                    backMidW = backMidSprite.getWidth();
                                    backMidH = backMidSprite.getHeight();
                                    backMidSprite.fillMetrics(FontCacheBank.metricsBuffer);
                                    if(~backMidH < ~maxHeight) {
                                        maxHeight = backMidH;
                                    }

                                    backMidH = FontCacheBank.metricsBuffer[0];
                                }

                                AbstractRasterizer backSuffixSprite = frontSprite.getSuffixIcon(mode + 1195, DisplayList.renderContext);
                                if(backSuffixSprite != null) {
                                    backSuffixW = backSuffixSprite.getWidth();
                                    backSuffixH = backSuffixSprite.getHeight();
                                    if(~backSuffixH < ~maxHeight) {
                                        maxHeight = backSuffixH;
                                    }

                                    backSuffixSprite.fillMetrics(FontCacheBank.metricsBuffer);
                                    backSuffixH = FontCacheBank.metricsBuffer[0];
                                }

                                AbstractRasterizer backTailSprite = frontSprite.getTailIcon((byte) 121, DisplayList.renderContext);
                                if(backTailSprite != null) {
                                    backTailW = backTailSprite.getWidth();
                                    backTailH = backTailSprite.getHeight();
                                    if(~maxHeight > ~backTailH) {
                                        maxHeight = backTailH;
                                    }

                                    backTailSprite.fillMetrics(FontCacheBank.metricsBuffer);
                                    backTailH = FontCacheBank.metricsBuffer[0];
                                }

                                if(backSprite != null) {
                                    frontPrefixSprite = backSprite.getPrefixIcon(DisplayList.renderContext, -1);
                                    if(frontPrefixSprite != null) {
                                        frontPrefixW = frontPrefixSprite.getWidth();
                                        frontPrefixH = frontPrefixSprite.getHeight();
                                        if(frontPrefixH > maxHeight) {
                                            maxHeight = frontPrefixH;
                                        }

                                        frontPrefixSprite.fillMetrics(FontCacheBank.metricsBuffer);
                                        frontPrefixH = FontCacheBank.metricsBuffer[0];
                                    }

                                    frontMidSprite = backSprite.getMidIcon((byte) -100, DisplayList.renderContext);
                                    if(frontMidSprite != null) {
                                        frontMidW = frontMidSprite.getWidth();
                                        frontMidH = frontMidSprite.getHeight();
                                        if(frontMidH > maxHeight) {
                                            maxHeight = frontMidH;
                                        }

                                        frontMidSprite.fillMetrics(FontCacheBank.metricsBuffer);
                                        frontMidH = FontCacheBank.metricsBuffer[0];
                                    }

                                    frontSuffixSprite = backSprite.getSuffixIcon(1196, DisplayList.renderContext);
                                    if(frontSuffixSprite != null) {
                                        frontSuffixW = frontSuffixSprite.getWidth();
                                        frontSuffixH = frontSuffixSprite.getHeight();
                                        if(maxHeight < frontSuffixH) {
                                            maxHeight = frontSuffixH;
                                        }

                                        frontSuffixSprite.fillMetrics(FontCacheBank.metricsBuffer);
                                        frontSuffixH = FontCacheBank.metricsBuffer[0];
                                    }

                                    frontTailSprite = backSprite.getTailIcon((byte) -53, DisplayList.renderContext);
                                    if(frontTailSprite != null) {
                                        frontTailW = frontTailSprite.getWidth();
                                        frontTailH = frontTailSprite.getHeight();
                                        if(frontTailH > maxHeight) {
                                            maxHeight = frontTailH;
                                        }

                                        frontTailSprite.fillMetrics(FontCacheBank.metricsBuffer);
                                        frontTailH = FontCacheBank.metricsBuffer[0];
                                    }
                                }

                                // Both groups start with the default text renderer and bitmap
                                // font.
                                GlobalFlags backFont = SceneHelper2.globalFlags;
                                GlobalFlags frontFont = SceneHelper2.globalFlags;

                                BitmapFont backBitmapFont = ArchiveGroup.defaultBitmapFont;
                                BitmapFont frontBitmapFont = ArchiveGroup.defaultBitmapFont;

                                int fontId = frontSprite.fontId;
                                // A font id replaces the defaults only when both the text renderer
                                // and the bitmap font load. If either is null both defaults stay,
                                // so drawing and measuring always use the same id.
                                if(~fontId <= -1) {
                                    // Load back font
                                    GlobalFlags font = SceneUtil2.loadTextRenderer(true, fontId, DisplayList.renderContext, mode - 786034065);
                                    BitmapFont bitmapFont = FontFactory.loadBitmapFont(fontId, DisplayList.renderContext, 10000);
                                    if(font != null && bitmapFont != null) {
                                        backFont = font;
                                        backBitmapFont = bitmapFont;
                                    }
                                }

                                if(backSprite != null) {
                                    int frontFontId = backSprite.fontId;

                                    if(frontFontId >= 0) {
                                        // Load front font
                                        GlobalFlags font = SceneUtil2.loadTextRenderer(true, frontFontId, DisplayList.renderContext, -786034064);
                                        BitmapFont bitmapFont = FontFactory.loadBitmapFont(frontFontId, DisplayList.renderContext, 10000);
                                        if(font != null && bitmapFont != null) {
                                            frontFont = font;
                                            frontBitmapFont = bitmapFont;
                                        }
                                    }
                                }

                                String backText = null;
                                String frontText = null;
                                int backLineCount = 0;
                                int frontLineCount = 0;

                                // Each group's text is built by its definition from the actor's
                                // argument for this slot and measured with that group's bitmap
                                // font.
                                backText = frontSprite.getText(false, entity.textArgs1[screenX]);
                                int backTextWidth = backBitmapFont.measureWidth(-1, backText);

                                int frontTextWidth = 0;
                                if(backSprite != null) {
                                    frontText = backSprite.getText(false, entity.textArgs2[screenX]);
                                    frontTextWidth = frontBitmapFont.measureWidth(-1, frontText);
                                }

                                // One mid tile more than the text width divided by the tile width,
                                // so the tiles always cover the text. Example: 45 pixel text with
                                // 10 pixel tiles gives 5 tiles (50 pixels), and 40 pixel text also
                                // gives 5.
                                if(~backMidW < -1) {
                                    backLineCount = backTextWidth / backMidW - -1;
                                }

                                if(backSprite != null && frontMidW > 0) {
                                    frontLineCount = frontTextWidth / frontMidW - -1;
                                }

                                // Lays the pieces out left to right: prefix at 0, a 2 pixel gap,
                                // suffix, the mid tiles or the bare text, then tail. Absent pieces
                                // add no width.
                                int totalWidth = 0;
                                int backPrefixX = totalWidth;
                                if(backPrefixW > 0) {
                                    totalWidth += backPrefixW;
                                }

                                totalWidth += 2;

                                int backSuffixX = totalWidth;
                                if(~backSuffixW < -1) {
                                    totalWidth += backSuffixW;
                                }

                                int backMidX = totalWidth;
                                int backTextX = totalWidth;

                                // Text is centred inside the tiled span. Example: prefix 8 and
                                // suffix 6 put the mid at 16; five 10 pixel tiles and 45 pixel
                                // text put the text at 16 + (50 - 45) / 2 = 18 and the tail at 66.
                                if(backMidW > 0) {
                                    int midSpan = backMidW * backLineCount;
                                    backTextX += (-backTextWidth + midSpan) / 2;
                                    totalWidth += midSpan;
                                } else {
                                    totalWidth += backTextWidth;
                                }

                                int backTailX = totalWidth;
                                if(~backTailW < -1) {
                                    totalWidth += backTailW;
                                }

                                int frontPrefixX = 0;
                                int frontSuffixX = 0;
                                int frontMidX = 0;
                                int frontTailX = 0;
                                int frontTextX = 0;

                                // The second group follows after another 2 pixel gap and uses the
                                // same layout, with its own gap after its prefix.
                                if(backSprite != null) {
                                    totalWidth += 2;
                                    frontPrefixX = totalWidth;
                                    if(~frontPrefixW < -1) {
                                        totalWidth += frontPrefixW;
                                    }

                                    totalWidth += 2;
                                    frontSuffixX = totalWidth;
                                    if(frontSuffixW > 0) {
                                        totalWidth += frontSuffixW;
                                    }

                                    frontTextX = totalWidth;
                                    frontMidX = totalWidth;
                                    if(frontMidW <= 0) {
                                        totalWidth += frontTextWidth;
                                    } else {
                                        int midSpan = frontMidW * frontLineCount;
                                        frontTextX += (midSpan + -frontTextWidth) / 2;
                                        totalWidth += midSpan;
                                    }

                                    frontTailX = totalWidth;
                                    if(~frontTailW < -1) {
                                        totalWidth += frontTailW;
                                    }
                                }

                                // Ticks left until this slot expires; this counts down to 0 across
                                // the visible window.
                                int ticksLeft = -ClientRefImpl.baseOffset + entity.expireTimes[screenX];

                                // The box drifts away from the anchor toward the definition's
                                // start offsets: driftX grows from 0 to startX and driftY moves
                                // from 0 to -startY as ticksLeft falls from maxValue to 0.
                                // Example: startX 20, maxValue 30 and ticksLeft 15 give driftX 20
                                // - 10 = 10.
                                int driftX = -(frontSprite.startX * ticksLeft / frontSprite.maxValue) + frontSprite.startX;
                                int driftY = ticksLeft * frontSprite.startY / frontSprite.maxValue + -frontSprite.startY;
                                // Centres the strip of both groups on the projected x by halving
                                // totalWidth, and sets its top 12 pixels above the projected y
                                // plus labelOffset.
                                int boxX = baseX - -ScreenPosHolder.screenPos[0] - (totalWidth >> -1804337375) + driftX;
                                int boxY = -12 + labelOffset + driftY - -ScreenPosHolder.screenPos[1];

                                // The dirty rectangle covers the sprite strip and each text line.
                                // Each line's baseline is 15 pixels below boxY plus its
                                // textOffset, and the line reaches up by the font ascent and down
                                // by its descent.
                                int boxTop = boxY;
                                int boxBottom = boxY + maxHeight;
                                int backTextY = boxY + 15 + frontSprite.textOffset;
                                int textTop = backTextY - backBitmapFont.ascent;
                                int textBottom = backBitmapFont.descent + backTextY;
                                if(~boxTop < ~textTop) {
                                    boxTop = textTop;
                                }

                                if(boxBottom < textBottom) {
                                    boxBottom = textBottom;
                                }

                                int frontTextY = 0;
                                if(backSprite != null) {
                                    frontTextY = backSprite.textOffset + boxY + 15;
                                    textTop = frontTextY + -frontBitmapFont.ascent;
                                    if(~textTop > ~boxTop) {
                                        boxTop = textTop;
                                    }

                                    textBottom = frontBitmapFont.descent + frontTextY;
                                    if(~textBottom < ~boxBottom) {
                                        boxBottom = textBottom;
                                    }
                                }

                                // When fadeStart >= 0, alpha is ticksLeft * 256 / (maxValue -
                                // fadeStart). Example: maxValue 30 and fadeStart 10 give 256 at 20
                                // ticks left and 128 at 10.
                                int alpha = 255;
                                if(~frontSprite.fadeStart <= -1) {
                                    alpha = (ticksLeft << 1995322504) / (-frontSprite.fadeStart + frontSprite.maxValue);
                                }

                                // Values below 0, or 255 and above, draw opaquely with plain
                                // drawPoint and full-alpha text; all other values take the tinted
                                // path.
                                if(alpha < 0 || ~alpha <= -256) {
                                    if(backPrefixSprite != null) {
                                        backPrefixSprite.drawPoint(-backPrefixH + boxX + backPrefixX, boxY);
                                    }

                                    if(backSuffixSprite != null) {
                                        backSuffixSprite.drawPoint(-backSuffixH + (backSuffixX + boxX), boxY);
                                    }

                                    if(backMidSprite != null) {
                                        for(int tile = 0; ~tile > ~backLineCount; tile++) {
                                            backMidSprite.drawPoint(-backMidH + (boxX - -backMidX + tile * backMidW), boxY);
                                        }
                                    }

                                    if(backTailSprite != null) {
                                        backTailSprite.drawPoint(boxX + backTailX - backTailH, boxY);
                                    }

                                    backFont.drawText(0xFF000000 | frontSprite.colorBase, 0, backText, backTextX + boxX, backTextY, mode ^ 0xFE);
                                    if(backSprite != null) {
                                        if(frontPrefixSprite != null) {
                                            frontPrefixSprite.drawPoint(boxX + frontPrefixX + -frontPrefixH, boxY);
                                        }

                                        if(frontSuffixSprite != null) {
                                            frontSuffixSprite.drawPoint(frontSuffixX + boxX + -frontSuffixH, boxY);
                                        }

                                        if(frontMidSprite != null) {
                                            for(int tile = 0; frontLineCount > tile; tile++) {
                                                frontMidSprite.drawPoint(tile * frontMidW + (-frontMidH + (frontMidX + boxX)), boxY);
                                            }
                                        }

                                        if(frontTailSprite != null) {
                                            frontTailSprite.drawPoint(boxX + (frontTailX + -frontTailH), boxY);
                                        }

                                        frontFont.drawText(0xFF000000 | backSprite.colorBase, 0, frontText, frontTextX + boxX, frontTextY, mode ^ 0xFE);
                                    }
                                } else {
                                    // The shift reduces to 24 in its low five bits and moves alpha
                                    // into the top byte. tint pairs that byte with all lower bits
                                    // set, and the text uses the same alpha with its definition's
                                    // colour.
                                    int alphaBits = alpha << 474759256;
                                    int tint = alphaBits | 0xFFFFFF;
                                    if(backPrefixSprite != null) {
                                        backPrefixSprite.drawPointEx(boxX - -backPrefixX - backPrefixH, boxY, 0, tint, 1);
                                    }

                                    if(backSuffixSprite != null) {
                                        backSuffixSprite.drawPointEx(-backSuffixH + (boxX - -backSuffixX), boxY, 0, tint, 1);
                                    }

                                    if(backMidSprite != null) {
                                        for(int tile = 0; backLineCount > tile; tile++) {
                                            backMidSprite.drawPointEx(backMidW * tile + (-backMidH + (boxX - -backMidX)), boxY, 0, tint, 1);
                                        }
                                    }

                                    if(backTailSprite != null) {
                                        backTailSprite.drawPointEx(boxX + backTailX + -backTailH, boxY, 0, tint, 1);
                                    }

                                    backFont.drawText(alphaBits | frontSprite.colorBase, 0, backText, backTextX + boxX, backTextY, 255);
                                    if(backSprite != null) {
                                        if(frontPrefixSprite != null) {
                                            frontPrefixSprite.drawPointEx(-frontPrefixH + boxX + frontPrefixX, boxY, 0, tint, 1);
                                        }

                                        if(frontSuffixSprite != null) {
                                            frontSuffixSprite.drawPointEx(frontSuffixX + boxX + -frontSuffixH, boxY, 0, tint, 1);
                                        }

                                        if(frontMidSprite != null) {
                                            for(int tile = 0; ~frontLineCount < ~tile; tile++) {
                                                frontMidSprite.drawPointEx(frontMidX + boxX - (frontMidH - tile * frontMidW), boxY, 0, tint, 1);
                                            }
                                        }

                                        if(frontTailSprite != null) {
                                            frontTailSprite.drawPointEx(boxX + frontTailX + -frontTailH, boxY, 0, tint, 1);
                                        }

                                        frontFont.drawText(alphaBits | backSprite.colorBase, 0, frontText, frontTextX + boxX, frontTextY, 255);
                                    }
                                }

                                // One rectangle covers the whole overlay, from boxTop to boxBottom
                                // + 1 and across totalWidth.
                                DirtyRegions.mark(true, boxBottom + 1, boxTop, totalWidth + boxX, boxX);
                            }
                        }
                    }

                    // Reached for every slot that was not skipped above, whether or not it was
                    // drawn.
                    screenX++;
                }
            }
        }

        // Draws one label per link entry. Ids of 2048 and up name the NPC at id - 2048; lower ids
        // name a player.
        for(index = 0; ~index > ~ExtraSpriteCount.count; index++) {
            int seenById = MapRegionLoader.extraIds[index];
            Actor seenBy;
            // Example: 2050 reads NPC 2 from the registry, while 5 reads PlayerList.players[5].
            if(~seenById <= -2049) {
                seenBy = ((NpcNode) NpcRegistry.npcs.get(-2048 + seenById, 0)).npc;
            } else {
                seenBy = PlayerList.players[seenById];
            }

            int targetId = LinkTargets.targetIds[index];
            Actor target;
            if(~targetId > -2049) {
                target = PlayerList.players[targetId];
            } else {
                target = ((NpcNode) NpcRegistry.npcs.get(targetId - 2048, 0)).npc;
            }

            // The source actor's pendingCount is decremented before the call, once per entry, and
            // the new value is passed on.
            ActorLinkRenderer.drawActorLabel(labelOffset, clipWidth, target, mode, --seenBy.pendingCount, baseY, clipHeight, baseX, baseZ, seenBy);
        }

        // Height of one text line plus 2 pixels, used as the step when labels are moved apart.
        int lineHeight = TerrainTile.font.descent + TerrainTile.font.ascent + 2;
        for(index = 0; index < LabelState.labelCount; index++) {
            int anchorX = LabelBuffer.labelX[index];
            int currentY = LabelBuffer.labelY[index];
            int halfWidth = LabelBuffer.labelHalfWidths[index];
            int moved = 1;

            // Push the label up until it no longer overlaps an earlier one
            while(moved != 0) {
                moved = 0;

                for(int k = 0; ~index < ~k; k++) {
                    // Moves the current label to one line above an earlier label k when their
                    // horizontal spans (anchor plus or minus half width) intersect, their y values
                    // are closer than a line plus 2 pixels, and the current label is still below
                    // that line. Example with line height 14: an earlier label at y 100 pushes one
                    // at 105 up to 86, after which this test fails against it.
                    if(~(LabelBuffer.labelY[k] - lineHeight) > ~(currentY + 2) && LabelBuffer.labelY[k] - -2 > currentY - lineHeight && (~(anchorX - halfWidth) > ~(LabelBuffer.labelHalfWidths[k] + LabelBuffer.labelX[k])) && (~(anchorX + halfWidth) < ~(LabelBuffer.labelX[k] - LabelBuffer.labelHalfWidths[k])) && ~currentY < ~(LabelBuffer.labelY[k] + -lineHeight)) {
                        currentY = LabelBuffer.labelY[k] - lineHeight;
                        moved = 1;
                    }
                }
            }

            // Written back so that later labels are tested against the moved position.
            LabelBuffer.labelY[index] = currentY;
            String text = LabelBuffer.labelTexts[index];
            int textWidth = TerrainTile.font.measureWidth(mode ^ 0xFFFFFFFE, text);
            // left, top, right and bottom start as the text box at the anchor, and each style
            // adjusts them before they are marked dirty.
            int left = baseX - -anchorX;
            int top = labelOffset - -currentY - TerrainTile.font.ascent;
            int right = left + textWidth;
            int bottom = labelOffset - (-currentY - TerrainTile.font.descent);

            // When LabelFlag.enabled is 0, each label gets its colour type and motion style;
            // otherwise every label is drawn centred in one fixed colour.
            if(~LabelFlag.enabled == -1) {
                int color = 16776960;
                // Types 0 to 5 index colorTable; types that no branch below handles keep 16776960.
                if(LabelBuffer.labelColorTypes[index] < 6) {
                    color = DisplayList.colorTable[LabelBuffer.labelColorTypes[index]];
                }

                if(LabelBuffer.labelColorTypes[index] == 6) {
                    // Types 6, 7 and 8 switch between two colours every 10 ticks, depending on
                    // whether baseOffset % 20 is below 10.
                    color = (~(ClientRefImpl.baseOffset % 20) <= -11) ? 16776960 : 16711680;
                }

                if(LabelBuffer.labelColorTypes[index] == 7) {
                    color = (~(ClientRefImpl.baseOffset % 20) > -11) ? 255 : '\uFFFF';
                }

                if(~LabelBuffer.labelColorTypes[index] == -9) {
                    color = (~(ClientRefImpl.baseOffset % 20) > -11) ? 45056 : 8454016;
                }

                // Types 9, 10 and 11 step through colours by progress = 150 - labelValues, in
                // three bands of 50. Example for type 9: progress 20 adds 20 * 1280, which is 100
                // in the second byte (bits 8 to 15), to the starting value. At progress 150 or
                // more no band matches and the default stays.
                if(LabelBuffer.labelColorTypes[index] == 9) {
                    int progress = 150 - LabelBuffer.labelValues[index];
                    if(progress < 50) {
                        color = 16711680 + progress * 1280;
                    } else if(~progress > -101) {
                        color = 16776960 - (progress - 50) * 327680;
                    } else if(progress < 150) {
                        color = 65280 + (progress - 100) * 5;
                    }
                }

                // Same banding as type 9. Here the first band adds 5 per step in the low byte, and
                // the later bands change the third byte by 327680 (5 << 16) per step.
                if(LabelBuffer.labelColorTypes[index] == 10) {
                    int progress = 150 - LabelBuffer.labelValues[index];
                    if(progress < 50) {
                        color = 16711680 - -(progress * 5);
                    } else if(~progress <= -101) {
                        if(~progress > -151) {
                            color = (progress - 100) * 327680 + 255 + -(5 * (progress - 100));
                        }
                    } else {
                        color = 16711935 + -((progress - 50) * 327680);
                    }
                }

                // 327685 is 5 << 16 plus 5, so the first two bands move the low byte and the third
                // byte together by 5 per step.
                if(~LabelBuffer.labelColorTypes[index] == -12) {
                    int progress = 150 - LabelBuffer.labelValues[index];
                    if(~progress > -51) {
                        color = 16777215 - 327685 * progress;
                    } else if(~progress <= -101) {
                        if(~progress > -151) {
                            color = 16777215 - 327680 * (progress - 100);
                        }
                    } else {
                        color = 65280 + (-16384250 + 327685 * progress);
                    }
                }

                // Sets the top byte to 0xFF, the same full value the overlay text uses on its
                // opaque path, whether the colour came from the table or was computed.
                color |= -16777216;

                // Style 0 is static centred text; the dirty box shifts left by half the width.
                // Every textWidth shift in this block reduces to a one-bit shift.
                if(LabelBuffer.labelStyles[index] == 0) {
                    left -= textWidth >> 1655084417;
                    right -= textWidth >> 1598397857;
                    ErrorReporter.textRenderer.drawTextCentered(baseX + anchorX, false, 0, labelOffset - -currentY, text, color, -16777216);
                }

                // Style 1 passes baseOffset to the renderer and widens the dirty box by 5 pixels
                // up and down.
                if(~LabelBuffer.labelStyles[index] == -2) {
                    bottom += 5;
                    top -= 5;
                    left -= textWidth >> -178936831;
                    right -= textWidth >> 653169953;
                    ErrorReporter.textRenderer.drawTextCentered(anchorX + baseX, false, ClientRefImpl.baseOffset, labelOffset - -currentY, text, color, -16777216);
                }

                // Style 2 also passes baseOffset and widens the dirty box by 5 pixels on every
                // side.
                if(~LabelBuffer.labelStyles[index] == -3) {
                    right -= -5 + (textWidth >> 351616353);
                    bottom += 5;
                    left -= 5 + (textWidth >> 1141859393);
                    top -= 5;
                    ErrorReporter.textRenderer.drawTextCentered(anchorX + baseX, false, ClientRefImpl.baseOffset, currentY + labelOffset, text, color, -16777216);
                }

                // Style 3 draws with drawTextWave using progress, and the box grows 7 pixels up
                // and down.
                if(LabelBuffer.labelStyles[index] == 3) {
                    bottom += 7;
                    top -= 7;
                    left -= textWidth >> 577554145;
                    ErrorReporter.textRenderer.drawTextWave(baseX + anchorX, color, 150 - LabelBuffer.labelValues[index], mode - 94, -16777216, currentY + labelOffset, text, ClientRefImpl.baseOffset);
                    right -= textWidth >> 1159256033;
                }

                // Style 4 scrolls: progress is scaled to 100 + text width over 150 steps, and the
                // text is drawn at anchor + 50 - progress between a T call with a 100 pixel window
                // centred on the anchor and a KA call with the viewport. Example: 60 pixel text at
                // progress 75 gives 75 * 160 / 150 = 80, so the text starts 30 pixels left of the
                // anchor.
                if(~LabelBuffer.labelStyles[index] == -5) {
                    int progress = 150 - LabelBuffer.labelValues[index];
                    progress = progress * (100 + TerrainTile.font.measureWidth(-1, text)) / 150;
                    DisplayList.renderContext.T(anchorX + baseX - 50, labelOffset, 50 + baseX - -anchorX, labelOffset + baseY);
                    ErrorReporter.textRenderer.drawText(color, -16777216, text, anchorX + baseX - (-50 + progress), labelOffset + currentY, 255);
                    left += 50 + -progress;
                    right += 50 + -progress;
                    DisplayList.renderContext.KA(baseX, labelOffset, baseX + clipWidth, baseY + labelOffset);
                }

                // Style 5 slides: the first 25 steps give a negative shift of up to 25 pixels,
                // steps past 125 give a positive one, and steps between have no shift. Example:
                // progress 10 gives -15 and progress 140 gives 15.
                if(LabelBuffer.labelStyles[index] == 5) {
                    int progress = 150 - LabelBuffer.labelValues[index];

                    int shift = 0;
                    if(progress < 25) {
                        shift = progress - 25;
                    } else if(~progress < -126) {
                        shift = progress + -125;
                    }

                    int fontHeight = TerrainTile.font.descent + TerrainTile.font.ascent;
                    DisplayList.renderContext.T(baseX, labelOffset + currentY - 1 + -fontHeight, baseX + clipWidth, currentY + labelOffset - -5);
                    ErrorReporter.textRenderer.drawTextCentered(baseX + anchorX, false, 0, labelOffset + currentY + shift, text, color, -16777216);
                    top += shift;
                    right -= textWidth >> 1924402785;
                    left -= textWidth >> -1201342143;
                    bottom += shift;
                    DisplayList.renderContext.KA(baseX, labelOffset, baseX + clipWidth, labelOffset - -baseY);
                }
            } else {
                // Fixed colour -256, centred, with no effect.
                right -= textWidth >> 1966145057;
                left -= textWidth >> 1337540801;
                ErrorReporter.textRenderer.drawTextCentered(baseX - -anchorX, false, 0, labelOffset + currentY, text, -256, -16777216);
            }

            // Right and bottom are widened by 1 so that the last pixel column and row are
            // included.
            DirtyRegions.mark(true, bottom + 1, top, right + 1, left);
        }
    }
    /**
     * Raised on each drawEntityLabels call.
     */
    static int renderCount = 0;

    // Formats a value as text; non-negative values go through the radix formatter when requested
    static final String formatValue(int value, boolean signed, byte mode) {
        formatFormatCount++;

        if(signed && ~value <= -1) {
            if(mode != 14) {
                drawEntityLabels(-127, -35, -107, -123, -6, -38, 49);
            }

            return RadixUtils.toRadixString(value, -37, 10, signed);
        }

        return Integer.toString(value);
    }

    /**
     * Raised on each formatValue call.
     */
    static int formatFormatCount = 0;

    SceneLabelRenderer(int newFlags) {
        // The byte cast keeps only the low eight bits: 300 becomes 44 and 200 becomes -56.
        this.flags = (byte)newFlags;
    }

    // Unlinks every node of the chain
    final void clearQueue(int thread) {
        clearCount++;

        while(chainHead != null) {
            ChainNode current = chainHead;
            chainHead = current.next;
            current.unlink(-501);
        }

        // Non-positive thread values also drop the static soundEnvelopes array.
        if(thread <= 0) {
            soundEnvelopes = null;
        }
    }

    /**
     * Raised on each clearQueue call.
     */
    static int clearCount = 0;


    static int spareCount = 0;
}
