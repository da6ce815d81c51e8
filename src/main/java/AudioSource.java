/** A source of sounds handed to the music player when it starts. */
abstract class AudioSource {
}
