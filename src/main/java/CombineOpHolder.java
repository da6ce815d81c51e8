/** The Direct3D texture stage alpha operation of the water shader state: D3DTOP_SELECTARG1 (take the texture's alpha). */
final class CombineOpHolder {
	static int blendOp = 2;
}
