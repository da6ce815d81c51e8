/** A shared registry object LocDefinition keeps (dropped by LocDefinition.clearStatics). */
final class SharedRegistry {
}
