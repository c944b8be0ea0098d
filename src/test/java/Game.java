import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the SpaceBall MIDlet on MicroEmulator's headless device, in this JVM, and
 * presses keys on the screen on show the way the device does.
 */
class Game {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	static final int GAME_B = '3', GAME_C = '7';

	final SpaceBall sb;

	private Game(SpaceBall sb) {
		this.sb = sb;
	}

	/** Starts the MIDlet as its host does and waits for the title screen. */
	static Game start() throws Exception {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] {"--usesystemclassloader", "SpaceBall"});
		return new Game(waitFor(() -> (SpaceBall) MIDletBridge.getCurrentMIDlet(), 5000));
	}

	Displayable current() {
		return Display.getDisplay(sb).getCurrent();
	}

	/** Waits until the screen on show is a cls whose input is open, and returns it. */
	<T> T screen(Class<T> cls) throws Exception {
		return waitFor(() -> {
			Displayable d = current();
			return cls.isInstance(d) && flag(d, "keyTurn") ? cls.cast(d) : null;
		}, 8000);
	}

	/** Presses a key on the screen on show, once it accepts keys. */
	void press(int keyCode) throws Exception {
		Displayable d = waitFor(() -> {
			Displayable c = current();
			return c != null && flag(c, "keyTurn") ? c : null;
		}, 8000);
		Method m = d.getClass().getDeclaredMethod("keyPressed", int.class);
		m.setAccessible(true);
		m.invoke(d, keyCode);
	}

	/** The main menu once the title is over and it takes keys. */
	SpaceBallMain menu() throws Exception {
		return waitFor(() -> {
			SpaceBallMain m = screen(SpaceBallMain.class);
			return m.menuStatus > 0 ? m : null;
		}, 8000);
	}

	/** A game whose READY is over, so the snake moves and takes keys. */
	SpaceBallPlay playing() throws Exception {
		return waitFor(() -> {
			SpaceBallPlay p = screen(SpaceBallPlay.class);
			return p.gameStart == 0 ? p : null;
		}, 10000);
	}

	static boolean flag(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.getBoolean(o);
	}

	/** Polls until the supplier gives a value other than null or false. */
	static <T> T waitFor(Callable<T> what, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			T t = null;
			try {
				t = what.call();
			} catch (RuntimeException e) {
				// the screen changed under the call; look again
			}
			if (t != null && !Boolean.FALSE.equals(t)) return t;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}
}
