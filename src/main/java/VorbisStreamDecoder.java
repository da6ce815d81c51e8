/*
 * Decodes one Ogg Vorbis logical stream into 16-bit samples for the mixer and also carries static
 * helpers for URL unescaping, cubic curve drawing and a reflective processor-count query.
 * decodePacket reads header packets until the third, then validates the channel count and builds
 * the DSP state, block, resampler and an AudioSampleQueue added to CacheLoader.mixer. Later
 * packets are synthesized to float PCM, converted to shorts, resampled to AudioConfig.sampleRate
 * and enqueued while playTime tracks the position. getPlayTime and getAvailableSamples read that
 * queue, and setPaused calls b() on the decoder objects and marks the queue's end pending.
 */
import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;
import jagtheora.vorbis.DSPState;
import jagtheora.vorbis.VorbisBlock;
import jagtheora.vorbis.VorbisComment;
import jagtheora.vorbis.VorbisInfo;

import java.lang.reflect.Method;

final class VorbisStreamDecoder extends OggStreamHandler {
   static BitBuffer bitBuffer = new BitBuffer(57, 0);
   static DataEntry[] dataEntries;
   static Class runtimeClass;
   static int decodePacketCalls;
   static int drawCurveCalls;
   static int playTimeCalls;
   static int availableSamplesCalls;
   static int processorQueryCalls;
   static int getOutputCalls;
   static int decodeUrlCalls;
   /**
    * Static fields initialize in text order, so this must stay above the array initializers that
    * read it or they would get length 0.
    */
   static int slotCount = 50;
   static int setPausedCalls;
   static int[] slotIds;
   static int[] slotTypes = new int[VorbisStreamDecoder.slotCount];
   static int[] slotX;
   static int[] slotY = new int[VorbisStreamDecoder.slotCount];
   static int[] slotLookup;
   static int[] slotValues = new int[VorbisStreamDecoder.slotCount];
   static int[] slotFlags;
   static short[][] shortTable;
   static String[] slotNames;
   private AudioSampleQueue output;
   private AudioResampler resampler;
   private double playTime;
   private DSPState dspState;
   /**
    * Frames taken from the DSP state so far; used to estimate playTime when no granule time is
    * known.
    */
   private int samplesDecoded;
   private VorbisBlock vorbisBlock;
   private VorbisComment vorbisComment;

   // Decodes %XX escapes and '+' in a URL-encoded string
   static final String decodeUrl(byte b, String s) {
      ++decodeUrlCalls;
      StringBuffer buffer = new StringBuffer();
      if(b != -34) {
         return null;
      }

      int length = s.length();
      for(int i = 0; i < length; ++i) {
         char c = s.charAt(i);
         // An escape needs two characters after the '%', so a short tail such as "%4" is copied
         // unchanged.
         if(c == '%' && i + 2 < length) {
            char high = s.charAt(i + 1);
            int highValue;
            if(high >= '0' && high <= '9') {
               highValue = high - '0';
            } else if(high >= 'a' && high <= 'f') {
               highValue = high - 'a' + 10;
            } else {
               // An invalid digit keeps the '%' and resumes at the next character, so "%zz" comes
               // out unchanged.
               if(high < 'A' || high > 'F') {
                  buffer.append('%');
                  continue;
               }

               highValue = high - 'A' + 10;
            }

            int shifted = highValue * 16;
            char low = s.charAt(i + 2);
            int value;
            if(low >= '0' && low <= '9') {
               value = shifted + (low - '0');
            } else if(low >= 'a' && low <= 'f') {
               value = shifted + (low - 'a' + 10);
            } else {
               if(low < 'A' || low > 'F') {
                  buffer.append('%');
                  continue;
               }

               value = shifted + (low - 'A' + 10);
            }

            // Skips both hex digits; a decoded 0 or a byte ModelLoader2.isPrintableChar rejects is
            // dropped.
            i += 2;
            if(value != 0 && ModelLoader2.isPrintableChar((byte)value, (byte)-120)) {
               buffer.append(AbstractModelRenderer.decodeCp1252((byte)value, -125));
            }
         } else if(c != '+') {
            buffer.append(c);
         } else {
            buffer.append(' ');
         }
      }

      return buffer.toString();
   }

   // Draws a cubic Bezier curve as 32 line segments in 12-bit fixed point
   static final void drawCubicCurve(int endX, int startX, int endY, int cp2Y, int cp2X, int cp1X, int flag, int cp1Y, int startY, int color) {
      // When both control points equal the endpoints the curve is straight and one segment from
      // start to end is drawn.
      if(cp1X == startX && startY == cp1Y && cp2X == endX && cp2Y == endY) {
         ParticleEmitter.fillTriangleSpans(startX, (byte)20, startY, color, endY, endX);
      } else {
         int lastX = startX;
         int lastY = startY;
         int startX3 = 3 * startX;
         int startY3 = startY * 3;
         int cp1X3 = 3 * cp1X;
         int cp1Y3 = cp1Y * 3;
         int cp2X3 = cp2X * 3;
         int cp2Y3 = 3 * cp2Y;
         // Power-basis coefficients: a = -P0 + 3P1 - 3P2 + P3, b = 3P0 - 6P1 + 3P2, c = 3P1 - 3P0,
         // so each point is P0 + a·t³ + b·t² + c·t.
         int ax = cp1X3 + endX - cp2X3 + -startX;
         int ay = -cp2Y3 + (endY + cp1Y3) - startY;
         int bx = startX3 + (-cp1X3 + cp2X3 + -cp1X3);
         int by = startY3 + -cp1Y3 + -cp1Y3 + cp2Y3;
         int cx = cp1X3 - startX3;
         int cy = cp1Y3 - startY3;

         // t is 12-bit fixed point with 4096 as 1.0; at t = 2048, t2 = 1024 and t3 = 512, and the
         // last step lands on the end point. ax * t3 must fit an int, bounding coefficients near
         // ±524,000.
         for(int t = 128; t <= 4096; t += 128) {
            int t2 = t * t >> 12;
            int t3 = t * t2 >> 12;
            int axt = ax * t3;
            int ayt = ay * t3;
            int bxt = bx * t2;
            int byt = t2 * by;
            int cxt = cx * t;
            int cyt = cy * t;
            int x = startX + (bxt + axt + cxt >> 12);
            int y = startY + (byt + ayt + cyt >> 12);
            ParticleEmitter.fillTriangleSpans(lastX, (byte)20, lastY, color, y, x);
            lastX = x;
            lastY = y;
         }
      }

      ++drawCurveCalls;
      // queryProcessorCount(true) never calls back here, so the two methods recurse at most one
      // level.
      if(flag <= 0) {
         queryProcessorCount(true);
      }

   }

   // Reads Runtime.availableProcessors() through reflection
   static final void queryProcessorCount(boolean z) {
      ++processorQueryCalls;

      try {
         // The Runtime class is looked up once and cached; any failure is swallowed and leaves
         // ReportedException.processorCount unchanged.
         Method method = (runtimeClass != null?runtimeClass:(runtimeClass = loadClass("java.lang.Runtime"))).getMethod("availableProcessors");
         if(method != null) {
            try {
               ReportedException.processorCount = (Integer)method.invoke(Runtime.getRuntime(), (Object[])null);
            } catch (Throwable e) {
               ;
            }
         }
      } catch (Exception e) {
         ;
      }

      if(!z) {
         drawCubicCurve(19, 20, -57, -9, -58, 93, 10, 56, 64, -47);
      }

   }

   public static void releaseStatics(int i) {
      slotFlags = null;
      slotNames = null;
      slotTypes = null;
      slotValues = null;
      if(i == 0) {
         slotY = null;
         slotX = null;
         bitBuffer = null;
         shortTable = (short[][])null;
         dataEntries = null;
         slotLookup = null;
         slotIds = null;
      }

   }

   static Class loadClass(String s) {
      try {
         return Class.forName(s);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   private VorbisInfo vorbisInfo = new VorbisInfo();

   static {
      slotIds = new int[slotCount];
      slotX = new int[slotCount];
      slotFlags = new int[slotCount];
      slotNames = new String[slotCount];
   }

   VorbisStreamDecoder(OggStreamState os) {
      super(os);
      this.vorbisComment = new VorbisComment();
   }

   @Override
   final void setPaused(boolean z) {
      ++setPausedCalls;
      if(this.vorbisBlock != null) {
         this.vorbisBlock.b();
      }

      if(this.dspState != null) {
         this.dspState.b();
      }

      if(!z) {
         this.setPaused(true);
      }

      this.vorbisComment.b();
      this.vorbisInfo.b();
      if(this.output != null) {
         this.output.setEndPending(1);
      }

   }

   @Override
   final void decodePacket(int i, OggPacket op) {
      if(i <= -87) {
         ++decodePacketCalls;
         // While the inherited extraCount is below 3 the packet goes to headerIn; a negative
         // result aborts with that code as the message.
         if(this.extraCount < 3) {
            int headerIn = this.vorbisInfo.headerIn(this.vorbisComment, op);
            if(headerIn < 0) {
               throw new IllegalStateException(String.valueOf(headerIn));
            }

            // On the third header the channel count must be 1 or 2; audio packets rely on the
            // objects built here, so they must follow all three headers.
            if(this.extraCount == 2) {
               if(this.vorbisInfo.channels > 2 || this.vorbisInfo.channels < 1) {
                  throw new RuntimeException(String.valueOf(this.vorbisInfo.channels));
               }

               this.dspState = new DSPState(this.vorbisInfo);
               this.vorbisBlock = new VorbisBlock(this.dspState);
               this.resampler = new AudioResampler(this.vorbisInfo.rate, AudioConfig.sampleRate);
               this.output = new AudioSampleQueue(this.vorbisInfo.channels);
               CacheLoader.mixer.add(this.output);
            }
         } else {
            // pcmOut is read even when synthesis fails, draining whatever PCM the DSP state still
            // holds.
            if(this.vorbisBlock.synthesis(op) == 0) {
               this.dspState.blockIn(this.vorbisBlock);
            }

            float[][] pcm = this.dspState.pcmOut(this.vorbisInfo.channels);
            this.playTime = this.dspState.granuleTime();
            // Without a granule time (-1) the position is estimated from frames already decoded:
            // 44,100 frames at 22,050 Hz gives 2.0 seconds.
            if(this.playTime == -1.0D) {
               this.playTime = (float)this.samplesDecoded / this.vorbisInfo.rate;
            }

            this.dspState.read(pcm[0].length);
            this.samplesDecoded += pcm[0].length;
            SampleBuffer sample = this.output.obtainSample(pcm[0].length, (byte)122, this.playTime);
            PcmConverter.toShortGrid(sample.samples, pcm, 19);

            for(int channel = 0; channel < this.vorbisInfo.channels; ++channel) {
               // Converts each channel from the stream rate to AudioConfig.sampleRate.
               sample.samples[channel] = this.resampler.resampleShorts(sample.samples[channel], 22709);
            }

            this.output.enqueue(sample, 100);
         }
      }

   }

   final int getAvailableSamples(int i) {
      ++availableSamplesCalls;
      int check = 0 % ((i - 31) / 56);
      if(this.output == null) {
         return 0;
      }

      return this.output.getQueuedCount(0);
   }

   /**
    * Uses the queue's remaining time unless the queue is missing or reports a negative value, then
    * steps back 256 output samples, about 0.0116 s at 22,050 Hz.
    */
   final double getPlayTime(int i) {
      if(i != 0) {
         return 0.5217345894366513;
      }

      ++playTimeCalls;
      double time = this.playTime;
      if(this.output != null) {
         time = this.output.getRemainingTime(false);
         if(time < 0.0D) {
            time = this.playTime;
         }
      }

      return time - 256.0F / AudioConfig.sampleRate;
   }

   final AudioSampleQueue getOutput(byte b) {
      if(b > -106) {
         shortTable = (short[][])null;
      }

      ++getOutputCalls;
      return this.output;
   }
}
