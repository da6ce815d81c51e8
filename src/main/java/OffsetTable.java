import java.util.Random;

/**
 * An actor's render-animation definition: the animations it stands, walks, runs, crawls and turns
 * with, its idle variants, the offsets of its worn models, and how it tilts on slopes. Every
 * animation is -1 (none) until set. The layout of the render-animation files is not in the first
 * commit, so ArgChecks hands out definitions with these defaults.
 */
final class OffsetTable {
	/** The region file tables (see the region tables entry of names.log): "um" file data. */
	static byte[][] auxData;
	static int[] values;
	private static final Random RANDOM = new Random();

	int walkAnimation = -1;
	int walkBackAnimation = -1;
	int walkLeftAnimation = -1;
	int walkRightAnimation = -1;
	int runAnimation = -1;
	int runBackAnimation = -1;
	int runLeftAnimation = -1;
	int runRightAnimation = -1;
	int crawlAnimation = -1;
	int crawlBackAnimation = -1;
	int crawlLeftAnimation = -1;
	int crawlRightAnimation = -1;
	int turnLeftAnimation = -1;
	int turnRightAnimation = -1;
	int walkTurnLeftAnimation = -1;
	int walkTurnRightAnimation = -1;
	int runTurnLeftAnimation = -1;
	int runTurnRightAnimation = -1;
	int crawlTurnLeftAnimation = -1;
	int crawlTurnRightAnimation = -1;
	/** The idle animations and their chances (weights), null when there are none. */
	int[] idleAnimations;
	int[] idleWeights;
	/** Per worn slot: x, y, z offset and x, z, y rotation (in 1/2048 turns), or null. */
	int[][] slotOffsets;
	int[][] extraSlotOffsets;
	/** Animations that may replace the movement animation; null allows none. */
	int[] allowedAnimations;
	boolean castsShadow = true;
	int footprintWidth;
	int footprintLength;
	int maxPitch;
	int maxRoll;
	int pitchSpeed;
	int rollSpeed;
	int iconSetId = -1;
	int rasterizerSetId = -1;

	OffsetTable() {
	}

	/** True when animation is one of the idle animations. */
	final boolean hasIdleAnimation(int animation, int check) {
		return contains(idleAnimations, animation);
	}

	/** One idle animation picked at random by weight, or -1 when there are none. */
	final int pickIdleAnimation(byte check) {
		if (idleAnimations == null || idleAnimations.length == 0) {
			return -1;
		}
		int total = 0;
		for (int i = 0; i < idleAnimations.length; i++) {
			total += idleWeights != null ? idleWeights[i] : 1;
		}
		if (total <= 0) {
			return idleAnimations[0];
		}
		int pick = RANDOM.nextInt(total);
		for (int i = 0; i < idleAnimations.length; i++) {
			pick -= idleWeights != null ? idleWeights[i] : 1;
			if (pick < 0) {
				return idleAnimations[i];
			}
		}
		return idleAnimations[idleAnimations.length - 1];
	}

	/** True when animation may replace the movement animation. */
	final boolean allowsAnimation(int animation, int check) {
		return contains(allowedAnimations, animation);
	}

	/** True when animations (null holds none) holds animation. */
	private static boolean contains(int[] animations, int animation) {
		if (animations != null) {
			for (int value : animations) {
				if (value == animation) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * One transform per worn slot with offsets (null for the others): rotated about x, y and z
	 * (the rotations times 8, in 16384 units a turn), then moved by the offset; null without
	 * offsets.
	 */
	final ModelTransform[] createTransforms(byte check, RenderContext context) {
		if (slotOffsets == null) {
			return null;
		}
		ModelTransform[] transforms = new ModelTransform[slotOffsets.length];
		for (int slot = 0; slot < slotOffsets.length; slot++) {
			int[] row = slotOffsets[slot];
			if (row == null) {
				continue;
			}
			ModelTransform transform = context.createTransform();
			transform.setIdentity();
			if (row[3] != 0) {
				transform.rotateX(row[3] << 3);
			}
			if (row[5] != 0) {
				transform.rotateY(row[5] << 3);
			}
			if (row[4] != 0) {
				transform.rotateZ(row[4] << 3);
			}
			transform.translate(row[0], row[1], row[2]);
			transforms[slot] = transform;
		}
		return transforms;
	}
}
