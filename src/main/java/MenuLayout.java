/**
 * Computes a menu's size and position from its entries, or from its entry groups when
 * MenuSettings.groupedMenu is set, and writes the results to other classes' statics. It also turns
 * a zoom setting and two angles into camera offsets, and tests flags after optionally dropping the
 * visibility flags and menu state. The width is the widest of the title and the entries, plus 8,
 * and the position is clamped to the canvas.
 */
final class MenuLayout {
   static boolean[] visibleFlags = new boolean[100];
   static MenuStateNode menuState = new MenuStateNode(0, 0);
   static long lastStamp = -1L;
   static int drawCount;
   static int menuX;
   static int menuY;
   static int flagCount;
   static int updateCount;
   static int counter = 0;

   static final void layoutMenu(boolean resetState, int y, int centerX) {
      ++drawCount;
      int width = TerrainTile.font.measureWidth(-1, AmountUnits.menuTitleText.getText(LanguageSettings.languageId, (byte) 82));
      int height;
      if(!MenuSettings.groupedMenu) {
         for(ListEntry entry = (ListEntry)EntityDef.menuEntries.peekFirst(64); entry != null; entry = (ListEntry)EntityDef.menuEntries.peekNext(-95)) {
            int entryWidth = SceneUtil.getTextWidth(entry, (byte) 97);
            if(entryWidth > width) {
               width = entryWidth;
            }
         }

         // Each entry adds 16, so 3 entries give a height of 69 and a FlagUtil.counter of 70 or
         // 74, depending on StatusProbe.tallMenu.
         FlagUtil.counter = 16 * MenuEntries.entryCount + (StatusProbe.tallMenu?26:22);
         height = 16 * MenuEntries.entryCount + 21;
         width += 8;
      } else {
         for(TypeRegistry group = (TypeRegistry)MenuGroups.groupList.first((byte)-52); group != null; group = (TypeRegistry)MenuGroups.groupList.next(-31355)) {
            int groupWidth;
            // A single-entry group is measured by its one entry; below, ~a < ~b means a > b.
            if(group.size != 1) {
               groupWidth = MenuGroupText.getGroupWidth(9952, group);
            } else {
               groupWidth = SceneUtil.getTextWidth((ListEntry)group.entries.sentinel.next, (byte) 69);
            }

            if(~groupWidth < ~width) {
               width = groupWidth;
            }
         }

         height = 21 + PlaneLimits.menuGroupCount * 16;
         width += 8;
         FlagUtil.counter = PlaneLimits.menuGroupCount * 16 + (StatusProbe.tallMenu?26:22);
      }

      if(resetState) {
         menuState = null;
      }

      // keep the menu inside the viewport
      int x = -(width / 2) + centerX;
      // x is centred on centerX, pulled in from the right edge, then raised to 0. The 0 check runs
      // last, so a menu wider than the canvas sits at 0: width 100 with centerX 30 gives -20, then
      // 0. The top is clamped the same way.
      if(~(x + width) < ~CanvasBounds.width) {
         x = CanvasBounds.width - width;
      }

      if(~x > -1) {
         x = 0;
      }

      int top = y;
      if(~(top + height) < ~CanvasExtent.height) {
         top = CanvasExtent.height - height;
      }

      if(top < 0) {
         top = 0;
      }

      MenuPosition.x = x;
      NewsLoader.loadCount = top;
      MenuVisibility.menuOpen = true;
      MenuSize.unusedCallCount = width;
   }

   static final boolean hasFlag(int flags, boolean reset, int unused) {
      if(!reset) {
         clearVisibleFlags((byte) 94);
      }

      ++flagCount;
      // True when bit 128 or 256 of flags is set, since ~v != -1 means v != 0.
      return ~(flags & 384) != -1;
   }

   public static void clearVisibleFlags(byte check) {
      visibleFlags = null;
      if(check > 20) {
         menuState = null;
      }

   }

   static final void updateCamera(boolean reset, int focusX, int distanceScale, int focusZ, int zoomSetting, int focusY, int yaw, int pitch) {
      ++updateCount;
      // The setting minus 334, clamped to 0..100, is a percentage between CameraZoom.minZoom and
      // CameraZoomLimit.maxZoom; a setting of 384 gives 50, the midpoint.
      int zoomPercent = zoomSetting - 334;
      if(~zoomPercent <= -1) {
         if(zoomPercent > 100) {
            zoomPercent = 100;
         }
      } else {
         zoomPercent = 0;
      }

      if(reset) {
         updateCamera(true, 85, 101, 14, -63, -48, -53, 126);
      }

      int zoom = CameraZoom.minZoom - -((-CameraZoom.minZoom + CameraZoomLimit.maxZoom) * zoomPercent / 100);
      // Java uses only the low five bits of a shift count, so this shift and the next are by 8,
      // and the trigonometric shifts below are by 14.
      Projection.zoomedScale = Projection.baseScale * zoom >> -355391736;
      int distance = zoom * distanceScale >> -463796728;
      // (16384 - angle) & 16383 wraps the negated angle into 0..16383; an angle of 4096 gives
      // 12288.
      int yawIndex = 16384 - yaw & 16383;
      int pitchIndex = -pitch + 16384 & 16383;
      int offsetX = 0;
      int offsetZ = 0;
      int offsetY = distance;
      if(yawIndex != 0) {
         offsetX = -offsetY * TrigTables.sine[yawIndex] >> 1071419886;
         offsetY = offsetY * TrigTables.cosine[yawIndex] >> 521011278;
      }

      if(pitchIndex != 0) {
         offsetZ = offsetY * TrigTables.sine[pitchIndex] >> 263298606;
         offsetY = offsetY * TrigTables.cosine[pitchIndex] >> -1283102834;
      }

      CameraState.sharedCounterA = 0;
      // By what the callers pass, focusX is the focus height, focusZ and focusY its x and y, yaw
      // the pitch (it lifts the offset) and pitch the yaw (it turns it about the vertical).
      CameraZoom.spareC = yaw;
      CameraElevation.elevation = focusX + -offsetX;
      CameraPosition.unusedStamp = focusY - offsetY;
      CameraOrbit.spareB = -offsetZ + focusZ;
      CameraAngle.updateCount = pitch;
   }
}
