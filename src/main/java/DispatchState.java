/** Whether queued menu rows are held back (TaskDispatcher.submitTask adds none while set). */
final class DispatchState {
	static boolean suspended;
}
