/**
 * A component the client loads by class name when present (AlignMode.createDefaultInstance); the
 * class it names is not part of this client, so the lookup gives null.
 */
interface OptionalComponent {
}
