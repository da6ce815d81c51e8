/** Where a ValueHolder's value came from; kept with the holder so its owner can recognise it. */
interface HolderSource {
}
