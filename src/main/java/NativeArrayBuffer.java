/** A native-heap buffer of the native renderer holding an array (vertex data) of some element format. */
interface NativeArrayBuffer {
	/** Copies length bytes of data in; value is the element count they hold. */
	void upload(byte[] data, byte check, int length, int value);

	/** Address of the data in the native heap. */
	long getPointer(boolean check);

	int getFormat(byte check);

	int getStart(int check);
}
