/** An effect subscribed to the render subscription list; it can be switched on and off. */
class ActiveEffect extends Effect {
	boolean active;

	void setActive(boolean active) {
		this.active = active;
	}
}
