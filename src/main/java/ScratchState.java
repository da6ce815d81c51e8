/**
 * The six texture ids of the cube map LoginTextureSource is building.
 */
final class ScratchState {
	static int[] scratchIds = new int[6];
}
