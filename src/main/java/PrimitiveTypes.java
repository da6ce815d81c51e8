/** Static state shared by the code that names PrimitiveTypes. */
final class PrimitiveTypes {
	static int triangles = 4;
}
