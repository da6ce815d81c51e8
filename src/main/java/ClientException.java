/** Shared figures of several packets and scratch ids: the memory class reported at start, the focus packets sent, the camera's z drift and six texture ids. */
final class ClientException {
	/** Incoming packet type 120. */
	static BitBuffer bitBuffer = new BitBuffer(120, -2);
	/** Megabytes the JVM may use, as reported in PlatformStats. */
	static int memoryLimit = (int) (Runtime.getRuntime().maxMemory() / 1048576L);
	static int focusPacketCount;
	static int driftZ;
	static int[] textureIds = new int[6];
}
