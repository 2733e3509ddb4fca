/*
 * Runs the app by hand under Robolectric. start builds and focuses the activity and prints the
 * rate-download toast. It then sets any given tax, clicks each label of the keys property and
 * prints tvIn and tvOut after each click. runStartedService and button are also the helpers
 * DaldavikActivityTest works through.
 */
package daldavik.en.taka84104;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: Robolectric is the host and this does Android's part. Surefire's default includes
 * skip it; run it with mvn -q test -Dtest=Start [-Dtax=N] [-Dkeys="Currency 1 0 0 USD → JPY"].
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws InterruptedException {
		ActivityController<DaldavikActivity> controller = Robolectric.buildActivity(DaldavikActivity.class).setup();
		controller.windowFocusChanged(true);
		DaldavikActivity activity = controller.get();
		System.out.println(runStartedService());
		if (System.getProperty("tax") != null) {
			activity.etTax.setText(System.getProperty("tax"));
		}
		// Runs of spaces split as one. An unset property yields one empty label, which the else
		// branch skips silently.
		for (String label : System.getProperty("keys", "").trim().split(" +")) {
			Button button = button(activity, label);
			// Buttons of hidden tabs stay in btnAry, so isShown keeps them from being clicked.
			if (button != null && button.isShown()) {
				button.performClick();
				System.out.println(label + " | " + activity.tvIn.getText() + " | " + activity.tvOut.getText());
			} else if (!label.isEmpty()) {
				System.out.println(label + ": not on screen");
			}
		}
	}

	/** Runs the LoadRateService that the activity started, as Android would, and returns its toast. */
	static CharSequence runStartedService() throws InterruptedException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// it stops itself in onStart and downloads in onDestroy
		Robolectric.buildService(LoadRateService.class, intent).create().startCommand(0, 1).destroy();
		// Polls for up to 400 × 50 ms = 20 s, idling the main looper so that whatever was posted
		// to it, the toast included, runs. The result is null if no toast came.
		for (int i = 0; i < 400 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static Button button(DaldavikActivity activity, String label) {
		for (Button button : activity.btnAry) {
			if (button.getText().toString().equals(label)) {
				return button;
			}
		}
		return null;
	}
}
