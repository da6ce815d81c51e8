/*
 * Measures rendering speed by drawing one loaded model over and over until a time limit, then
 * returns the number of models drawn times 1000, divided by the elapsed time. It returns 1 when
 * EntityUpdater.listVersion is -1. It returns -1 when the slot-19 setting cannot be brought to the
 * requested toolkit, or when any Throwable is caught. Otherwise it returns the computed rate.
 */
import java.awt.Dimension;

final class RenderBenchmark {
   static int callCount;

   static final int benchmarkFrameRate(int toolkit, byte check, int timeLimit) {
      ++callCount;
      if (EntityUpdater.listVersion == -1) {
         return 1;
      } else if (~SettingsHolder.settings.slot19SecondSetting.getValue((byte)-120) != ~toolkit) {
         OggStreamHandler.restoreState(-11, true, AmountUnits.benchmarkText.getText(LanguageSettings.languageId, (byte) 82), toolkit);
         if(SettingsHolder.settings.slot19SecondSetting.getValue((byte)-127) != toolkit) {
            return -1;
         }
      }

      try {
         Dimension size = CanvasHolder.canvas.getSize();
         RectangleRenderer.drawMessageBox(true, MessageFonts.font, DisplayList.renderContext, MessageFontMetrics.metrics, true, AmountUnits.benchmarkText.getText(LanguageSettings.languageId, (byte) 82));
         ModelData model = ScriptStreamLoader.loadBuffer(true, 0, EntityUpdater.listVersion, GameCaches.archive7);
         long startTime = SystemUtils.currentTime((byte) 80);
         DisplayList.renderContext.la();
         ViewTransformHolder.viewTransform.setTranslation(0, ViewOffsets.cameraY, 0);
         DisplayList.renderContext.setModelTransform(ViewTransformHolder.viewTransform);
         DisplayList.renderContext.DA(size.width / 2, size.height / 2, 512, 512);
         DisplayList.renderContext.xa(1.0F);
         DisplayList.renderContext.ZA(16777215, 0.5F, 0.5F, 20.0F, -50.0F, 30.0F);
         AbstractModelRenderer renderer = DisplayList.renderContext.createModel(model, 2048, 64, 64, 768);
         int modelsDrawn = 0;
         // Each frame draws rows 15 down to 0 with row + 1 models each, 136 per frame, at x
         // (column - row / 2) * spacing and depth spacing * (row + 1), for up to 500 frames.
         benchmark:
         for(int frame = 0; frame < 500; ++frame) {
            DisplayList.renderContext.GA(0);
            DisplayList.renderContext.ya();

            // draws a triangle of models, row by row, until the time limit is reached
            for(int row = 15; row >= 0; --row) {
               for(int column = 0; column <= row; ++column) {
                  ModelTransformHolder.modelTransform.setTranslation((int)((column - (float)row / 2.0F) * (float)BenchmarkLayout.spacing), 0, BenchmarkLayout.spacing * (1 + row));
                  ++modelsDrawn;
                  renderer.bindModelSprite(ModelTransformHolder.modelTransform, null, 0);

                  // Ends every loop once the elapsed time reaches timeLimit, since ~a <= ~b means
                  // a >= b; the check runs after each model.
                  if(~(SystemUtils.currentTime((byte)46) - startTime) <= ~(long)timeLimit) {
                     break benchmark;
                  }
               }
            }
         }
         if (check >= -23) {
            benchmarkFrameRate(-69, (byte)10, -100);
         }

         DisplayList.renderContext.flushBuffers();
         // An elapsed time of zero makes this division throw ArithmeticException, which the catch
         // below turns into -1.
         long rate = modelsDrawn * 1000 / (-startTime + SystemUtils.currentTime((byte)78));
         DisplayList.renderContext.GA(0);
         DisplayList.renderContext.ya();

         return (int)rate;
      } catch (Throwable e) {
         e.printStackTrace();
         return -1;
      }
   }

   public RenderBenchmark() {}
}
