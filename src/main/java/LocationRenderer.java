final class LocationRenderer {

	static Class interface15Class;
	static float defaultScale = 1024.0F;
	static int renderCount;
	static short defaultHeight = 205;

	/**
	 * Lines use offsets 0 or 3 and length 4, so they fall on the edges of a 4-pixel cell.
	 */
	static final void drawLocation(RenderContext renderContext, int x, int yTop, int plane, byte offset, int tileX, int tileY, int yBottom, int y) {
		renderCount++;
		Interface15 location = (Interface15) SceneWalls.getWallAt(plane, tileX, tileY);
		if (location != null) {
			ObjectDefinition2 objectDef = AppState.objectDefinitions.getDefinition(location.getId(24123), false);
			int shape = location.getRotation(111) & 3;
			int type = location.getType(76);
			// ~v == 0 means v == -1. Without a map scene, the wall is drawn as lines.
			if (~objectDef.mapSceneId == 0) {
				int edge = yBottom;
				// Means interactionType > 0, which selects yTop over yBottom.
				if (~objectDef.interactionType < -1) {
					edge = yTop;
				}
				// Type 0 or 2. Shapes 0 to 3 pick the left, top, right or bottom edge.
				if (~type == -1 || type == 2) {
					if (shape != 0) {
						if (~shape == -2) {
							renderContext.drawHorizontalLine(4, 64, x, edge, y);
						} else if (~shape == -3) {
							renderContext.drawVerticalLine(3 + y, (byte) 113, x, edge, 4);
						} else if (~shape == -4) {
							renderContext.drawHorizontalLine(4, 73, x - -3, edge, y);
						}
					} else {
						renderContext.drawVerticalLine(y, (byte) 113, x, edge, 4);
					}
				}
				// Type 3 fills a single pixel at the corner chosen by shape.
				if (~type == -4) {
					if (shape != 0) {
						if (shape != 1) {
							if (shape == 2) {
								renderContext.fillRectangle(3 + x, false, 1, 1, y - -3, edge);
							} else if (~shape == -4) {
								renderContext.fillRectangle(3 + x, false, 1, 1, y, edge);
							}
						} else {
							renderContext.fillRectangle(x, false, 1, 1, y - -3, edge);
						}
					} else {
						renderContext.fillRectangle(x, false, 1, 1, y, edge);
					}
				}
				// Type 2 also draws a second edge, so it gets two lines.
				if (type == 2) {
					if (shape != 0) {
						if (shape != 1) {
							if (shape == 2) {
								renderContext.drawHorizontalLine(4, 70, 3 + x, edge, y);
							} else if (shape == 3) {
								renderContext.drawVerticalLine(y, (byte) 113, x, edge, 4);
							}
						} else {
							renderContext.drawVerticalLine(3 + y, (byte) 113, x, edge, 4);
						}
					} else {
						renderContext.drawHorizontalLine(4, 74, x, edge, y);
					}
				}
			} else {
				MapSceneRenderer.drawMapScene(y, x, -19857, renderContext, shape, objectDef);
			}
		}
		// The class object is looked up once and then cached.
		Interface15 secondLocation = (Interface15) SceneInteractives.getInteractiveAt(plane, tileX, tileY, interface15Class != null ? interface15Class : (interface15Class = loadClass("Interface15")));
		int shape = 12 % ((11 - offset) / 61);
		if (secondLocation != null) {
			ObjectDefinition2 objectDef = AppState.objectDefinitions.getDefinition(secondLocation.getId(24123), false);
			int shapeIndex = secondLocation.getRotation(91) & 3;
			int type = secondLocation.getType(73);
			if (~objectDef.mapSceneId != 0) {
				MapSceneRenderer.drawMapScene(y, x, -19857, renderContext, shapeIndex, objectDef);
			} else if (type == 9) {
				int color = -1118482;
				if (objectDef.interactionType > 0) {
					color = -1179648;
				}
				// Rotations 1 and 3 draw one diagonal, and 0 and 2 draw the other.
				if (~shapeIndex != -1 && ~shapeIndex != -3) {
					renderContext.drawLine(3 + x, 3 + y, x, color, y, (byte) -128);
				} else {
					renderContext.drawLine(x, y - -3, 3 + x, color, y, (byte) -126);
				}
			}
		}
		Interface15 thirdLocation = (Interface15) SceneGroundObjects.getGroundObjectAt(plane, tileX, tileY);
		if (thirdLocation != null) {
			ObjectDefinition2 objectDef = AppState.objectDefinitions.getDefinition(thirdLocation.getId(24123), false);
			int shapeIndex = thirdLocation.getRotation(-81) & 3;
			if (objectDef.mapSceneId != -1) {
				MapSceneRenderer.drawMapScene(y, x, -19857, renderContext, shapeIndex, objectDef);
			}
		}
	}

	/**
	 * The checked exception becomes an error, so callers do not have to declare it.
	 */
	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
