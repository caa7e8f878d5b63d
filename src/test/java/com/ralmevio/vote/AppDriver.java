package com.ralmevio.vote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ralmevio.vote.data.VoteData;
import com.ralmevio.vote.services.HttpService;
import com.ralmevio.vote.ui.activities.R;
import com.ralmevio.vote.ui.activities.ShowCategories;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the stand-in vote service and drives the app as Android would: from the manifest's
 * launcher entry, through the activities that each screen starts.
 */
public final class AppDriver {
	private static Process service;

	static {
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			if (service != null) {
				service.destroy();
			}
		}));
	}

	/** Before each test: a fresh stand-in, and none of the shared state that an earlier test left. */
	public static void freshStart() throws Exception {
		restartService();
		if (ShowCategories.appContext != null) {
			VoteData.questions.clear();
			VoteData.searchedQuestions.clear();
			VoteData.selIndex = 0;
			VoteData.isFromSearch = false;
			VoteData.disableAbuse = false;
		}
	}

	/** Starts a fresh stand-in (empty store) on the one port that HttpService was given. */
	public static void restartService() throws Exception {
		stopService();
		int port = Integer.getInteger("vote.stub.port", 0);
		service = new ProcessBuilder("python3", "stubs/vote_service.py", String.valueOf(port)).start();
		String line = new BufferedReader(new InputStreamReader(service.getInputStream())).readLine();
		String url = line.substring(line.indexOf("http"));
		System.setProperty("vote.stub.port", url.replaceAll(".*:(\\d+)/$", "$1"));
		System.setProperty("vote.service.url", url);
	}

	public static void stopService() throws Exception {
		if (service != null) {
			service.destroy();
			service.waitFor();
			service = null;
		}
	}

	/** Calls the stand-in directly, to set up what other users did; answers its "d". */
	public static JsonElement call(String operationAndQuery) throws Exception {
		URL url = new URL(System.getProperty("vote.service.url") + operationAndQuery);
		try (InputStreamReader in = new InputStreamReader(url.openStream(), "UTF-8")) {
			return JsonParser.parseReader(in).getAsJsonObject().get("d");
		}
	}

	/** Creates a public voting in a topic as another client; answers its id. */
	public static String createVoting(int category, String question, String... answers) throws Exception {
		StringBuilder q = new StringBuilder("CreateVoting?clientID=other&categoryID=" + category
				+ "&question=" + question.replace(" ", "%2B"));
		for (int i = 0; i < answers.length; i++) {
			q.append("&answer").append(i).append('=').append(answers[i]);
		}
		String code = call(q.toString()).getAsString();
		return call("GetVotingResultForCode?votingCode=" + code).getAsJsonObject().get("ID").getAsString();
	}

	/** Starts the app from its launcher entry and waits for the category list. */
	public static ActivityController<Activity> launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityController<Activity> app = Robolectric.buildActivity(activityClass(intent), intent).setup();
		settle();
		return app;
	}

	/** The last request that the app sent to the service, to tell whether a step sent one. */
	public static Thread lastRequest() throws Exception {
		Field field = HttpService.class.getDeclaredField("networkThread");
		field.setAccessible(true);
		return (Thread) field.get(null);
	}

	/** Comes back to the category list from another screen: onRestart refreshes it. */
	public static ListView returnTo(ActivityController<Activity> app) throws Exception {
		app.pause().stop().restart().start().resume();
		settle();
		return app.get().findViewById(R.id.listview);
	}

	/** Waits for the service requests under way and delivers their replies, chained ones too. */
	public static void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			Thread thread = lastRequest();
			if (thread != null) {
				thread.join(10000);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			if (lastRequest() == thread) {
				return;
			}
		}
	}

	/** Creates the activity that the app last started, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow() throws Exception {
		Intent intent = startedIntent();
		return (T) Robolectric.buildActivity(activityClass(intent), intent).setup().get();
	}

	public static Intent startedIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private static Class<Activity> activityClass(Intent intent) throws ClassNotFoundException {
		return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
	}

	/** The options menu that the activity builds for itself, in Android's own menu. */
	public static Menu menu(Activity activity) {
		Menu menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	public static void select(Activity activity, int itemId) throws Exception {
		MenuItem item = menu(activity).findItem(itemId);
		activity.onOptionsItemSelected(item);
		settle();
	}

	/** Taps a list row as a person would, then waits for what it asked the service. */
	public static void tap(Activity activity, int listId, int position) throws Exception {
		ListView list = activity.findViewById(listId);
		list.performItemClick(row(list, position), position, position);
		settle();
	}

	/** Types into a field and presses a button, then waits for what it asked the service. */
	public static void enter(Activity activity, int fieldId, String text, int buttonId) throws Exception {
		((EditText) activity.findViewById(fieldId)).setText(text);
		activity.findViewById(buttonId).performClick();
		settle();
	}

	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	public static String rowText(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.categorytext)).getText().toString();
	}

	/** The voted/unvoted icon (dd or ddv) that a question row shows. */
	public static int icon(ListView list, int position) {
		ImageView icon = row(list, position).findViewById(R.id.ddImageView);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	/** The question count that the stand-in gives a category for this app's client. */
	public static String categoryCount(int category) throws Exception {
		return call("GetCategories?clientID=C1").getAsJsonArray().get(category).getAsJsonObject()
				.get("Questions").getAsString();
	}

	/** The texts that a result row (CustomListView) draws, the chosen answer's marked with "*". */
	public static List<String> drawn(View row) {
		List<String> texts = new ArrayList<>();
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 100, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text + (paint.getColor() == Color.YELLOW ? "*" : ""));
			}
		};
		row.draw(canvas);
		return texts;
	}

	/** Whether a progress window that the app showed is still up. */
	public static boolean progressShowing() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	public static String latestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}
}
