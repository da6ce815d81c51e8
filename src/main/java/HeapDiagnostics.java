/** Static state shared by the code that names HeapDiagnostics. */
final class HeapDiagnostics {
	static Object bean;
}
