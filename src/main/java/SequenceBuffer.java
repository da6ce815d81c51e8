/** Per animation layer scratch of LocDefinition model building: the sequence of each layer. */
final class SequenceBuffer {
	static ModelOpcodeDecoder[] sequences = new ModelOpcodeDecoder[16];

	private SequenceBuffer() {
	}
}
