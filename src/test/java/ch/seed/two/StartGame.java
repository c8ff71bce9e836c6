package ch.seed.two;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;


/**
 * The start: the game server stand-in up, then SeedTwoActivity built and resumed by Robolectric,
 * with the app's log and the native core stand-in's output shown, and what the screen then holds.
 * Run it with: mvn -q test -Dtest=StartGame
 */
public class StartGame extends AppTestCase {

	@Test
	public void start() throws Exception {
		// Sends android.util.Log output to stdout, so the app's log appears with the printed
		// screen.
		ShadowLog.stream = System.out;
		startServer("com.example.memoryeditor");
		final SeedTwoActivity activity = startGame().get();
		System.out.println("== Screen");
		// Printing starts at the parent of content, so the window's own frames are listed too.
		print((View) activity.findViewById(android.R.id.content).getParent(), "");
		final Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("== Latest dialog: " + (dialog == null ? "none" : dialog + (dialog.isShowing() ? " (showing)" : " (dismissed)")));
	}

	/**
	 * Prints the view tree depth-first, indenting each level by two more spaces.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
