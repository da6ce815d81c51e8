/** A text shown in the language the player chose: one string per language (0 English, then the others); a missing translation falls back to English. */
final class AmountUnits {
    /** Loading-screen texts of the overlay stages (TimeSource.updateProgress appends the percent). */
    static AmountUnits standard = new AmountUnits("Loading - please wait. ");
    static AmountUnits extended = new AmountUnits("Loading - please wait. ");
    static AmountUnits UNITS_A = new AmountUnits("Examine");
    static AmountUnits UNITS_B = new AmountUnits("Use");
    static AmountUnits UNITS_C = new AmountUnits("Take");
    static AmountUnits UNITS_D = new AmountUnits("Version ");
    static AmountUnits missingTargetText = new AmountUnits("Nothing interesting happens: ");
    static AmountUnits DEFAULT = new AmountUnits("");
    static AmountUnits current = new AmountUnits("");
    static AmountUnits millions = new AmountUnits("M");
    static AmountUnits thousands = new AmountUnits("K");
    static AmountUnits amountUnits = new AmountUnits("Config version ");
    static AmountUnits selectionText = new AmountUnits(" -> ");
    static AmountUnits optionsText = new AmountUnits(" more options");
    static AmountUnits instance = new AmountUnits("");
    static AmountUnits positiveSuffix = new AmountUnits(" is ready.");
    static AmountUnits zeroSuffix = new AmountUnits(" is done.");
    static AmountUnits benchmarkText = new AmountUnits("Testing graphics performance...");
    static AmountUnits loadingText = new AmountUnits("Loading...");
    static AmountUnits menuTitleText = new AmountUnits("Choose Option");
    /** Floor triangle count of each blend-set tile shape (see TileShapeTables, the terrain builder's tables). */
    static int[] overlayCountsD = TileShapeTables.blendFloorCount;
    static int unitAmount;

    private final String[] texts;

    AmountUnits(String... texts) {
        this.texts = texts;
    }

    /** The text in language; English when there is none for it. */
    final String getText(int language, byte check) {
        if (language >= 0 && language < texts.length && texts[language] != null)
            return texts[language];
        return texts[0];
    }

    @Override
    public final String toString() {
        return texts[0];
    }

	/**
	 * Draws the render state (a model's ground shadow) onto the ground of plane at world (x, y); nothing happens without a ground for the plane. The last argument is not used.
	 */
	static final void applyRenderState(RenderState2 state, int plane, int x, int y, Object unused) {
		Sprite[] grounds = SpriteRegistry.sprites;
		if (state == null || grounds == null || plane < 0 || plane >= grounds.length || grounds[plane] == null) {
			return;
		}
		int height = grounds[plane].getHeight((byte) 19, y, x);
		grounds[plane].renderOverlay(state, x, height, y, 0, false);
	}
}
