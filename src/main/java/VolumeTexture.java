/** A 3D (volume) texture of a hardware toolkit. */
interface VolumeTexture extends TextureHandle {
}
