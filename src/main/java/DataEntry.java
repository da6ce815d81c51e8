/**
 * One entry of VorbisStreamDecoder.dataEntries: an id and its data.
 */
final class DataEntry {
	int id;
	byte[] data;
}
