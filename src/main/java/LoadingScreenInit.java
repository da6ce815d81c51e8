/** Makes the loading screen (ResourceLoader.loadingScreen). */
final class LoadingScreenInit {
	private LoadingScreenInit() {
	}

	static final void init(int check) {
		ResourceLoader.loadingScreen = new LoadingScreen();
	}
}
