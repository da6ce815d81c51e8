/** Call counter of component option 8. */
final class ShapeFactory {
	static int optionEightCount;
}
