/** Static state shared by the code that names DrawingPool. */
final class DrawingPool {
	static Drawing[] drawings;
}
