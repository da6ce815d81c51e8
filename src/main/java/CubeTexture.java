/** A cube texture of a hardware toolkit: six square faces. */
interface CubeTexture extends TextureHandle {
}
