import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The walking route (part J): ArchiveIndex.findPath as PathFinder.findPath calls it for the local
 * player (a mover of size 1, PathFinder's breadth-first search), over a collision map whose flags
 * are set by the writers the region load uses (SceneTileBuffer: clearBlockedFlag for loaded tiles,
 * addFlagRange for locations, addWallFlags for walls; the route layer, as for locations whose
 * definition clears blocksSolid).
 */
public class PathFinderTest {
	SceneTileBuffer map;
	int[] routeX = new int[25], routeY = new int[25];

	@Before
	public void openMap() {
		map = CollisionMapFactory.create(104, 104, true);
		for (int x = 1; x < 99; x++) {
			for (int y = 1; y < 99; y++) {
				map.clearBlockedFlag(x, y, true);
			}
		}
	}

	/** Waypoint count of the route from (startX, startY) to the tile (destX, destY); -1 when there is none. */
	int route(int startX, int startY, int destX, int destY, boolean allowNearest) {
		return ArchiveIndex.findPath(2, map, 1, startX, 1, 1, routeY, startY, destY, -4, destX, 0, allowNearest, routeX, 0);
	}

	/** Steps of the search from the start to (x, y) (its grid is centred on the start). */
	static int steps(int startX, int startY, int x, int y) {
		return PathCosts.distances[x - startX + 64][y - startY + 64];
	}

	@Test
	public void findsTheShortestRouteOverOpenTiles() {
		int count = route(10, 10, 16, 12, false);
		assertTrue(count > 0);
		assertEquals(16, routeX[count - 1]);
		assertEquals(12, routeY[count - 1]);
		assertEquals(6, steps(10, 10, 16, 12)); // diagonal steps count one each
		// The waypoints are the turns: straight east (the first way the search tries), then diagonally.
		assertEquals(2, count);
		assertEquals(14, routeX[0]);
		assertEquals(10, routeY[0]);
		assertEquals(0, route(10, 10, 10, 10, false)); // already there
	}

	@Test
	public void aBlockedTargetHasNoRouteButTheNearestTileWhenAllowed() {
		map.addFlagRange((byte) -36, 1, false, 20, 10, 1, true); // a location on the route layer
		assertEquals(-1, route(10, 10, 20, 10, false));
		int count = route(10, 10, 20, 10, true);
		assertTrue(count > 0);
		assertEquals(19, routeX[count - 1]);
		assertEquals(10, routeY[count - 1]);
		// Tiles outside the loaded map (the "no map" flag) block too.
		map.setBlockedFlag(30, -105, 30); // the seed renderLandscape passes
		assertEquals(-1, route(25, 25, 30, 30, false));
		// A location on the base layer only does not block the route.
		map.addFlagRange((byte) -36, 1, false, 40, 40, 1, false);
		assertTrue(route(35, 40, 40, 40, false) > 0);
	}

	@Test
	public void goesAroundAWall() {
		// West walls of the tiles x 20, y 5 to 15: no crossing between x 19 and 20 there.
		for (int y = 5; y <= 15; y++) {
			map.addWallFlags((byte) -77, true, 0, y, 20, false, 0);
		}
		int count = route(15, 10, 25, 10, false);
		assertTrue(count > 0);
		assertEquals(25, routeX[count - 1]);
		assertTrue(steps(15, 10, 25, 10) > 10);
		boolean around = false;
		for (int i = 0; i < count; i++) {
			around |= routeY[i] <= 4 || routeY[i] >= 16;
		}
		assertTrue(around);
		// Without the wall the way is straight.
		openMap();
		route(15, 10, 25, 10, false);
		assertEquals(10, steps(15, 10, 25, 10));
	}
}
