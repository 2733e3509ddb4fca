/*
 * Drives DaldavikActivity as a user would, clicking buttons found by their labels through
 * Start.button and reading tvIn, tvOut, preferences and the saved rate file. download serves a
 * chosen feed from RateServer and routes HTTP through it with the proxy properties. It then gives
 * the window focus so the activity starts LoadRateService, and runs that service through
 * Start.runStartedService. clearProxy drops the properties after every test.
 */
package daldavik.en.taka84104;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.RateServer;

/** Each job of the app, tapped on DaldavikActivity's own buttons. */
@RunWith(RobolectricTestRunner.class)
public class DaldavikActivityTest {
	ActivityController<DaldavikActivity> controller;
	DaldavikActivity activity;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(DaldavikActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void clearProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Taps the buttons with these shown labels, after AC, and returns tvOutput. */
	String tap(String keys) {
		Start.button(activity, "AC").performClick();
		for (String label : keys.split(" ")) {
			Start.button(activity, label).performClick();
		}
		return activity.tvOut.getText().toString();
	}

	/** The activity gains focus and its rate download runs against the stand-in serving these rates; no rates: it is down. */
	CharSequence download(String rates) throws Exception {
		Path file = Files.createTempFile("rates", ".txt");
		Files.writeString(file, rates);
		// Port 0 lets the system pick a free port, which is read back from the server's address
		// below.
		HttpServer server = RateServer.start(0, file);
		// The JDK's default proxy handling reads these properties for http URLs, so the download
		// goes to the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		// The server is stopped before focus is given, so the service meets a closed port.
		if (rates.isEmpty()) {
			server.stop(0);
		}
		controller.windowFocusChanged(true);
		try {
			return Start.runStartedService();
		} finally {
			server.stop(0);
		}
	}

	String rateFile() throws Exception {
		return new String(activity.openFileInput("rate.txt").readAllBytes());
	}

	@Test
	public void screenOpensWithLabelsAndTheFirstTabSelected() {
		for (int i = 0; i < 249; i++) {
			Button button = activity.findViewById(activity.getResources().getIdentifier("btn_" + i, "id", activity.getPackageName()));
			String label = button.getText().toString();
			assertEquals("btn_" + i, label.isEmpty(), button.getVisibility() == View.GONE);
			assertFalse(label, label.contains(","));
		}
		assertEquals("Length", activity.btnAry[0].getText().toString());
		assertEquals(Color.GREEN, activity.btnAry[0].getCurrentTextColor());
		assertTrue(Start.button(activity, "km").isShown());
		assertFalse(Start.button(activity, "kg").isShown());
		assertEquals("5", tap("2 + 3 ="));
	}

	@Test
	public void arithmetic() {
		assertEquals("14", tap("2 + 3 × 4 ="));
		assertEquals("2", tap("6 ÷ ( 1 + 2 ="));
		assertEquals("6", tap("2 ( 3 ) ="));
		// % divides by 100 and takes no share of 200: 200 + 0.1 = 200.1.
		assertEquals("200.1", tap("2 0 0 + 1 0 % ="));
		assertEquals("0.2", tap("( 1 0 + 1 0 ) % ="));
		assertEquals("-3", tap("− 5 + 2 ="));
		// 3703702 ÷ 3 rounds to eight decimals. The text of tvOut carries no superscript markup,
		// so 1E15 reads 1.0×1015.
		assertEquals("1 234 567.33333333", tap("3 7 0 3 7 0 2 ÷ 3 ="));
		assertEquals("1.0×1015", tap("1 0 0 0 0 0 × 1 0 0 0 0 0 × 1 0 0 0 0 0 ="));
	}

	@Test
	public void functions() {
		assertEquals("4", tap("√ 1 6 ="));
		// sin takes radians. deg turns π into 180 and rad turns 180 into π, while a number before
		// e multiplies: 2 × e.
		assertEquals("1", tap("sin ( π ÷ 2 ="));
		assertEquals("1 024", tap("2 ^ 1 0 ="));
		assertEquals("180", tap("π deg ="));
		assertEquals("3.14159265", tap("1 8 0 rad ="));
		assertEquals("5.43656366", tap("2 e ="));
		assertEquals("1", tap("log ( e ="));
		assertEquals("5.14159265", tap("√ 4 + 1 8 0 rad ="));
		assertEquals("3.14159265", tap("( 9 0 + 9 0 ) rad ="));
		assertEquals("9", tap("( 1 + 2 ) ^ 2 ="));
		assertEquals("error", tap("log 0 ="));
	}

	@Test
	public void unitArithmetic() {
		// Lengths add in metres, 2000 + 500 = 2500, shown as 2.5 km. Hours and minutes add in
		// seconds, 7200 + 1800.
		assertEquals("2.5 km", tap("2 km + 5 0 0 m ="));
		assertEquals("12 m2", tap("3 m × 4 m ="));
		assertEquals("9 000 s", tap("2 h + 3 0 min ="));
		// Equal units cancel to a plain number, while mixing kinds, or m³ × m, gives error.
		assertEquals("3", tap("6 km ÷ 2 km ="));
		assertEquals("error", tap("2 m + 3 kg ="));
		assertEquals("error", tap("2 m³ × 2 m ="));
	}

	@Test
	public void conversion() {
		assertEquals("5 000 m", tap("5 km → m"));
		assertEquals("Convert 5km into m (converted)", activity.tvIn.getText().toString());
		// After a conversion, a digit only drops the marking from tvIn. Another unit then converts
		// the same 5 km again, to 500 000 cm.
		Start.button(activity, "3").performClick();
		assertEquals("5km into m", activity.tvIn.getText().toString());
		Start.button(activity, "cm").performClick();
		assertEquals("500 000 cm", activity.tvOut.getText().toString());
	}

	@Test
	public void temperature() {
		assertEquals("212 °F", tap("1 0 0 °C → °F"));
		assertEquals("283.15 K", tap("1 0 °C ="));
		assertEquals("26.85 °C", tap("3 0 0 K → °C"));
		assertEquals("error", tap("1 0 °C → m"));
	}

	@Test
	public void currency() throws Exception {
		// Rates are per euro: 100 USD is 100 ÷ 1.25 × 150 = 12 000 JPY, and 10 EUR shows as 10 ×
		// 1.25 = 12.5 USD. GBP is not in the feed.
		assertEquals("Exchange rates updated", download("USD 1.25\nJPY 150\n").toString());
		assertEquals("12 000 JPY", tap("1 0 0 USD → JPY"));
		assertEquals("12.5 USD", tap("1 0 EUR ="));
		assertEquals("error", tap("1 0 0 USD → GBP"));
	}

	@Test
	public void tax() {
		activity.etTax.setText("8");
		assertEquals("1 080", tap("1 0 0 0 +Tax"));
		// A second +Tax still gives 1 080. −Tax then divides the untaxed 1 000 by 1.08, as tvIn
		// shows.
		Start.button(activity, "+Tax").performClick();
		assertEquals("1 080", activity.tvOut.getText().toString());
		Start.button(activity, "−Tax").performClick();
		assertEquals("925.92592593", activity.tvOut.getText().toString());
		assertEquals("1000)÷1.08", activity.tvIn.getText().toString());

		activity.etTax.setText("10");
		// Pausing and stopping saves the rate under "tax" in "pref", and a new activity reads it
		// back.
		controller.pause().stop();
		assertEquals("10", activity.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("tax", null));
		assertEquals("10", Robolectric.buildActivity(DaldavikActivity.class).setup().get().etTax.getText().toString());
	}

	@Test
	public void tabs() {
		Start.button(activity, "Weight").performClick();
		assertTrue(Start.button(activity, "kg").isShown());
		assertFalse(Start.button(activity, "km").isShown());
		assertEquals(Color.GREEN, activity.btnAry[3].getCurrentTextColor());
		assertEquals(Color.BLACK, activity.btnAry[0].getCurrentTextColor());
	}

	@Test
	public void clearAndDelete() {
		tap("1 2 + 3");
		// DEL removes the last key, but after +Tax it removes the whole tax step, leaving 5.
		Start.button(activity, "DEL").performClick();
		assertEquals("12+", activity.tvIn.getText().toString());
		tap("5 +Tax");
		Start.button(activity, "DEL").performClick();
		assertEquals("5", activity.tvIn.getText().toString());
		Start.button(activity, "AC").performClick();
		assertEquals("", activity.tvIn.getText().toString());
		assertTrue(activity.inputAry.isEmpty());
	}

	@Test
	public void rateDownloadSavesTheFeedAndKeepsItOnFailure() throws Exception {
		assertEquals("Exchange rates updated", download("USD 1.25\n").toString());
		String saved = rateFile();
		assertTrue(saved, saved.contains("<Cube currency='USD' rate='1.25'/>"));
		// The feed had no EUR entry, yet the saved file ends with one at 1.000.
		assertTrue(saved, saved.endsWith("<Cube currency='EUR' rate='1.000'/>"));

		// runStartedService waits only while the latest toast is null, so without this it would
		// return the old toast.
		ShadowToast.reset();
		assertEquals("Exchange rates could not be loaded", download("").toString());
		assertEquals(saved, rateFile());
	}

	@Test
	public void inputRefusals() {
		// A second point, leading zeros, and operators at the start or right after ( are dropped.
		// A second operator replaces the first.
		tap("1 . 5 .");
		assertEquals("1.5", activity.tvIn.getText().toString());
		tap("0 0 7");
		assertEquals("7", activity.tvIn.getText().toString());
		tap("× ( ÷ 2 →");
		assertEquals("(2", activity.tvIn.getText().toString());
		tap("2 + × 3");
		assertEquals("2×3", activity.tvIn.getText().toString());
	}
}
