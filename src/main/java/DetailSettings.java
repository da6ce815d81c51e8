/** Detail level of the scene. */
final class DetailSettings {
    static int level = 3;
    static boolean lowDetail;

    static final void setLowDetail(boolean lowDetail) {
        DetailSettings.lowDetail = lowDetail;
        if (lowDetail)
            level = 0;
    }
}
