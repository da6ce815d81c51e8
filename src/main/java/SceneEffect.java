/**
 * A queued draw job (BrowserLauncher keeps them sorted by their object's depth): the object it
 * draws and its parts; a job is active until it is done and released.
 */
class SceneEffect extends Effect {
	RenderObject object;
	EffectPart[] parts;
	boolean active = true;

	SceneEffect() {
	}

	/** done true ends the job (it is no longer active). */
	final void setActive(boolean done) {
		active = !done;
	}
}
