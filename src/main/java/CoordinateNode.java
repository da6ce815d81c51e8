/**
 * Holds an origin point as a linked-list node and gathers static drawing helpers, each of which
 * bumps its own call counter. drawClippedRect chooses a routine by line width and a clip test. A
 * width-1 rectangle inside the bounds goes to ClipState.drawRectangle, and a width-1 rectangle
 * outside them goes to RectangleRenderer.fillRectangle. Any other width goes to
 * GameCaches.fillRectangle. flushViewport presents the render context at (0, 0) unless
 * ScreenMode.unusedCounter is 1, when it uses the canvas offsets, and showDialog submits an effect
 * request for the given id.
 */
final class CoordinateNode extends LinkedNode {
   static BitBuffer bitBuffer = new BitBuffer(72, -1);
   static BoundedValue boundedValue = new BoundedValue(39, 15);
   static int spareCounter;
   static int flushViewportCalls;
   static int showDialogCalls;
   static int drawClippedRectCalls;
   static int dialogMarker = -1;
   int originY;
   int originX;

   static final void drawClippedRect(int check, int x2, int lineWidth, int y1, int x1, int color, int y2) {
      ++drawClippedRectCalls;
      if(RenderState2.zeroValue <= x1 && x2 <= CacheStore.clipRight && ClipBounds.clipTop <= y1 && y2 <= BoundedValue.threshold) {
         if(lineWidth == 1) {
            ClipState.drawRectangle(y2, x1, y1, color, 126, x2);
         } else {
            GameCaches.fillRectangle(y2, color, x2, x1, 0, lineWidth, y1);
         }
      } else if(lineWidth != 1) {
         GameCaches.fillRectangle(y2, color, x2, x1, 0, lineWidth, y1);
      } else {
         RectangleRenderer.fillRectangle(color, y1, y2, x1, x2, (byte)-106);
      }

      if(check != -10932) {
         releaseStatics(-12);
      }

   }

   static final void flushViewport(boolean z) throws RenderException {
      if(ScreenMode.unusedCounter != 1) {
         DisplayList.renderContext.present(0, 0);
      } else {
         DisplayList.renderContext.present(CanvasOffset.unusedFlag, CanvasState.offsetY);
      }

      ++flushViewportCalls;
      if(!z) {
         boundedValue = null;
      }

   }

   public static void releaseStatics(int i) {
      if(i == 39) {
         bitBuffer = null;
         boundedValue = null;
      }

   }

   static final void showDialog(int check, int id) {
      ++showDialogCalls;
      if(check != 39) {
         dialogMarker = -78;
      }

      Effect.createRequest(id, 10, -1633381944).submit((byte)-124);
   }

   CoordinateNode(int originX, int originY) {
      this.originX = originX;
      this.originY = originY;
   }
}
