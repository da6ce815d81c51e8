/*
 * Keeps one square block of terrain ready to draw as a buffer of face indices plus a 128 by 128
 * texture built from a byte mask, and also holds several static helpers that share only the call
 * counters. The constructor copies the block's face indices into the buffer once. Each later
 * tryDraw goes to drawModel, which first calls rebuildModel, so the texture is built or refreshed
 * lazily from renderer.tileData whenever the instance is marked dirty. The static helpers are
 * independent of any instance: one finds which menu entry's cursor lies under the mouse, one runs
 * a conservative scanline test of a screen triangle against DepthBuffer.depthBuffer, one looks up
 * a tile's ground object, and one draws the scaled map view with its view box and flashing
 * markers.
 */
import jaclib.memory.Buffer;
import jaclib.memory.Stream;

final class TerrainTileModel {
   /** Set when the options change, so the option list is drawn again. */
   static boolean optionsChanged;
   /** Set once a settings preset has been applied (StreamPump.applyDefaults, MapRegionLoader.refreshInterfaceState). */
   static boolean defaultsApplied;
   static boolean unusedFlag = false;
   /**
    * Allocated with 200 entries in the static initialiser and dropped to null by clearCaches.
    */
   static boolean[] cachedFlags;
   /**
    * Created in the static initialiser and dropped to null by clearCaches.
    */
   static BoundedValue boundedValue;
   /**
    * Call counters: rebuildCount, tickCount, hitTestCount, drawCount, occlusionTestCount and
    * minimapDrawCount are bumped on entry to rebuildModel, tryDraw, findClickedOptionId,
    * drawModel, checkTriangleOcclusion and drawMinimap respectively. This class only ever
    * increments them.
    */
   static int rebuildCount;
   static int tickCount;
   static int hitTestCount;
   static int drawCount;
   static int occlusionTestCount;
   static int minimapDrawCount;
   /**
    * Set to 96 by findClickedOptionId whenever its marker is not 26. drawModel passes -3, so a
    * draw with check other than 1 sets it.
    */
   static int fieldMode;

   /**
    * Returns the cursor value of the menu entry under the previous mouse position, or -1 when
    * nothing applies. A dragged widget wins first and gives -1. Next, an enabled top entry returns
    * its own cursor without any hit test. Otherwise rows are tested in the flat list, the grouped
    * list or the open submenu.
    */
   static final int findClickedOptionId(byte marker) {
      ++hitTestCount;

      if (marker != 26) {
         fieldMode = 96;
      }

      if (SceneBuilder.draggedWidget != null) {
         return -1;
      } else if (!TileEffectSub3.disabled && MenuState.topEntry != null) {
         return MenuState.topEntry.cursor;
      } else {
         // Uses the previous mouse position read from the canvas peer, not the current one.
         int x = Sprite.canvasPeer.getPreviousX(-123);
         int y = Sprite.canvasPeer.getPreviousY((byte)22);
         int selected;
         if (!MenuSettings.groupedMenu) {
            // Only x strictly between MenuPosition.x and MenuPosition.x plus
            // MenuSize.unusedCallCount is tested; a mouse outside that band falls through and
            // returns -1.
            if (~MenuPosition.x > ~x && MenuPosition.x - -MenuSize.unusedCallCount > x) {
               selected = -1;

               // Rows are 16 pixels apart and numbered from the bottom. Row r is hit when rowY
               // minus 13 is less than y and y is at most rowY plus 3, which gives 16 y values per
               // row, so neighbouring bands touch and never overlap.
               for(int row = 0; MenuEntries.entryCount > row; ++row) {
                  int rowY;
                  if (StatusProbe.flipped) {
                     // With loadCount 100 and 3 entries, unflipped row 0 has rowY 163 and covers y
                     // 151 to 166, while row 2 has rowY 131 and covers 119 to 134. The flipped
                     // layout sits 2 pixels lower.
                     rowY = NewsLoader.loadCount + 33 + 16 * (-row + (MenuEntries.entryCount - 1));
                     if (~y < ~(rowY - 13) && ~y >= ~(rowY + 3)) {
                        selected = row;
                     }
                  } else {
                     rowY = NewsLoader.loadCount + 31 + (-row - 1 + MenuEntries.entryCount) * 16;
                     if (~(-13 + rowY) > ~y && rowY + 3 >= y) {
                        selected = row;
                     }
                  }
               }

               // Walks the entry list from getNext through getPrevious and returns the cursor of
               // the selected-th node. If the list is shorter than the row count, nothing matches
               // and the method ends with -1.
               if (selected != -1) {
                  int index = 0;
                  LinkCursor cursor = new LinkCursor(EntityDef.menuEntries);

                  for(ListEntry node = (ListEntry)cursor.getNext((byte)124); node != null; node = (ListEntry)cursor.getPrevious((byte)70)) {
                     if (~selected == ~index++) {
                        return node.cursor;
                     }
                  }
               }
            }
         } else if (MenuPosition.x < x && ~x > ~(MenuSize.unusedCallCount + MenuPosition.x)) {
            selected = -1;

            int rowY;
            // Grouped rows are counted top down, unlike the flat list: unflipped row r has rowY
            // loadCount + 31 + 16r, and flipped row r has rowY loadCount + 33 + 16r.
            for(int row = 0; PlaneLimits.count > row; ++row) {
               if (!StatusProbe.flipped) {
                  rowY = NewsLoader.loadCount + 31 + -(row * -16);
                  if (~(-13 + rowY) > ~y && ~y >= ~(rowY + 3)) {
                     selected = row;
                  }
               } else {
                  rowY = NewsLoader.loadCount - (-33 + -(16 * row));
                  if (y > -13 + rowY && ~y >= ~(rowY + 3)) {
                     selected = row;
                  }
               }
            }

            // Comparing complements with 0 is the same as comparing selected with -1.
            if (~selected != 0) {
               int index = 0;
               LinkedNodeIterator iterator = new LinkedNodeIterator(MenuGroups.groupList);

               // A group row returns the cursor of the first entry in that group's list
               // (head.next), not of the group itself.
               for(TypeRegistry group = (TypeRegistry)iterator.nextNode(1); group != null; group = (TypeRegistry)iterator.previousNode((byte)30)) {
                  ++index;
                  if (~selected == ~(index - 1)) {
                     return ((ListEntry)group.entries.head.next).cursor;
                  }
               }
            }
         } else if (OpenSubMenu.group != null && SubMenuX.value < x && ~x > ~(SubMenuX.value + SubMenuWidth.value)) {
            selected = -1;

            for(int row = 0; row < OpenSubMenu.group.size; ++row) {
               if (!StatusProbe.flipped) {
                  int rowY = 31 + 16 * row + SubMenuY.value;
                  if (~(rowY - 13) > ~y && rowY - -3 >= y) {
                     selected = row;
                  }
               } else {
                  int rowY = SubMenuY.value + (33 + row * 16);
                  if (~(-13 + rowY) > ~y && y <= rowY - -3) {
                     selected = row;
                  }
               }
            }

            if (selected != -1) {
               int index = 0;
               LinkedNodeIterator iterator = new LinkedNodeIterator(OpenSubMenu.group.entries);

               for(ListEntry node = (ListEntry)iterator.nextNode(1); node != null; node = (ListEntry)iterator.previousNode((byte)30)) {
                  ++index;
                  if (~selected == ~(index - 1)) {
                     return node.cursor;
                  }
               }
            }
         }

         // Reached when the mouse matched no row, when x was outside every tested band, or when
         // the selected index ran past the end of the list.
         return -1;
      }
   }

   // Scans the triangle A-B-C row by row against the depth buffer; false as soon as a span is not hidden.
   static final boolean checkTriangleOcclusion(int yB, int xB, byte marker, int zA, int xC, int yC, int zC, int zB, int xA, int yA) {
      // Int shift distances in Java use only their low five bits, so the large shift constants
      // below act as small shifts. Edge x values carry 12 fractional bits (shifts that resolve to
      // 12) and depths carry 8 (shifts that resolve to 8).
      ++occlusionTestCount;
      // This check and the next one together reject any vertex with x or y outside -2000 to 2000
      // and return false for it.
      if (~yA >= -2001 && ~yB >= -2001 && yC <= 2000 && xA <= 2000 && xB <= 2000 && xC <= 2000) {
         if (marker > -72) {
            checkTriangleOcclusion(-38, -75, (byte)-51, 12, -20, 49, 75, 76, -2, -124);
         }

         if (~yA <= 1999 && ~yB <= 1999 && ~yC <= 1999 && xA >= -2000 && ~xB <= 1999 && ~xC <= 1999) {
            // In data mode 2, each vertex pixel that lies inside the buffer is checked first. A
            // stored depth greater than that vertex's depth (z shifted by 8) minus 38400 ends the
            // test with false before any scanning.
            if (DataMode.dataMode == 2) {
               int indexA = xA + yA * TerrainSprite.noLevelIndex;
               if (~indexA <= -1 && ~indexA > ~DepthBuffer.depthBuffer.length && ~DepthBuffer.depthBuffer[indexA] < ~((zA << -2042796536) - 38400)) {
                  return false;
               }

               int indexB = xB + TerrainSprite.noLevelIndex * yB;
               if (~indexB <= -1 && ~indexB > ~DepthBuffer.depthBuffer.length && ~DepthBuffer.depthBuffer[indexB] < ~(-38400 + (zB << -1631900056))) {
                  return false;
               }

               int indexC = yC * TerrainSprite.noLevelIndex + xC;
               if (indexC >= 0 && indexC < DepthBuffer.depthBuffer.length && DepthBuffer.depthBuffer[indexC] > -38400 + (zC << -1260617496)) {
                  return false;
               }
            }

            // These x, y and z deltas come from the unmodified vertices, so the depth plane
            // gradients are unaffected by the row widening that follows.
            int dxAB = xB + -xA;
            int dyAB = -yA + yB;
            int dxAC = xC - xA;
            int dyAC = yC + -yA;
            int dzAB = -zA + zB;
            // Widens the triangle by one row at each end: the topmost y is decremented and the
            // lower of the other two is incremented. With equal y values, the tie-breaking picks a
            // vertex through the else branches.
            if (~yA > ~yB && yA < yC) {
               --yA;
               if (yB <= yC) {
                  ++yC;
               } else {
                  ++yB;
               }
            } else if (~yB <= ~yC) {
               --yC;
               if (yB >= yA) {
                  ++yB;
               } else {
                  ++yA;
               }
            } else {
               --yB;
               if (~yC <= ~yA) {
                  ++yC;
               } else {
                  ++yA;
               }
            }

            int dzAC = -zA + zC;
            // Each slope is the x change per row with 12 fractional bits. It is left at 0 when
            // both ends share a row, which avoids dividing by zero.
            int slopeAB = 0;
            if (~yA != ~yB) {
               slopeAB = (xB - xA << -1619932116) / (-yA + yB);
            }

            int slopeBC = 0;
            if (yB != yC) {
               slopeBC = (xC + -xB << 2091317260) / (-yB + yC);
            }

            int slopeCA = 0;
            if (yA != yC) {
               slopeCA = (xA + -xC << -360970772) / (yA + -yC);
            }

            // The cross product is twice the signed area; a zero value means a degenerate
            // triangle, which returns false.
            int cross = dxAB * dyAC - dxAC * dyAB;
            if (cross == 0) {
               return false;
            }

            // depthStepX and depthStepY are the depth plane's change per column and per row,
            // solved from the two edge vectors by Cramer's rule and kept with 8 fractional bits.
            int depthStepX = (-(dzAC * dyAB) + dyAC * dzAB << 1180323752) / cross;
            int depthStepY = (-(dzAB * dxAC) + dzAC * dxAB << 559855656) / cross;
            // Three layouts follow, chosen by which vertex is topmost: A here, then C when yB is
            // greater than yC, otherwise B. Each scans from the top vertex down to clipBound.
            if (yA <= yB && yC >= yA) {
               // A triangle starting at or below clipBound has no rows left to scan, so it counts
               // as passing.
               if (yA >= ClipState.clipBound) {
                  return true;
               }

               // The starting depth is the plane extrapolated from A to column zero of A's row,
               // with one extra x step added.
               int depth = (zA << 576985992) - (depthStepX * xA - depthStepX);
               if (yB > ClipState.clipBound) {
                  yB = ClipState.clipBound;
               }

               if (~yC < ~ClipState.clipBound) {
                  yC = ClipState.clipBound;
               }

               // C is the middle vertex here, so the first edge runs A to B over all rows, the
               // second runs A to C, and the third takes over from C down to B.
               if (~yC >= ~yB) {
                  int firstEdge;
                  int secondEdge = firstEdge = xA << -1202732180;
                  // Rows above the screen top are skipped by advancing both edges and the depth by
                  // -yA rows, and then starting at row 0.
                  if (yA < 0) {
                     secondEdge -= yA * slopeCA;
                     firstEdge -= slopeAB * yA;
                     depth -= depthStepY * yA;
                     yA = 0;
                  }

                  int thirdEdge = xC << 556370924;
                  if (~yC > -1) {
                     thirdEdge -= slopeBC * yC;
                     yC = 0;
                  }

                  // Picks which edge is on the left by comparing slopes; when the top two vertices
                  // share a row, the lower edge's slope decides instead.
                  if (~yC != ~yA && ~slopeAB < ~slopeCA || yC == yA && slopeBC > slopeAB) {
                     // The upper part spans rows yA to yC and the lower part spans yC to yB.
                     // rowOffset is the buffer index of the current row's column zero, using
                     // TerrainSprite.noLevelIndex as the row width.
                     int lowerRows = yB - yC;
                     int upperRows = yC - yA;
                     int rowOffset = TerrainSprite.noLevelIndex * yA;

                     while(true) {
                        --upperRows;
                        if (~upperRows > -1) {
                           break;
                        }

                        // Each span runs from one pixel right of the left edge to one pixel left
                        // of the right edge, so boundary pixels are never tested. Any false result
                        // from drawSpan makes the whole test false.
                        if (!StringParser.drawSpan(-97, 0, depth, DepthBuffer.depthBuffer, (firstEdge >> 994254252) - -1, -1 + (secondEdge >> -1611327156), depthStepX, rowOffset)) {
                           return false;
                        }

                        rowOffset += TerrainSprite.noLevelIndex;
                        firstEdge += slopeAB;
                        depth += depthStepY;
                        secondEdge += slopeCA;
                     }

                     while(--lowerRows >= 0) {
                        if (!StringParser.drawSpan(106, 0, depth, DepthBuffer.depthBuffer, 1 + (firstEdge >> 442276972), (thirdEdge >> 493218124) - 1, depthStepX, rowOffset)) {
                           return false;
                        }

                        rowOffset += TerrainSprite.noLevelIndex;
                        thirdEdge += slopeBC;
                        depth += depthStepY;
                        firstEdge += slopeAB;
                     }

                     // Reaching the end means every span in both parts passed.
                     return true;
                  }

                  int lowerRows = yB - yC;
                  int upperRows = yC - yA;
                  int rowOffset = TerrainSprite.noLevelIndex * yA;

                  while(true) {
                     --upperRows;
                     if (~upperRows > -1) {
                        break;
                     }

                     if (!StringParser.drawSpan(-110, 0, depth, DepthBuffer.depthBuffer, (secondEdge >> -2052890932) + 1, (firstEdge >> -1211474516) - 1, depthStepX, rowOffset)) {
                        return false;
                     }

                     secondEdge += slopeCA;
                     depth += depthStepY;
                     rowOffset += TerrainSprite.noLevelIndex;
                     firstEdge += slopeAB;
                  }

                  while(--lowerRows >= 0) {
                     if (!StringParser.drawSpan(88, 0, depth, DepthBuffer.depthBuffer, (thirdEdge >> -1734223444) - -1, (firstEdge >> -1687675284) - 1, depthStepX, rowOffset)) {
                        return false;
                     }

                     rowOffset += TerrainSprite.noLevelIndex;
                     thirdEdge += slopeBC;
                     depth += depthStepY;
                     firstEdge += slopeAB;
                  }

                  return true;
               }

               // B is the middle vertex here: the first edge (A to B) ends at yB, and the third
               // edge then continues from B toward C.
               int firstEdge;
               int secondEdge = firstEdge = xA << -274493204;
               int thirdEdge = xB << -1837139572;
               if (yA < 0) {
                  secondEdge -= slopeCA * yA;
                  firstEdge -= slopeAB * yA;
                  depth -= depthStepY * yA;
                  yA = 0;
               }

               if (yB < 0) {
                  thirdEdge -= yB * slopeBC;
                  yB = 0;
               }

               // The same left or right decision as above, this time with B as the middle vertex.
               if (~yA != ~yB && slopeCA < slopeAB || yB == yA && slopeCA > slopeBC) {
                  int lowerRows = yC - yB;
                  int upperRows = yB - yA;
                  int rowOffset = TerrainSprite.noLevelIndex * yA;

                  while(--upperRows >= 0) {
                     if (!StringParser.drawSpan(68, 0, depth, DepthBuffer.depthBuffer, (firstEdge >> -822567028) + 1, (secondEdge >> -17740404) - 1, depthStepX, rowOffset)) {
                        return false;
                     }

                     rowOffset += TerrainSprite.noLevelIndex;
                     secondEdge += slopeCA;
                     depth += depthStepY;
                     firstEdge += slopeAB;
                  }

                  while(true) {
                     --lowerRows;
                     if (~lowerRows > -1) {
                        return true;
                     }

                     if (!StringParser.drawSpan(102, 0, depth, DepthBuffer.depthBuffer, (thirdEdge >> -1965196244) - -1, (secondEdge >> 496714220) - 1, depthStepX, rowOffset)) {
                        return false;
                     }

                     depth += depthStepY;
                     secondEdge += slopeCA;
                     thirdEdge += slopeBC;
                     rowOffset += TerrainSprite.noLevelIndex;
                  }
               }

               int lowerRows = yC - yB;
               int upperRows = yB - yA;
               int rowOffset = TerrainSprite.noLevelIndex * yA;

               while(--upperRows >= 0) {
                  if (!StringParser.drawSpan(104, 0, depth, DepthBuffer.depthBuffer, (secondEdge >> 1958879852) + 1, -1 + (firstEdge >> 1748263980), depthStepX, rowOffset)) {
                     return false;
                  }

                  secondEdge += slopeCA;
                  rowOffset += TerrainSprite.noLevelIndex;
                  firstEdge += slopeAB;
                  depth += depthStepY;
               }

               while(--lowerRows >= 0) {
                  if (!StringParser.drawSpan(-62, 0, depth, DepthBuffer.depthBuffer, 1 + (secondEdge >> -1166727444), (thirdEdge >> -2108340756) - 1, depthStepX, rowOffset)) {
                     return false;
                  }

                  thirdEdge += slopeBC;
                  secondEdge += slopeCA;
                  depth += depthStepY;
                  rowOffset += TerrainSprite.noLevelIndex;
               }

               return true;
            }

            // C is topmost. Its layout mirrors the A case, with C as the apex and the edges C to
            // A, C to B and then A to B or B to A.
            if (yB > yC) {
               if (yC >= ClipState.clipBound) {
                  return true;
               }

               if (~ClipState.clipBound > ~yA) {
                  yA = ClipState.clipBound;
               }

               if (~yB < ~ClipState.clipBound) {
                  yB = ClipState.clipBound;
               }

               // The starting depth is taken from C, the apex of this layout, in the same way as
               // from A above.
               int depth = depthStepX + -(depthStepX * xC) + (zC << -103059256);
               if (yB <= yA) {
                  int firstEdge;
                  int secondEdge = firstEdge = xC << 98589132;
                  int thirdEdge = xB << 1570337356;
                  if (~yC > -1) {
                     secondEdge -= yC * slopeBC;
                     firstEdge -= slopeCA * yC;
                     depth -= depthStepY * yC;
                     yC = 0;
                  }

                  if (yB < 0) {
                     thirdEdge -= slopeAB * yB;
                     yB = 0;
                  }

                  // With B as the middle vertex, the slope comparison decides whether the C to A
                  // edge or the C to B edge bounds the spans on the right.
                  if (slopeCA <= slopeBC) {
                     int lowerRows = yA - yB;
                     int upperRows = yB - yC;
                     int rowOffset = yC * TerrainSprite.noLevelIndex;

                     while(true) {
                        --upperRows;
                        if (~upperRows > -1) {
                           break;
                        }

                        if (!StringParser.drawSpan(87, 0, depth, DepthBuffer.depthBuffer, (secondEdge >> -899034580) - -1, -1 + (firstEdge >> 1908752844), depthStepX, rowOffset)) {
                           return false;
                        }

                        firstEdge += slopeCA;
                        depth += depthStepY;
                        secondEdge += slopeBC;
                        rowOffset += TerrainSprite.noLevelIndex;
                     }

                     while(true) {
                        --lowerRows;
                        if (~lowerRows > -1) {
                           return true;
                        }

                        if (!StringParser.drawSpan(122, 0, depth, DepthBuffer.depthBuffer, 1 + (thirdEdge >> -1579143796), -1 + (firstEdge >> 2100414124), depthStepX, rowOffset)) {
                           return false;
                        }

                        firstEdge += slopeCA;
                        thirdEdge += slopeAB;
                        rowOffset += TerrainSprite.noLevelIndex;
                        depth += depthStepY;
                     }
                  }

                  int lowerRows = yA - yB;
                  int upperRows = yB - yC;
                  int rowOffset = yC * TerrainSprite.noLevelIndex;

                  while(true) {
                     --upperRows;
                     if (~upperRows > -1) {
                        break;
                     }

                     if (!StringParser.drawSpan(-97, 0, depth, DepthBuffer.depthBuffer, 1 + (firstEdge >> -143342068), (secondEdge >> -1367772756) - 1, depthStepX, rowOffset)) {
                        return false;
                     }

                     firstEdge += slopeCA;
                     rowOffset += TerrainSprite.noLevelIndex;
                     secondEdge += slopeBC;
                     depth += depthStepY;
                  }

                  while(--lowerRows >= 0) {
                     if (!StringParser.drawSpan(-90, 0, depth, DepthBuffer.depthBuffer, (firstEdge >> -793048468) + 1, -1 + (thirdEdge >> 884438252), depthStepX, rowOffset)) {
                        return false;
                     }

                     thirdEdge += slopeAB;
                     rowOffset += TerrainSprite.noLevelIndex;
                     depth += depthStepY;
                     firstEdge += slopeCA;
                  }

                  return true;
               }

               int firstEdge;
               int secondEdge = firstEdge = xC << 1068428044;
               int thirdEdge = xA << -88088244;
               if (~yC > -1) {
                  firstEdge -= yC * slopeCA;
                  depth -= yC * depthStepY;
                  secondEdge -= yC * slopeBC;
                  yC = 0;
               }

               if (~yA > -1) {
                  thirdEdge -= slopeAB * yA;
                  yA = 0;
               }

               // With A as the middle vertex, the third edge follows A to B for the lower part.
               if (slopeBC >= slopeCA) {
                  int lowerRows = yB - yA;
                  int upperRows = yA - yC;
                  int rowOffset = yC * TerrainSprite.noLevelIndex;

                  while(true) {
                     --upperRows;
                     if (~upperRows > -1) {
                        break;
                     }

                     if (!StringParser.drawSpan(-111, 0, depth, DepthBuffer.depthBuffer, 1 + (secondEdge >> -371756660), (firstEdge >> 384756748) - 1, depthStepX, rowOffset)) {
                        return false;
                     }

                     rowOffset += TerrainSprite.noLevelIndex;
                     depth += depthStepY;
                     secondEdge += slopeBC;
                     firstEdge += slopeCA;
                  }

                  while(--lowerRows >= 0) {
                     if (!StringParser.drawSpan(109, 0, depth, DepthBuffer.depthBuffer, 1 + (secondEdge >> -1649882516), (thirdEdge >> -789958964) - 1, depthStepX, rowOffset)) {
                        return false;
                     }

                     rowOffset += TerrainSprite.noLevelIndex;
                     depth += depthStepY;
                     thirdEdge += slopeAB;
                     secondEdge += slopeBC;
                  }

                  return true;
               }

               int lowerRows = yB - yA;
               int upperRows = yA - yC;
               int rowOffset = yC * TerrainSprite.noLevelIndex;

               while(true) {
                  --upperRows;
                  if (~upperRows > -1) {
                     break;
                  }

                  if (!StringParser.drawSpan(-58, 0, depth, DepthBuffer.depthBuffer, 1 + (firstEdge >> -1798162388), -1 + (secondEdge >> 825126252), depthStepX, rowOffset)) {
                     return false;
                  }

                  depth += depthStepY;
                  secondEdge += slopeBC;
                  firstEdge += slopeCA;
                  rowOffset += TerrainSprite.noLevelIndex;
               }

               while(--lowerRows >= 0) {
                  if (!StringParser.drawSpan(75, 0, depth, DepthBuffer.depthBuffer, 1 + (thirdEdge >> -2126639540), -1 + (secondEdge >> 1969736876), depthStepX, rowOffset)) {
                     return false;
                  }

                  rowOffset += TerrainSprite.noLevelIndex;
                  secondEdge += slopeBC;
                  thirdEdge += slopeAB;
                  depth += depthStepY;
               }

               return true;
            }

            // B is topmost; the same clip rule applies, so a triangle starting at or below
            // clipBound passes at once.
            if (~yB <= ~ClipState.clipBound) {
               return true;
            }

            if (~yA < ~ClipState.clipBound) {
               yA = ClipState.clipBound;
            }

            // The starting depth here comes from B, the apex of this layout.
            int depth = depthStepX + (-(xB * depthStepX) + (zB << 433425416));
            if (~yC < ~ClipState.clipBound) {
               yC = ClipState.clipBound;
            }

            // A lies below C, so C is the middle vertex and the third edge runs C to A for the
            // lower rows.
            if (~yC > ~yA) {
               int firstEdge;
               int secondEdge = firstEdge = xB << 26895500;
               int thirdEdge = xC << 2029711628;
               if (yB < 0) {
                  depth -= depthStepY * yB;
                  secondEdge -= yB * slopeAB;
                  firstEdge -= yB * slopeBC;
                  yB = 0;
               }

               if (~yC > -1) {
                  thirdEdge -= slopeCA * yC;
                  yC = 0;
               }

               // With two vertices on one row, the slope comparison falls back to the other pair
               // of edges.
               if (yC != yB && ~slopeAB > ~slopeBC || yB == yC && ~slopeAB < ~slopeCA) {
                  int lowerRows = yA - yC;
                  int upperRows = yC - yB;
                  int rowOffset = TerrainSprite.noLevelIndex * yB;

                  while(--upperRows >= 0) {
                     if (!StringParser.drawSpan(96, 0, depth, DepthBuffer.depthBuffer, (firstEdge >> -300148820) - -1, (secondEdge >> 911064908) - 1, depthStepX, rowOffset)) {
                        return false;
                     }

                     depth += depthStepY;
                     secondEdge += slopeAB;
                     firstEdge += slopeBC;
                     rowOffset += TerrainSprite.noLevelIndex;
                  }

                  while(true) {
                     --lowerRows;
                     if (~lowerRows > -1) {
                        return true;
                     }

                     if (!StringParser.drawSpan(-102, 0, depth, DepthBuffer.depthBuffer, (thirdEdge >> 189223724) + 1, (secondEdge >> 2054472076) - 1, depthStepX, rowOffset)) {
                        return false;
                     }

                     rowOffset += TerrainSprite.noLevelIndex;
                     secondEdge += slopeAB;
                     depth += depthStepY;
                     thirdEdge += slopeCA;
                  }
               }

               int lowerRows = yA - yC;
               int upperRows = yC - yB;
               int rowOffset = yB * TerrainSprite.noLevelIndex;

               while(true) {
                  --upperRows;
                  if (~upperRows > -1) {
                     break;
                  }

                  if (!StringParser.drawSpan(68, 0, depth, DepthBuffer.depthBuffer, 1 + (secondEdge >> 1464272972), (firstEdge >> 776319404) - 1, depthStepX, rowOffset)) {
                     return false;
                  }

                  rowOffset += TerrainSprite.noLevelIndex;
                  depth += depthStepY;
                  secondEdge += slopeAB;
                  firstEdge += slopeBC;
               }

               while(true) {
                  --lowerRows;
                  if (~lowerRows > -1) {
                     return true;
                  }

                  if (!StringParser.drawSpan(93, 0, depth, DepthBuffer.depthBuffer, 1 + (secondEdge >> 859958188), (thirdEdge >> 1461446636) - 1, depthStepX, rowOffset)) {
                     return false;
                  }

                  rowOffset += TerrainSprite.noLevelIndex;
                  secondEdge += slopeAB;
                  thirdEdge += slopeCA;
                  depth += depthStepY;
               }
            }

            int firstEdge;
            int secondEdge = firstEdge = xB << 1318220268;
            if (~yB > -1) {
               depth -= yB * depthStepY;
               secondEdge -= yB * slopeAB;
               firstEdge -= slopeBC * yB;
               yB = 0;
            }

            int thirdEdge = xA << 1008181324;
            if (~yA > -1) {
               thirdEdge -= slopeCA * yA;
               yA = 0;
            }

            // A is the middle vertex; the B to A edge stops at yA and the A to C edge takes over
            // for the lower part.
            if (~slopeAB <= ~slopeBC) {
               int lowerRows = yC - yA;
               int upperRows = yA - yB;
               int rowOffset = yB * TerrainSprite.noLevelIndex;

               while(true) {
                  --upperRows;
                  if (~upperRows > -1) {
                     break;
                  }

                  if (!StringParser.drawSpan(-127, 0, depth, DepthBuffer.depthBuffer, (secondEdge >> -1840849204) - -1, (firstEdge >> -315506356) - 1, depthStepX, rowOffset)) {
                     return false;
                  }

                  rowOffset += TerrainSprite.noLevelIndex;
                  firstEdge += slopeBC;
                  secondEdge += slopeAB;
                  depth += depthStepY;
               }

               while(true) {
                  --lowerRows;
                  if (~lowerRows > -1) {
                     return true;
                  }

                  if (!StringParser.drawSpan(111, 0, depth, DepthBuffer.depthBuffer, 1 + (thirdEdge >> -35984916), (firstEdge >> 338271180) - 1, depthStepX, rowOffset)) {
                     return false;
                  }

                  rowOffset += TerrainSprite.noLevelIndex;
                  depth += depthStepY;
                  firstEdge += slopeBC;
                  thirdEdge += slopeCA;
               }
            }

            int lowerRows = yC - yA;
            int upperRows = yA - yB;
            int rowOffset = TerrainSprite.noLevelIndex * yB;

            while(--upperRows >= 0) {
               if (!StringParser.drawSpan(-110, 0, depth, DepthBuffer.depthBuffer, 1 + (firstEdge >> -671943828), (secondEdge >> 1595959724) - 1, depthStepX, rowOffset)) {
                  return false;
               }

               depth += depthStepY;
               secondEdge += slopeAB;
               rowOffset += TerrainSprite.noLevelIndex;
               firstEdge += slopeBC;
            }

            while(--lowerRows >= 0) {
               if (!StringParser.drawSpan(83, 0, depth, DepthBuffer.depthBuffer, 1 + (firstEdge >> 1280785164), -1 + (thirdEdge >> 1276303244), depthStepX, rowOffset)) {
                  return false;
               }

               depth += depthStepY;
               thirdEdge += slopeCA;
               firstEdge += slopeBC;
               rowOffset += TerrainSprite.noLevelIndex;
            }

            return true;
         }

         // Reached when a y value passed the first range check but a vertex failed the -2000 lower
         // bound.
         return false;
      } else {
         return false;
      }
   }

   /**
    * Returns the ground object on the given plane and tile, or null when the tile or its ground
    * object is absent. The indices are not range checked, so out-of-range values throw.
    */
   static final PointEntity getGroundObjectAt(int plane, int x, int y) {
      SceneLabelRenderer tile = ActiveLayers.currentLayers[plane][x][y];
      return tile != null && tile.groundObject != null?tile.groundObject:null;
   }

   /**
    * Fills the given area, then, at zoom level 100 or more, draws a cached scaled map fitted to
    * the area's aspect. Over it goes a box marking the visible part and, while
    * PlayerMoveDecoder.spareCount is positive, 4 by 4 pulsing markers for matching objects.
    */
   static final void drawMinimap(boolean flag, RenderContext toolkit, int width, int height, int y, int x) {
      toolkit.KA(x, y, x + width, y + height);
      ++minimapDrawCount;
      toolkit.drawBlended(y, flag, width, height, x, -16777216);
      if (~MinimapRenderState.zoomLevel <= -101) {
         // The map is fitted, not stretched. For a scene 200 wide and 100 high in a 300 by 300
         // area, the aspect is 0.5, so drawHeight becomes 150 and the centring puts drawY 75 below
         // y.
         float aspect = (float)MinimapRenderer.sceneHeight / (float)MinimapRenderer.sceneWidth;
         int drawWidth = width;
         int drawHeight = height;
         if (!(aspect < 1.0F)) {
            drawWidth = (int)((float)height / aspect);
         } else {
            drawHeight = (int)((float)width * aspect);
         }

         // Centre the scaled map inside the given area.
         int drawX = (width - drawWidth) / 2 + x;
         int drawY = (height - drawHeight) / 2 + y;
         // The cached image is rebuilt when it is missing or its size differs from the area's
         // width and height. A rebuild sets the map view bounds with y flipped (origin plus height
         // first) and renders the map before capturing it.
         if (MinimapCache.cachedImage == null || ~width != ~MinimapCache.cachedImage.getWidth() || ~MinimapCache.cachedImage.getHeight() != ~height) {
            MinimapRenderer.setViewBounds(MinimapRenderer.regionOriginX, MinimapRenderer.regionOriginY - -MinimapRenderer.sceneHeight, MinimapRenderer.regionOriginX + MinimapRenderer.sceneWidth, MinimapRenderer.regionOriginY, drawX, drawY, drawWidth + drawX, drawY + drawHeight);
            MinimapRenderer.drawMinimap(toolkit);
            MinimapCache.cachedImage = toolkit.createRasterizer(drawX, drawY, drawWidth, drawHeight, false);
         }

         MinimapCache.cachedImage.drawPoint(drawX, drawY);
         // The view box is scaled from scene units to drawn pixels. Its y is measured up from the
         // bottom, so a larger ValueHolderSpare.spareCounter moves the box higher.
         int boxWidth = drawWidth * LinkedQueue.mapWidth / MinimapRenderer.sceneWidth;
         int boxHeight = drawHeight * SceneState.sequence / MinimapRenderer.sceneHeight;
         int boxX = ViewState.readCount * drawWidth / MinimapRenderer.sceneWidth + drawX;
         int boxY = drawY + drawHeight + -(drawHeight * ValueHolderSpare.spareCounter / MinimapRenderer.sceneHeight) + -boxHeight;
         // The box colour changes only when the active settings mode is the default mode.
         int boxColour = -1996554240;
         if (SettingsNode.activeMode == za.defaultMode) {
            boxColour = -1996488705;
         }

         toolkit.aa(boxX, boxY, boxWidth, boxHeight, boxColour, 1);
         toolkit.drawRegion(boxX, boxY, boxWidth, boxHeight, boxColour, 0);
         if (PlayerMoveDecoder.spareCount > 0) {
            // Marker alpha pulses up and down with the flash cycle.
            int alpha;
            // Alpha rises by 5 per cycle up to 50 and falls after: a cycle of 20 gives 100, 50
            // gives 250 and 80 gives 100.
            if (~FlashState.flashCycle < -51) {
               alpha = 500 - 5 * FlashState.flashCycle;
            } else {
               alpha = FlashState.flashCycle * 5;
            }

            // Walks every queued map object, skipping those whose definition fails the visibility
            // filter.
            for(MinimapObject node = (MinimapObject)MinimapRenderer.actionQueue.first(108); node != null; node = (MinimapObject)MinimapRenderer.actionQueue.next(-117)) {
               ObjectDefinition definition = MinimapRenderer.resourceCache.getObject(36, node.id);
               if (DefinitionFilter.isVisible(16777215, definition)) {
                  // The highlighted object id is always marked. Other objects are marked only when
                  // a type is selected (not -1) and it equals the definition's secondaryAnim.
                  if (~node.id != ~ColorFormat.highlightedObjectId) {
                     if (~EntityNode.selectedType != 0 && ~definition.secondaryAnim == ~EntityNode.selectedType) {
                        int markerX = drawX + node.x * drawWidth / MinimapRenderer.sceneWidth;
                        // The marker is centred on the object by subtracting 2 on each axis, with
                        // y flipped so that scene y grows upward. The alpha is shifted into the
                        // colour's top byte.
                        toolkit.drawBlended(drawY + drawHeight * (-node.y + MinimapRenderer.sceneHeight) / MinimapRenderer.sceneHeight + -2, false, 4, 4, markerX - 2, 16776960 | alpha << 1087679704);
                     }
                  } else {
                     int markerX = node.x * drawWidth / MinimapRenderer.sceneWidth + drawX;
                     toolkit.drawBlended(drawY + drawHeight * (-node.y + MinimapRenderer.sceneHeight) / MinimapRenderer.sceneHeight + -2, flag, 4, 4, -2 + markerX, alpha << 1584961816 | 16776960);
                  }
               }
            }
         }

      }
   }

   /**
    * Starts true so the first drawModel builds the texture; rebuildModel does nothing while it is
    * false.
    */
   boolean dirty = true;
   private TerrainTileRenderer renderer;
   private HardwareToolkit renderContext;
   /**
    * Top-left cell of this block's 128 by 128 window in renderer.tileData, which rebuildModel
    * reads with renderer.stride.
    */
   private int originX;
   private int originY;
   /**
    * Index count divided by three. It is 0 for a block with no faces, in which case tryDraw draws
    * nothing.
    */
   int triangleCount;
   /**
    * Row-weighted count of set mask cells from the last rebuild, used to skip rewriting an
    * unchanged texture.
    */
   private int lastHeightHash = -1;
   /**
    * Smallest and largest unsigned vertex index written to the buffer. drawModel uses them as the
    * base vertex and the vertex range.
    */
   private int maxVertexIndex;
   private int minVertexIndex;
   /**
    * Built on first rebuild and then rewritten in place; it stays null for a block with no faces
    * until a rebuild happens.
    */
   private Texture2D texture;
   /**
    * Holds the block's face indices, each written as an unsigned 16-bit value.
    */
   private IndexBuffer vertexBuffer;

   /**
    * Drops both static caches only when the marker is at least 84; smaller markers leave them
    * untouched.
    */
   public static void clearCaches(byte marker) {
      if (marker >= 84) {
         boundedValue = null;
         cachedFlags = null;
      }
   }

   /**
    * Gathers the face index lists of a square of cells, side 1 << sizeShift, starting at cell
    * (tileX << sizeShift, tileY << sizeShift). For example, sizeShift 3 and tileX 2 cover columns
    * 16 to 23. Cells are addressed row-major with width terrain.maxX.
    */
   TerrainTileModel(HardwareToolkit renderContext, TerrainTileRenderer renderer, TerrainSprite terrain, int tileX, int tileY, int sizeShift, int originX, int originY) {
      try {
         this.originX = originX;
         this.originY = originY;
         this.renderer = renderer;
         this.renderContext = renderContext;
         int size = 1 << sizeShift;
         int indexCount = 0;
         int startX = tileX << sizeShift;
         int startY = tileY << sizeShift;

         // A first pass only totals the index counts so the buffer can be sized before anything is
         // written; null cells count as zero.
         for(int row = 0; ~row > ~size; ++row) {
            int cell = (startY + row) * terrain.maxX + startX;

            for(int column = 0; size > column; ++column) {
               short[] indices = terrain.faceIndices[cell++];
               if (indices != null) {
                  indexCount += indices.length;
               }
            }
         }

         if (indexCount > 0) {
            this.minVertexIndex = Integer.MAX_VALUE;
            this.maxVertexIndex = Integer.MIN_VALUE;
            // Min and max start at the opposite extremes so the first written index sets both.
            this.vertexBuffer = this.renderContext.createVertexBuffer(false, true);
            this.vertexBuffer.resize(indexCount, (byte)92);

            // Locking and writing are tried up to four times. The loop stops as soon as tryUnlock
            // succeeds, and a null lock skips that attempt.
            for(int attempt = 0; attempt < 4; ++attempt) {
               Buffer buffer = this.vertexBuffer.lock((byte)118, true);
               if (buffer != null) {
                  Stream stream = this.renderContext.createStream(buffer, 4);
                  // Both loops write the same indices in the same order and track the same min and
                  // max. They differ only in which stream write call is used, chosen by
                  // Stream.b().
                  if (!Stream.b()) {
                     for(int row = 0; ~row > ~size; ++row) {
                        int cell = terrain.maxX * (startY + row) + startX;

                        for(int column = 0; column < size; ++column) {
                           short[] indices = terrain.faceIndices[cell++];
                           if (indices != null) {
                              for(int k = 0; ~k > ~indices.length; ++k) {
                                 // The mask makes a negative short into its unsigned value, so an
                                 // index of -1 is stored as 65535.
                                 int value = indices[k] & '\uffff';
                                 if (value < this.minVertexIndex) {
                                    this.minVertexIndex = value;
                                 }

                                 if (this.maxVertexIndex < value) {
                                    this.maxVertexIndex = value;
                                 }

                                 stream.a(value);
                              }
                           }
                        }
                     }
                  } else {
                     for(int row = 0; row < size; ++row) {
                        int cell = terrain.maxX * (startY + row) + startX;

                        for(int column = 0; size > column; ++column) {
                           short[] indices = terrain.faceIndices[cell++];
                           if (indices != null) {
                              for(int k = 0; ~k > ~indices.length; ++k) {
                                 int value = indices[k] & '\uffff';
                                 if (~value < ~this.maxVertexIndex) {
                                    this.maxVertexIndex = value;
                                 }

                                 if (value < this.minVertexIndex) {
                                    this.minVertexIndex = value;
                                 }

                                 stream.e(value);
                              }
                           }
                        }
                     }
                  }

                  stream.a();
                  if (this.vertexBuffer.tryUnlock((byte)116)) {
                     break;
                  }
               }
            }

            // Every three indices form one triangle; a count not divisible by three drops the
            // remainder.
            this.triangleCount = indexCount / 3;
         } else {
            this.texture = null;
            this.triangleCount = 0;
         }
      } catch (RuntimeException e) {
         // Wraps any runtime failure with a call description that names the null object arguments
         // and prints the numeric ones.
         throw ErrorReporter.wrap(e, "pn.<init>(" + (renderContext != null?"{...}":"null") + ',' + (renderer != null?"{...}":"null") + ',' + (terrain != null?"{...}":"null") + ',' + tileX + ',' + tileY + ',' + sizeShift + ',' + originX + ',' + originY + ')');
      }
   }

   /**
    * Runs only while dirty. It hashes the 128 by 128 mask window and, if a texture exists with the
    * same hash, just clears dirty. Otherwise it builds one texel per cell and creates or
    * overwrites the texture. The parameter becomes the new dirty value, and drawModel passes
    * false.
    */
   private final void rebuildModel(boolean dirty) {
      ++rebuildCount;
      if (this.dirty) {
         this.dirty = dirty;
         byte[] mask = this.renderer.tileData;
         int hash = 0;
         int stride = this.renderer.stride;
         int offset = this.originY * this.renderer.stride + this.originX;

         int row;
         int column;
         // Each row multiplies the hash by 255 (a shift by 8, then minus itself) and adds one per
         // set cell in that row, so the same count of set cells in different rows gives different
         // hashes.
         for(row = -128; row < 0; ++row) {
            hash = (hash << -1370155576) - hash;

            for(column = -128; column < 0; ++column) {
               if (mask[offset++] != 0) {
                  ++hash;
               }
            }

            // Moves from the end of this row of 128 cells to the start of the next row of the
            // window.
            offset += -128 + stride;
         }

         // Reuse the existing texture when the 128x128 mask has not changed.
         if (this.texture != null && ~hash == ~this.lastHeightHash) {
            this.dirty = false;
         } else {
            this.lastHeightHash = hash;
            offset = this.originX + stride * this.originY;
            int[] pixels;
            byte[] bytes;
            int pos = 0;
            int neighbours;
            // Without support for the byte format, texels go into a shared int scratch array.
            // Otherwise they go into a shared byte scratch array; both arrays hold 128 times 128
            // entries.
            if (!this.renderContext.checkFormatSupport((byte) -69, ColorPalette.stateHolder, BufferUsage.defaultUsage)) {
               if (ScratchArrays.scratchInts == null) {
                  ScratchArrays.scratchInts = new int[16384];
               }

               pixels = ScratchArrays.scratchInts;

               for(row = -128; ~row > -1; ++row) {
                  for(column = -128; ~column > -1; ++column) {
                     // A set cell becomes 68 in the top byte. An empty cell gets 17 for each set
                     // neighbour, so four set neighbours also give 68. The four neighbour reads
                     // need a cell of mask on every side of the window.
                     if (mask[offset] != 0) {
                        pixels[pos++] = 1140850688;
                     } else {
                        neighbours = 0;
                        if (mask[-1 + offset] != 0) {
                           ++neighbours;
                        }

                        if (~mask[1 + offset] != -1) {
                           ++neighbours;
                        }

                        if (~mask[offset + -stride] != -1) {
                           ++neighbours;
                        }

                        if (mask[offset + stride] != 0) {
                           ++neighbours;
                        }

                        pixels[pos++] = 17 * neighbours << 540299384;
                     }

                     ++offset;
                  }

                  // Skips the rest of the row in tileData so that the offset lands on the next
                  // row's first window cell.
                  offset += this.renderer.stride - 128;
               }

               // The first build creates the texture from the scratch array, and later builds
               // overwrite all 128 by 128 texels in place.
               if (this.texture == null) {
                  this.texture = this.renderContext.createIntTexture(ScratchArrays.scratchInts, false, (byte)58, 128, 128);
                  this.texture.setWrapping(false, -13021, false);
               } else {
                  this.texture.writePixels(128, 128, 0, ScratchArrays.scratchInts, 0, -19156, 0, 128);
               }
            } else {
               if (ScratchStream.scratchBytes == null) {
                  ScratchStream.scratchBytes = new byte[16384];
               }

               bytes = ScratchStream.scratchBytes;

               for(row = -128; row < 0; ++row) {
                  for(column = -128; column < 0; ++column) {
                     if (mask[offset] == 0) {
                        neighbours = 0;
                        if (~mask[-1 + offset] != -1) {
                           ++neighbours;
                        }

                        if (mask[1 + offset] != 0) {
                           ++neighbours;
                        }

                        if (mask[offset + -stride] != 0) {
                           ++neighbours;
                        }

                        if (mask[offset + stride] != 0) {
                           ++neighbours;
                        }

                        // Same values as the int path: 17 times the count of the four set
                        // neighbours, from 0 to 68.
                        bytes[pos++] = (byte)(neighbours * 17);
                     } else {
                        // A set cell gets the full value 68.
                        bytes[pos++] = 68;
                     }

                     ++offset;
                  }

                  offset += -128 + this.renderer.stride;
               }

               if (this.texture != null) {
                  this.texture.writeBytes(ScratchStream.scratchBytes, 128, (byte)-68, 0, 0, 128, ColorPalette.stateHolder, 0, 128);
               } else {
                  this.texture = this.renderContext.createByteTexture(128, 0, 128, ScratchStream.scratchBytes, false, ColorPalette.stateHolder);
                  this.texture.setWrapping(false, -13021, false);
               }
            }

         }
      }
   }

   /**
    * Draws count indices from the given buffer with the lazily rebuilt texture bound. The vertex
    * range is max minus min plus one, so indices 10 through 25 give 16 vertices starting at 10.
    */
   final void drawModel(int check, int count, IndexBuffer indices) {
      if (count > 0) {
         // Runs before binding, so a dirty block gets a fresh texture in the same frame.
         this.rebuildModel(false);
         this.renderContext.bindTexture(false, this.texture);
         this.renderContext.drawIndexed(this.minVertexIndex, PrimitiveTypes.triangles, (byte)110, 0, count, indices, 1 + (-this.minVertexIndex + this.maxVertexIndex));
      }

      // Any check other than 1 also runs the menu hit test, which sets fieldMode because -3 is not
      // 26.
      if (check != 1) {
         findClickedOptionId((byte)-3);
      }

      ++drawCount;
   }

   /**
    * Draws only when check is below -118. It passes check 1, so the menu hit test is not
    * triggered, and a block with no faces draws nothing.
    */
   final void tryDraw(int check) {
      if (check < -118) {
         ++tickCount;
         this.drawModel(1, this.triangleCount, this.vertexBuffer);
      }
   }

   static {
      // Gives the static caches their initial values; clearCaches can later set both to null.
      cachedFlags = new boolean[200];
      boundedValue = new BoundedValue(82, -1);
   }
}
