package rainbow.ui;

/**
 * run() calls handleInput with empty input and KEY_EVENT_SEARCH on whichever thread invokes it.
 */
class KeyboardThread extends Thread {
	final FrameLayoutKeyboard keyboard;
	KeyboardThread(FrameLayoutKeyboard keyboard) {
		this.keyboard = keyboard;
	}
	@Override
	public void run() {
		keyboard.handleInput("", FrameLayoutKeyboard.KEY_EVENT_SEARCH);
	}
}
