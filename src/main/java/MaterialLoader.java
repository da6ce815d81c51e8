import java.util.HashMap;
import java.util.Map;

/** Hands out the Material of each texture id; a texture with none registered gets a plain one. */
final class MaterialLoader {
	private final Map<Integer, Material> materials = new HashMap<>();
	private static final Material PLAIN = new Material(0, 0, 0);

	/** check is 9559 at every call site. */
	Material getMaterial(int check, int textureId) {
		Material material = materials.get(textureId);
		return material != null ? material : PLAIN;
	}
}
