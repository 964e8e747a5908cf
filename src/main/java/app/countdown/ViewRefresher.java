/*
 * Runnable that runs CountdownView.tick for its owner, so a tick can be posted or scheduled.
 */
package app.countdown;

public final class ViewRefresher implements Runnable {
	public final CountdownView owner;

	public ViewRefresher(CountdownView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		CountdownView.tick(owner);
	}
}
