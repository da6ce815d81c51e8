/** An item that RecordCodec.sortByKey orders by its x offset. */
class OffsetEffect {
	int offsetX;
}
