/** Overhead labels collected this frame (LabelState.labelCount are used), drawn after every bar and icon. */
final class LabelBuffer {
	static int maxLabels = 50;
	static int[] labelHalfWidths = new int[50];
	static int[] labelX = new int[50];
	static int[] labelY = new int[50];
	static int[] labelColorTypes = new int[50];
	static int[] labelStyles = new int[50];
	static int[] labelValues = new int[50];
	static String[] labelTexts = new String[50];
}
