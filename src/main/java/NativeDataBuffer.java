/** A native-heap buffer of the native renderer holding raw data (index data). */
interface NativeDataBuffer {
	int getParameter(int check);

	void write(int offset, int check, byte[] data, int length);

	int getOffset(int check);

	long getAddress(byte check);
}
