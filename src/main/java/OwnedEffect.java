/** The owner a RecordCodec is made for. */
class OwnedEffect {
}
