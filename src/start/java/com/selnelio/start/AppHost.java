package com.selnelio.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run, as Android does it around the app: it points the news host at the stub server,
 * starts the launcher activity, starts each activity the app asks for, finishes the ones that finish, and runs the
 * main looper while the app's background work goes on. It also tells what a screen shows, as text and as a PNG.
 */
public class AppHost {

	public static NewsServer server;
	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	/** Starts the stub news server once and sends the app's HTTP traffic to it through the JVM's proxy setting. */
	public static void startServer() {
		if (server == null) {
			server = NewsServer.start(0);
			System.setProperty("http.proxyHost", "localhost");
			System.setProperty("http.proxyPort", Integer.toString(server.port()));
		}
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the activity the launcher would start. */
	public static Activity launch() {
		stack.clear();
		return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
	}

	public static Activity start(Intent intent) {
		try {
			// screens of an earlier run (another Application) are gone
			stack.removeIf(c -> c.get().getApplication() != app());
			Activity top = current();
			if (top != null)
				controllerOf(top).pause().stop();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			stack.add(Robolectric.buildActivity(cls, intent).setup());
			return current();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	private static ActivityController<? extends Activity> controllerOf(Activity a) {
		for (ActivityController<? extends Activity> c : stack)
			if (c.get() == a)
				return c;
		return null;
	}

	/** Starts what the app asked to start inside itself and closes the activities that finished. */
	public static void follow() {
		Intent next;
		while ((next = shadowOf(app()).peekNextStartedActivity()) != null && next.getComponent() != null
				&& next.getComponent().getPackageName().equals(app().getPackageName())) {
			shadowOf(app()).getNextStartedActivity();
			start(next);
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i);
				if (wasTop)
					c.pause();
				c.stop().destroy();
				if (wasTop && !stack.isEmpty())
					stack.get(stack.size() - 1).restart().resume();
			}
		}
	}

	/**
	 * Runs the main looper, following started activities, until the condition holds or the time (ms of real
	 * time) runs out; the looper's clock moves on 50 ms a step, so delayed posts come due. Returns the condition.
	 */
	public static boolean runUntil(long ms, BooleanSupplier done) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + ms;
		while (true) {
			looper.idle();
			follow();
			if (done.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
			looper.idleFor(Duration.ofMillis(50));
		}
	}

	/** What the screen shows: the activity, its visible texts, and the rows of each list. */
	public static String describe(Activity a) {
		StringBuilder sb = new StringBuilder("== " + a.getClass().getSimpleName() + " ==\n");
		describe(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void describe(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof AbsListView && ((AbsListView) v).getAdapter() != null) {
			Adapter ad = ((AbsListView) v).getAdapter();
			sb.append("  list of ").append(ad.getCount()).append(" rows:\n");
			for (int i = 0; i < ad.getCount(); i++) {
				StringBuilder row = new StringBuilder();
				texts(ad.getView(i, null, (ViewGroup) v), row);
				if (row.length() > 0)
					sb.append("    ").append(i).append(":").append(row).append('\n');
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				describe(g.getChildAt(i), sb);
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append("  ").append(((TextView) v).getText()).append('\n');
		}
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(' ').append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	public static File screenshot(Activity a, String name) throws IOException {
		View root = a.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File f = new File("target/screens/" + name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
