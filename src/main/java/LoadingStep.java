/** One step of the loading bar: its source and its weight. */
final class LoadingStep {
    /**
     * Weights are one for each library step and for huffman and details, two for the first archive
     * step, and five for each later archive step; over the 27 steps they sum to 96.
     */
    static LoadingStep jaclibStep = new LoadingStep(1);
    static LoadingStep firstArchiveStep = new LoadingStep(2);
    static LoadingStep jagglStep = new LoadingStep(1);
    static LoadingStep jagdxStep = new LoadingStep(1);
    static LoadingStep jagmiscStep = new LoadingStep(1);
    static LoadingStep sw3dStep = new LoadingStep(1);
    static LoadingStep hw3dStep = new LoadingStep(1);
    static LoadingStep jagtheoraStep = new LoadingStep(1);
    /**
     * Archive steps two to eighteen share weight 5, so together they make 85 of the 96.
     */
    static LoadingStep secondArchiveStep = new LoadingStep(5);
    static LoadingStep thirdArchiveStep = new LoadingStep(5);
    static LoadingStep fourthArchiveStep = new LoadingStep(5);
    static LoadingStep fifthArchiveStep = new LoadingStep(5);
    static LoadingStep sixthArchiveStep = new LoadingStep(5);
    static LoadingStep seventhArchiveStep = new LoadingStep(5);
    static LoadingStep eighthArchiveStep = new LoadingStep(5);
    static LoadingStep ninthArchiveStep = new LoadingStep(5);
    static LoadingStep tenthArchiveStep = new LoadingStep(5);
    static LoadingStep eleventhArchiveStep = new LoadingStep(5);
    static LoadingStep twelfthArchiveStep = new LoadingStep(5);
    static LoadingStep thirteenthArchiveStep = new LoadingStep(5);
    static LoadingStep fourteenthArchiveStep = new LoadingStep(5);
    static LoadingStep fifteenthArchiveStep = new LoadingStep(5);
    /**
     * huffmanStep sits between the fifteenth and sixteenth archive steps, and getAll keeps that
     * place.
     */
    static LoadingStep huffmanStep = new LoadingStep(1);
    static LoadingStep sixteenthArchiveStep = new LoadingStep(5);
    static LoadingStep seventeenthArchiveStep = new LoadingStep(5);
    static LoadingStep eighteenthArchiveStep = new LoadingStep(5);
    static LoadingStep detailsStep = new LoadingStep(1);

    private final int weight;
    /**
     * Null until setSource is called, and getSource returns it as it stands.
     */
    private ProgressSource source;

    LoadingStep(int weight) {
        this.weight = weight;
    }

    /** Every step, in loading order. */
    static final LoadingStep[] getAll(byte check) {
        // Builds a fresh 27-entry array on each call from whatever the static fields hold at that
        // moment, in the order they are declared; check is not used.
        return new LoadingStep[] { jaclibStep, firstArchiveStep, jagglStep, jagdxStep, jagmiscStep, sw3dStep, hw3dStep,
                jagtheoraStep, secondArchiveStep, thirdArchiveStep, fourthArchiveStep, fifthArchiveStep, sixthArchiveStep,
                seventhArchiveStep, eighthArchiveStep, ninthArchiveStep, tenthArchiveStep, eleventhArchiveStep,
                twelfthArchiveStep, thirteenthArchiveStep, fourteenthArchiveStep, fifteenthArchiveStep, huffmanStep,
                sixteenthArchiveStep, seventeenthArchiveStep, eighteenthArchiveStep, detailsStep };
    }

    /**
     * A later call replaces the earlier source; check is not used.
     */
    final void setSource(ProgressSource source, byte check) {
        this.source = source;
    }

    final ProgressSource getSource(int check) {
        return source;
    }

    /**
     * Fixed by the constructor; the check is not used.
     */
    final int getWeight(byte check) {
        return weight;
    }
}
