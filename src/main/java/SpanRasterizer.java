/**
 * Fills a polygon, given as flat x,y point pairs, one scanline at a time. addEdges turns
 * consecutive points into top-to-bottom edges, and initScanline sorts them by top y and starts the
 * first row. advanceScanline then walks the rows, activating, retiring and x-sorting edges, so
 * that consecutive pairs of active edges give spans (even-odd fill). drawEdgeSpans runs that
 * sequence, can clip each span to a per-row window, and passes the spans to the toolkit's U call.
 * All state is held in shared statics, so one polygon is handled at a time.
 */
final class SpanRasterizer {
   private static int activeIndex;
   private static int edgeCount;
   private static int spanStartX;
   private static int spanEndX;
   private static int nextEdgeIndex;
   private static int activeStart;
   private static int currentY;
   /**
    * Holds four ints per edge, so edgeCount counts ints, not edges. Once an edge is active, slot 0
    * holds its x in 16.16 fixed point and slot 2 its slope.
    */
   private static int[] edgeData;

   // Edges are stored as four ints (x0, y0, x1, y1); sorts them by y0.
   private static final void sortEdges(int start, int end) {
      // Quicksort that uses the first edge as pivot; end is exclusive, and nothing happens unless
      // there are at least two edges.
      if(end > start + 4) {
         int pivot = start;
         int pivotX0 = edgeData[start];
         int pivotY0 = edgeData[start + 1];
         int pivotX1 = edgeData[start + 2];
         int pivotY1 = edgeData[start + 3];

         for(int index = start + 4; index < end; index += 4) {
            int y0 = edgeData[index + 1];
            if(y0 < pivotY0) {
               edgeData[pivot] = edgeData[index];
               edgeData[pivot + 1] = y0;
               edgeData[pivot + 2] = edgeData[index + 2];
               edgeData[pivot + 3] = edgeData[index + 3];
               pivot += 4;
               edgeData[index] = edgeData[pivot];
               edgeData[index + 1] = edgeData[pivot + 1];
               edgeData[index + 2] = edgeData[pivot + 2];
               edgeData[index + 3] = edgeData[pivot + 3];
            }
         }

         edgeData[pivot] = pivotX0;
         edgeData[pivot + 1] = pivotY0;
         edgeData[pivot + 2] = pivotX1;
         edgeData[pivot + 3] = pivotY1;
         sortEdges(start, pivot);
         sortEdges(pivot + 4, end);
      }

   }

   private static final void clearEdges() {
      edgeCount = 0;
   }

   public static void releaseEdgeData() {
      edgeData = null;
   }

   private static final void drawEdgeSpans(RenderContext toolkit, int[] points, int offset, int length, int color, int[] clipOffsets, int[] clipWidths) {
      int[] bounds = new int[4];
      toolkit.K(bounds);
      // bounds[1] serves as the first row, bounds[3] as the stop row and bounds[0] as the x origin
      // of the clip windows; clipOffsets needs one entry per row between them.
      if(clipOffsets != null && bounds[3] - bounds[1] != clipOffsets.length) {
         throw new IllegalStateException();
      } else {
         clearEdges();
         addEdges(points, offset, length);
         initScanline(bounds[1]);

         while(advanceScanline(bounds[3])) {
            int startX = spanStartX;
            int endX = spanEndX;
            int y = currentY;
            if(clipOffsets != null) {
               int row = y - bounds[1];
               // The span is cut to [bounds[0] + offset, bounds[0] + offset + width). With a zero
               // origin, a span of 10..50 with offset 20 and width 10 becomes 20..30; spans left
               // empty are skipped.
               if(startX < clipOffsets[row] + bounds[0]) {
                  startX = clipOffsets[row] + bounds[0];
               }

               if(endX > clipOffsets[row] + clipWidths[row] + bounds[0]) {
                  endX = clipOffsets[row] + clipWidths[row] + bounds[0];
               }

               if(endX - startX <= 0) {
                  continue;
               }
            }

            toolkit.U(startX, y, endX - startX, color, 1);
         }

      }
   }

   static final void drawSpans(RenderContext toolkit, int[] points, int color, int[] clipOffsets, int[] clipWidths) {
      drawEdgeSpans(toolkit, points, 0, points.length, color, clipOffsets, clipWidths);
   }

   private static final void initScanline(int top) {
      if(edgeCount <= 0) {
         activeIndex = 0;
         nextEdgeIndex = 0;
         activeStart = 0;
         // With no edges, the first advanceScanline step reaches Integer.MAX_VALUE, which is at
         // least any bottom, so it stops at once.
         currentY = 2147483646;
      } else {
         sortEdges(0, edgeCount);
         int startY = edgeData[1];
         if(startY < top) {
            startY = top;
         }

         int index;
         for(index = 0; index < edgeCount; index += 4) {
            int y0 = edgeData[index + 1];
            if(startY < y0) {
               break;
            }

            int x0 = edgeData[index];
            // 16.16 fixed-point slope, x advanced to the first scanline
            int slope = (edgeData[index + 2] - x0 << 16) / (edgeData[index + 3] - y0);
            edgeData[index] = (x0 << 16) + 32768 + (startY - y0) * slope;
            edgeData[index + 2] = slope;
         }

         activeStart = 0;
         nextEdgeIndex = index;
         // Setting activeIndex equal to nextEdgeIndex makes the next advanceScanline start a new
         // row; currentY sits one above startY because that step increments first.
         activeIndex = index;
         currentY = startY - 1;
      }
   }

   private static final void addEdges(int[] points, int offset, int length) {
      // Each point adds at most one edge of four ints, so 2 * length more ints always suffice;
      // existing edges are copied into the larger buffer.
      int required = edgeCount + (length << 1);
      if(edgeData == null || edgeData.length < required) {
         int[] grown = new int[required];

         for(int index = 0; index < edgeCount; ++index) {
            grown[index] = edgeData[index];
         }

         edgeData = grown;
      }

      int end = length + offset;

      // previous starts at the last point, which closes the polygon. Horizontal edges (equal y)
      // are dropped, and the others are stored with the smaller y first.
      for(int previous = end - 2; offset < end; offset += 2) {
         int previousY = points[previous + 1];
         int pointY = points[offset + 1];
         if(previousY < pointY) {
            edgeData[edgeCount++] = points[previous];
            edgeData[edgeCount++] = previousY;
            edgeData[edgeCount++] = points[offset];
            edgeData[edgeCount++] = pointY;
         } else if(pointY < previousY) {
            edgeData[edgeCount++] = points[offset];
            edgeData[edgeCount++] = pointY;
            edgeData[edgeCount++] = points[previous];
            edgeData[edgeCount++] = previousY;
         }

         previous = offset;
      }

   }

   static final void drawSpansSimple(RenderContext toolkit, int[] points, int color) {
      drawEdgeSpans(toolkit, points, 0, points.length, color, null, null);
   }

   private static final boolean advanceScanline(int bottom) {
      int next = nextEdgeIndex;
      int active = activeIndex;

      // The loop body runs only after every pair on the current row has been emitted; it moves to
      // the next row and restarts at activeStart.
      for(int y = currentY; active >= next; active = activeStart) {
         ++y;
         currentY = y;
         if(y >= bottom) {
            return false;
         }

         int firstActive = activeStart;

         int index;
         int x0;
         int slope;
         while(next < edgeCount) {
            int y0 = edgeData[next + 1];
            if(y < y0) {
               break;
            }

            x0 = edgeData[next];
            slope = (edgeData[next + 2] - x0 << 16) / (edgeData[next + 3] - y0);
            edgeData[next] = (x0 << 16) + 32768;
            edgeData[next + 2] = slope;
            next += 4;
         }

         // move edges that ended above this scanline out of the active range
         for(index = firstActive; index < next; index += 4) {
            int y1 = edgeData[index + 3];
            if(y >= y1) {
               // The finished edge's slot takes the edge at firstActive, and advancing firstActive
               // then drops that slot, so the finished edge is discarded.
               edgeData[index] = edgeData[firstActive];
               edgeData[index + 1] = edgeData[firstActive + 1];
               edgeData[index + 2] = edgeData[firstActive + 2];
               edgeData[index + 3] = edgeData[firstActive + 3];
               firstActive += 4;
            }
         }

         if(firstActive == edgeCount) {
            edgeCount = 0;
            return false;
         }

         sortActiveEdges(firstActive, next);
         activeStart = firstActive;
         nextEdgeIndex = next;
      }

      // Consecutive active edges pair into a span, and each edge is stepped by its slope ready for
      // the next row.
      spanStartX = edgeData[active] >> 16;
      spanEndX = edgeData[active + 4] >> 16;
      edgeData[active] += edgeData[active + 2];
      edgeData[active + 4] += edgeData[active + 6];
      activeIndex = active + 8;
      return true;
   }

   // Bubble sort of the active edges by their current x.
   private static final void sortActiveEdges(int start, int end) {
      // Each pass bubbles the largest x to the end and shrinks the range by one edge, stopping
      // early after a pass with no swaps. y0 is not swapped because it is not read once an edge is
      // active.
      for(; end >= start + 8; end -= 4) {
         boolean sorted = true;

         for(int index = start + 4; index < end; index += 4) {
            int previousX = edgeData[index - 4];
            int x = edgeData[index];
            if(previousX > x) {
               sorted = false;
               edgeData[index - 4] = x;
               edgeData[index] = previousX;
               x = edgeData[index - 2];
               edgeData[index - 2] = edgeData[index + 2];
               edgeData[index + 2] = x;
               x = edgeData[index - 1];
               edgeData[index - 1] = edgeData[index + 3];
               edgeData[index + 3] = x;
            }
         }

         if(sorted) {
            break;
         }
      }

   }
}
