/**
 * What a loading step loads from (LoadingStep.setSource): how far it is, in percent (100 when
 * done), and its status.
 */
interface ProgressSource {
	SceneRenderer getStatus(byte check);

	int getProgress(byte check);
}
