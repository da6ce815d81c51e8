/*
 * Rebuilds input on the shared canvas: reinitDisplay detaches the keyboard, clears the canvas
 * peer's input state, refreshes the client, sets the canvas background to black, sets
 * FrameState.mode to -1 and creates a new keyboard target and canvas peer. clearCachedModels drops
 * locTypes.
 */
import java.awt.Color;

final class DisplayManager {

   static LocType[] locTypes;
   static int reinitCount;


   static final void reinitDisplay(int guard) {
      ++reinitCount;
      ClientState.keyboard.detach();
      Sprite.canvasPeer.clearInputState((byte) -72);
      if(guard != -17747) {
         clearCachedModels(-16);
      }

      ClientRef.client.refresh(false);
      CanvasHolder.canvas.setBackground(Color.black);
      FrameState.mode = -1;
      ClientState.keyboard = CanvasTargetFactory.createCanvasTarget(CanvasHolder.canvas, (byte) -93);
      Sprite.canvasPeer = ColorPalette.createCanvasPeer(true, 123, CanvasHolder.canvas);
   }

   public static void clearCachedModels(int guard) {
      locTypes = null;
      if(guard != 6728) {
         reinitDisplay(53);
      }

   }
}
