/**
 * A point light a renderer places in the scene (RenderContext.createLight, setLights): position,
 * radius of reach, colour and intensity. The pure-Java renderer makes none. The arguments of the
 * getters are checks their callers pass; they are ignored.
 */
class SceneLight {
    int x;
    int y;
    int z;
    int radius;
    int colour;
    float intensity;

    SceneLight(int x, int y, int z, int radius, int colour, float intensity) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.colour = colour;
        this.intensity = intensity;
    }

    final int getX(boolean check) {
        return x;
    }

    final int getY(int check) {
        return y;
    }

    final int getZ(int check) {
        return z;
    }

    final int getRadius(byte check) {
        return radius;
    }

    final int getColor(int check) {
        return colour;
    }

    final float getIntensity(boolean check) {
        return intensity;
    }

    /** Sets the intensity (a shader effect fades the light with it); check is ignored. */
    final void applyValue(byte check, float value) {
        intensity = value;
    }

    /**
     * Places the light at ground position (x, z) and height y: x and z lie on the ground, y is the
     * light's height. The scene loader (SceneRegion.readTiles) reads a light's position relative
     * to its chunk and then places it in the scene.
     */
    final void setPacked(int z, boolean check, int y, int x) {
        this.z = z;
        this.y = y;
        this.x = x;
    }
}
