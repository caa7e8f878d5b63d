/*
 * Tests startup, the client id, failing requests, requests that overlap, list refresh and menu
 * navigation. The client id lives in the "Settings" preferences under "clientID": a first launch
 * asks the service, which hands out "C1", and a later launch reuses the saved one. launch()
 * settles, so every check after it sees the replies already delivered.
 */
package com.ralmevio.vote;

import static com.ralmevio.vote.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.ralmevio.vote.data.Question;
import com.ralmevio.vote.services.HttpService;
import com.ralmevio.vote.ui.activities.R;
import com.ralmevio.vote.ui.activities.ShowAbout;
import com.ralmevio.vote.ui.activities.ShowAsk;
import com.ralmevio.vote.ui.activities.ShowCategories;
import com.ralmevio.vote.ui.activities.ShowPrivate;
import com.ralmevio.vote.ui.activities.ShowSearch;
import com.ralmevio.vote.utility.Query;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		freshStart();
	}

	private static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE);
	}

	@Test
	public void firstLaunchGetsAClientIdThenShowsTheCategoriesBehindTheSplash() throws Exception {
		Activity app = launch().get();

		assertEquals("C1", settings().getString("clientID", ""));
		assertEquals(View.GONE, app.findViewById(R.id.splashImageView).getVisibility());
		ListView list = app.findViewById(R.id.listview);
		// 16 rows: the two "My" rows come first and "All" is last at row 15.
		assertEquals(16, list.getAdapter().getCount());
		assertEquals("My Private Votings 0", rowText(list, 0));
		assertEquals("Travel & Leisure 0", rowText(list, 13));
		assertEquals("All 0", rowText(list, 15));
	}

	@Test
	public void laterLaunchReusesTheSavedClientId() throws Exception {
		// With an id already saved, a voting created under it counts as this client's own.
		settings().edit().putString("clientID", "saved").commit();
		call("CreateVoting?clientID=saved&categoryID=9&question=Who%2Bwins&answer0=Us&answer1=Them");

		ListView list = launch().get().findViewById(R.id.listview);

		assertEquals("saved", settings().getString("clientID", ""));
		assertEquals("My Public Votings 1", rowText(list, 1));
		assertEquals("Sports 1", rowText(list, 9));
		// The service would still hand out "C1" next, which shows the launch never asked for an
		// id.
		assertEquals("C1", call("GetClientIDForDevice?deviceID=x").getAsString());
	}

	@Test
	public void aFailedRequestShowsANetworkError() throws Exception {
		// With the service stopped every request fails, at launch and again in the refresh that
		// onRestart makes.
		stopService();

		ActivityController<Activity> app = launch();
		assertEquals("Network Error!!", latestMessage());

		// Clearing the dialogs first keeps the second check from passing on the launch's alert;
		// the progress window must also be closed after the failure.
		ShadowAlertDialog.reset();
		returnTo(app);
		assertEquals("Network Error!!", latestMessage());
		assertFalse(progressShowing());
	}

	@Test
	public void requestsUnderWayTogetherEachReachTheirOwnHandler() throws Exception {
		createVoting(9, "Who wins", "Us", "Them");
		List<Message> first = new ArrayList<>();
		List<Message> second = new ArrayList<>();
		Query categories = new Query();
		categories.add("clientID", "C1");
		Query questions = new Query();
		questions.add("categoryID", "9");
		questions.add("clientID", "C1");
		questions.add("fromRow", "0");
		questions.add("toRow", "19");

		// The first thread is captured before the second request replaces lastRequest, and joined
		// so both replies are ready before settle() delivers them; each handler must get exactly
		// one reply, carrying its own serviceId and data.
		HttpService.serviceRequest(collect(first), HttpService.GET_CATEGORIES_AGAIN, categories);
		Thread request = lastRequest();
		HttpService.serviceRequest(collect(second), HttpService.GET_VOTINGS_FOR_CATEGORY, questions);
		request.join(10000);
		settle();

		assertEquals(1, first.size());
		assertEquals(HttpService.GET_CATEGORIES_AGAIN, first.get(0).getData().getInt("serviceId"));
		// All 16 categories come back in the first reply.
		assertEquals(16, ((List<?>) first.get(0).obj).size());
		assertEquals(1, second.size());
		assertEquals("Who wins", ((List<Question>) second.get(0).obj).get(0).getQuestion());
	}

	private static Handler collect(List<Message> replies) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The reply is copied because the looper recycles the message it dispatched once
				// handleMessage returns.
				replies.add(Message.obtain(msg));
			}
		};
	}

	@Test
	public void returningToTheListRefreshesIt() throws Exception {
		ActivityController<Activity> app = launch();
		// Another client's voting, added after launch, appears only through the refresh on return:
		// in Technology (row 12) and in New (row 5).
		createVoting(12, "Tabs or spaces", "Tabs", "Spaces");

		ListView list = returnTo(app);

		assertEquals(16, list.getAdapter().getCount());
		assertEquals("Technology 1", rowText(list, 12));
		assertEquals("New 1", rowText(list, 5));
	}

	@Test
	public void categoryMenuOpensItsScreens() throws Exception {
		Activity app = launch().get();

		int[] items = { R.id.search, R.id.ask, R.id.privateMenu, R.id.about };
		Class<?>[] screens = { ShowSearch.class, ShowAsk.class, ShowPrivate.class, ShowAbout.class };
		// startedIntent() takes each recorded intent off, so each pass checks only the screen its
		// own item opened.
		for (int i = 0; i < items.length; i++) {
			select(app, items[i]);
			assertEquals(screens[i].getName(), startedIntent().getComponent().getClassName());
		}
	}

	@Test
	public void aboutButtonsSendTheirIntentsAndItsMenuOpensItsScreens() throws Exception {
		// The about screen is built directly, without a launch.
		Activity about = Robolectric.buildActivity(ShowAbout.class).setup().get();

		int[] stores = { R.id.whoAmIButton, R.id.xpressItAppButton, R.id.ralmevioAppButton };
		// Each store button opens a "market" link.
		for (int id : stores) {
			about.findViewById(id).performClick();
			Intent intent = startedIntent();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("market", intent.getData().getScheme());
		}
		about.findViewById(R.id.tellafriend).performClick();
		Intent tell = startedIntent();
		assertEquals(Intent.ACTION_SEND, tell.getAction());
		assertTrue(tell.getStringExtra(Intent.EXTRA_TEXT).contains("@vote"));
		about.findViewById(R.id.questorfeedback).performClick();
		Intent feedback = startedIntent();
		assertEquals(Intent.ACTION_SEND, feedback.getAction());
		assertEquals(1, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL).length);

		// The about menu also offers the category list, which the category screen's own menu
		// leaves out.
		int[] items = { R.id.publicMenu, R.id.search, R.id.ask, R.id.privateMenu };
		Class<?>[] screens = { ShowCategories.class, ShowSearch.class, ShowAsk.class, ShowPrivate.class };
		for (int i = 0; i < items.length; i++) {
			select(about, items[i]);
			assertEquals(screens[i].getName(), startedIntent().getComponent().getClassName());
		}
	}
}
