package unnamed;

/**
 * Draws the first frame of its starter's owner.
 */
final class DelayedRunnable implements Runnable {
	private final DelayedStarter starter;

	DelayedRunnable(DelayedStarter starter) {
		this.starter = starter;
	}

	@Override
	public void run() {
		// The owner is read through the starter each time, so this draws for whatever owner the
		// starter holds when it runs.
		starter.owner.drawFirstFrame();
	}
}
