import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: starts the SpaceBall MIDlet on MicroEmulator's headless device, in this JVM, and
 * presses keys on the screen on show the way the device does. A later start in the same JVM goes
 * through the same emulator, as its launcher does, so the record stores are kept.
 */
public class Game {
	/**
	 * Arrow and fire keys use negative key codes; digit keys use their character codes.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	static final int GAME_B = '3', GAME_C = '7';

	/** The MIDlet itself, noting the tunes it asks for. */
	public static class Spy extends SpaceBall {
		/**
		 * A Vector, because the MIDlet's threads add tunes while a test thread reads the list.
		 */
		final List<Integer> played = new Vector<Integer>();

		public void playSound(int num) {
			played.add(num);
			super.playSound(num);
		}
	}

	private static Common emulator;
	final Spy sb;

	private Game(Spy sb) {
		this.sb = sb;
	}

	/** Starts the MIDlet as its host does and waits for it. */
	static Game start() throws Exception {
		// Remembered so the wait below cannot return a MIDlet left from an earlier start.
		Object before = MIDletBridge.getCurrentMIDlet();
		if (emulator == null) {
			// Set before the emulator starts, so AWT opens no window.
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--usesystemclassloader", "Game$Spy"});
			// Headless.main keeps the emulator in a private static field, so later starts reach it
			// only by reflection.
			Field f = Common.class.getDeclaredField("instance");
			f.setAccessible(true);
			emulator = (Common) f.get(null);
		} else {
			emulator.initMIDlet(true);
		}
		return new Game(waitFor(() -> {
			Object m = MIDletBridge.getCurrentMIDlet();
			return m instanceof Spy && m != before ? (Spy) m : null;
		}, 5000));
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

	/** The host pauses the MIDlet, shows a screen of its own, starts the MIDlet again and waits for its screen. */
	void interrupt() throws Exception {
		Displayable before = current();
		MIDletAccess host = MIDletBridge.getMIDletAccess(sb);
		host.pauseApp();
		Form other = new Form("host");
		Display.getDisplay(sb).setCurrent(other);
		waitFor(() -> current() == other, 1000);
		boolean[] hidden = {false};
		// The serial call runs after the display change already queued, so the MIDlet has seen its
		// screen hidden before startApp.
		Display.getDisplay(sb).callSerially(() -> hidden[0] = true);
		waitFor(() -> hidden[0], 1000);
		host.startApp();
		waitFor(() -> current() == before, 1000);
	}

	/** Presses a key on the screen on show, once it accepts keys. */
	void press(int keyCode) throws Exception {
		Displayable d = waitFor(() -> {
			Displayable c = current();
			return c != null && flag(c, "keyTurn") ? c : null;
		}, 8000);
		// getDeclaredMethod finds keyPressed only if the screen's own class declares it, not a
		// superclass.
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

	/** Chooses the stage on menu entry 2 and starts it; returns the game once READY is over. */
	SpaceBallPlay play(int stage) throws Exception {
		menu();
		press(DOWN);
		while (menu().stageNum != stage) press(stage > 10 ? LEFT : RIGHT);
		press(FIRE);
		return playing();
	}

	/** The game on show once READY is over, so the snake moves and takes keys. */
	SpaceBallPlay playing() throws Exception {
		return waitFor(() -> {
			SpaceBallPlay p = screen(SpaceBallPlay.class);
			return p.gameStart == 0 ? p : null;
		}, 10000);
	}

	/** Holds the game still so a test can set up a position. */
	static void hold(SpaceBallPlay p) throws Exception {
		p.pause = true;
		// Lets a tick under way finish before the test changes the game.
		Thread.sleep(300);
	}

	/** Lets the held game run until its head has moved one cell and that tick is over, then holds it. */
	static void step(SpaceBallPlay p) throws Exception {
		int x = p.startPositionX, y = p.startPositionY;
		p.pause = false;
		moved(p, x, y, 2000);
		p.pause = true;
		// The tick that moved the head may still be eating or scoring; this lets it finish.
		Thread.sleep(100);
	}

	/** Waits until the head has left the cell (x, y) or the round has ended. */
	static void moved(SpaceBallPlay p, int x, int y, long millis) throws Exception {
		// vLength is null once the round has ended.
		waitFor(() -> p.vLength == null || p.startPositionX != x || p.startPositionY != y, millis);
	}

	/** The cell in front of the head, wrapping at the edges. */
	static int[] ahead(SpaceBallPlay p) {
		int x = p.startPositionX, y = p.startPositionY;
		// Course 1 is up, 2 left, 5 right, 6 down on the 14 by 14 field; adding 13 is minus one
		// with wrapping, so 0 becomes 13.
		switch (p.coursePosition) {
			case 1: y = (y + 13) % 14; break;
			case 2: x = (x + 13) % 14; break;
			case 5: x = (x + 1) % 14; break;
			case 6: y = (y + 1) % 14; break;
		}
		return new int[] {x, y};
	}

	/** Puts a map code (1 a wall, 2..6 a ball, 7 the event ball) in front of the head, on its own. */
	static void put(SpaceBallPlay p, int code) {
		int[] c = ahead(p);
		for (int[] ball : p.stageBall)
			if (ball[2] == c[0] && ball[3] == c[1]) ball[0] = 0;
		// The map is indexed row first, [y][x].
		p.stageMap[c[1]][c[0]] = code;
	}

	static boolean flag(Object o, String name) throws Exception {
		// Only a field declared on the object's own class is found, not one from a superclass.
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
				// Only runtime exceptions are retried; checked ones end the wait.
				t = what.call();
			} catch (RuntimeException e) {
				// the screen changed under the call; look again
			}
			// Both null and Boolean.FALSE mean not yet; any other value, even 0, ends the wait.
			if (t != null && !Boolean.FALSE.equals(t)) return t;
			// Checked after the call, so even a zero wait makes one attempt.
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}
}
