/*
 * Starts the app the way the launcher would and follows it to the guide screen. The launcher
 * activity, resolved from the manifest, finishes itself and forwards to WelcomeActivity. That
 * screen is drawn to target/start.png, and its visible texts are printed. On the guide pager, the
 * start button appears only on page 3. Tapping it opens the industry choice with the right button
 * shown and finishes the guide. The app's install is also reported to the server. Native graphics
 * mode makes drawing into the Bitmap produce real pixels.
 */
package com.brireto.lvye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brireto.lvye.activity.InterestTagActivity;
import com.brireto.lvye.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The README's start: the manifest's launcher on the stand-in, a PNG of the first screen and its texts; then the guide. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	@Test
	public void launcherShowsGuideThenStartButtonOpensIndustryChoice() throws Exception {
		// Resolves the manifest's MAIN/LAUNCHER activity, so the test enters through the same
		// activity a device would, and loads that class by name.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.brireto.lvye");
		Activity launcher = start((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch);
		assertTrue(launcher.isFinishing());
		WelcomeActivity welcome = next(launcher);
		screenshot(welcome, new File("target/start.png"));
		System.out.println("first screen: " + welcome.getClass().getSimpleName() + " texts: " + texts(welcome.getWindow().getDecorView()));

		ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_guide_pages);
		View startBtn = welcome.findViewById(R.id.bt_guide_startBtn);
		assertEquals(View.GONE, startBtn.getVisibility());
		// Only page 3 shows the start button. Moving back to 2 hides it again.
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, startBtn.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.GONE, startBtn.getVisibility());
		pager.setCurrentItem(3);
		startBtn.performClick();
		Intent industry = shadowOf(welcome).getNextStartedActivity();
		assertEquals(InterestTagActivity.class.getName(), industry.getComponent().getClassName());
		assertTrue(industry.getBooleanExtra("showright", false));
		assertTrue(welcome.isFinishing());
		waitFor(() -> server.records().stream().anyMatch(r -> r.startsWith("/user/app/install") && r.contains("source=应用宝")
				&& r.contains("app=android用户_应用宝")));
	}

	static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Measures and lays out the decor view at exactly 480 by 800 before drawing, since a view
		// that has not been laid out draws nothing. PNG is lossless, so the quality argument of
		// 100 is ignored.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Walks the views depth first and writes each visible TextView as [text]; buttons count too,
	 * being TextViews. Only TextViews check visibility, so a hidden ViewGroup's children are still
	 * visited.
	 */
	static String texts(View view) {
		if (view instanceof TextView) {
			return view.getVisibility() == View.VISIBLE ? "[" + ((TextView) view).getText() + "]" : "";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
