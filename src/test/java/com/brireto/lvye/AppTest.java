/*
 * Base for the Robolectric UI tests. It starts one shared ApiServer on a free port and routes the
 * app's HTTP through it via the proxy properties, then offers helpers that start activities,
 * follow started intents, type, click, and read stored preferences. The app's requests run on
 * xutils background threads and answer through the main looper, so tests call waitFor to idle the
 * looper until a condition holds. call, newUser and loginMain prepare accounts and a logged-in
 * main screen for the subclasses.
 */
package com.brireto.lvye;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brireto.lvye.login.LoginViewController;
import com.brireto.lvye.utils.SpTools;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

/** Shared test helper: the API stand-in on a local port (reached through the proxy properties), and screen steps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static, so one server serves every test in the run; only the first test creates it.
	 */
	protected static ApiServer server;
	/**
	 * The password given to every account that newUser creates.
	 */
	protected static final String PWD = "123456";

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			// Port 0 lets the server pick a free port, which port() then reports.
			server = new ApiServer(0);
			// Proxying sends the app's fixed API host to the local server without changing any app
			// URL.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
	}

	/** Lets the requests still under way call back in this test, not in the next one. */
	@After
	public void finishRequests() {
		// Waits until no thread whose name starts with xutils is alive, then idles once more so
		// their callbacks land in this test and not in the next one.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("xutils")));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the HTTP callbacks have made cond true. */
	protected static void waitFor(BooleanSupplier cond) {
		// Ten seconds from now; past that, the assert below fails the test.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The short sleep gives the background request threads time to post their results.
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup runs the activity through create, start, resume and becoming visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity that from last started, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) throws Exception {
		// Takes the intent most recently started from that activity off the queue, so repeated
		// calls see later intents.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		// Starts the component named in the intent with that same intent, so its extras reach the
		// new activity as they would on a device.
		return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String pref(String key) {
		// Reads the config file that SpTools writes, returning null when the key is absent.
		return SpTools.getString(key, null, RuntimeEnvironment.getApplication());
	}

	/** A direct call to the stand-in (test set-up only). */
	protected static String call(String path, String... kv) throws Exception {
		// Joins the kv pairs into a form body, so kv must have an even length; values are
		// URL-encoded and keys are not.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			// Example: call("/p", "a", "x y", "b", "1") sends a=x+y&b=1.
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		// Goes straight to the server's port rather than through the proxy, so no activity is
		// needed.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
		c.setDoOutput(true);
		// setDoOutput makes HttpURLConnection send a POST, carrying the body written here.
		try (OutputStream out = c.getOutputStream()) { out.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
		try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
	}

	protected static String newPhone() {
		// 139 followed by eight random digits padded with zeros: a random 42 gives 13900000042.
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	/** Registers a user on the stand-in and returns the phone. */
	protected static String newUser() throws Exception {
		String phone = newPhone();
		// The first call carries the phone in the query and sends an empty body. The code the
		// server issued is then read back and checked, and registration follows.
		call("/user/getphoneverifycode?phone=" + phone);
		call("/user/checkverifycode", "phone", phone, "verifycode", server.code(phone));
		// The name ends with the phone's last four digits, which is substring(7) of the 11-digit
		// number.
		call("/user/register", "phone", phone, "username", "用户" + phone.substring(7), "companyname", "", "password", PWD);
		return phone;
	}

	/** Logs in on the log-in screen and waits until it has finished. */
	protected static void logIn(LoginViewController login, String phone, String password) {
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_pwd, password);
		click(login, R.id.login_btn);
		// The log-in screen finishes itself on success, so isFinishing marks the end of its
		// request.
		waitFor(login::isFinishing);
	}

	/** Past the guide, the launcher's data tab asks for a log-in (request 0); logs in there and hands the result back. */
	protected static MainActivity loginMain(String phone) {
		// Marks the guide as seen before MainActivity starts.
		SpTools.putBoolean("showguide", true, RuntimeEnvironment.getApplication());
		MainActivity main = start(MainActivity.class, null);
		// MainActivity starts the log-in screen on its own; its intent is taken from the queue
		// here.
		Intent loginIntent = shadowOf(main).getNextStartedActivity();
		LoginViewController login = start(LoginViewController.class, loginIntent);
		logIn(login, phone, PWD);
		// Handing back the log-in screen's result code and intent lets MainActivity react as it
		// would after a real log-in.
		shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		return main;
	}
}
