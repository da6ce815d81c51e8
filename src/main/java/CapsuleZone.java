/**
 * Tests whether a point lies within radius of a line segment, that is, inside a capsule. The
 * segment runs from (startX, endX) to (endX2, endY).
 */
final class CapsuleZone extends Effect {

    boolean enabled = false;
    int endY;
    int endX;
    int endX2;
    int radius;
    int startX;

    final boolean containsPoint(int x, int y) {
    	if (!enabled)
    	    return false;
    	int deltaX = endX2 - startX;
    	int deltaY = endY - endX;
    	int totalDistanceSquared = deltaX * deltaX + deltaY * deltaY;
    	// This is the dot product of (point - start) with the segment, not normalised. At 0 or
    	// below, the start point is nearest; above the squared length, the end point is nearest.
    	int packedParameter = (x * deltaX + y * deltaY - (startX * deltaX + (endX * deltaY)));
    	if (packedParameter <= 0) {
    	    int differenceStartX = startX - x;
    	    int differenceStartY = endX - y;
    	    // A distance equal to the radius counts as outside. For a zero-length segment the dot
    	    // product is exactly 0, so this branch runs and the division below is never reached.
    	    if (differenceStartX * differenceStartX + differenceStartY * differenceStartY >= radius * radius)
    		return false;
    	    return true;
    	}
    	if (packedParameter > totalDistanceSquared) {
    	    int differenceEndX = endX2 - x;
    	    int differenceEndY = endY - y;
    	    if (differenceEndX * differenceEndX + differenceEndY * differenceEndY >= radius * radius)
    		return false;
    	    return true;
    	}
    	// 10-bit fixed-point fraction along the segment. With start (0,0), end (10,0) and point
    	// (5,2), the fraction is 5120/100 = 51, not the exact 512, because the shift is applied to
    	// the squared length's dot product; follow the formula as written when changing it.
    	packedParameter = (packedParameter << 10) / totalDistanceSquared;
    	int offsetX = packedParameter * deltaX >> 10;
    	int offsetY = packedParameter * deltaY >> 10;
    	int closestPointX = startX + offsetX - x;
    	int closestPointY = endX + offsetY - y;
    	if (closestPointX * closestPointX + closestPointY * closestPointY >= radius * radius)
    	    return false;
    	return true;
        }

    public CapsuleZone() {}
}
