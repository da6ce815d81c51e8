/** How a ground texture tints its vertices: colour blend towards grey, blend kind and brightness. */
final class Material {
	/** 0 none, 256 full grey; read as an unsigned byte. */
	byte colorBlend;
	/** 4 means the blend is not applied. */
	int blendType;
	/** Added to 256 to scale each channel; read as an unsigned byte. */
	byte brightness;

	Material(int colorBlend, int blendType, int brightness) {
		this.colorBlend = (byte) colorBlend;
		this.blendType = blendType;
		this.brightness = (byte) brightness;
	}
}
