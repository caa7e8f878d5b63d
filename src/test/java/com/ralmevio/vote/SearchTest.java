/*
 * Tests keyword search, and voting on and reporting a hit. setUp has another client create three
 * votings, IDs 1 to 3, in categories 6, 7 and 8, before the app launches. search() opens the
 * search screen from the category menu and submits a keyword.
 */
package com.ralmevio.vote;

import static com.ralmevio.vote.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.ralmevio.vote.data.VoteData;
import com.ralmevio.vote.ui.activities.R;
import com.ralmevio.vote.ui.activities.ShowResult;
import com.ralmevio.vote.ui.activities.ShowVotings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private ActivityController<Activity> app;

	@Before
	public void setUp() throws Exception {
		freshStart();
		createVoting(6, "Red or blue", "Red", "Blue");
		createVoting(7, "Blue whale size", "Big", "Huge");
		createVoting(8, "Green tea", "Hot", "Cold");
		app = launch();
	}

	private Activity search(String keyword) throws Exception {
		select(app.get(), R.id.search);
		Activity search = follow();
		enter(search, R.id.searchEdittext, keyword, R.id.searchButton);
		return search;
	}

	@Test
	public void searchChecksTheKeywordAndListsTheMatches() throws Exception {
		// The empty and the 31-character keywords are refused on the device ("Invalid keyword"),
		// with no request sent.
		Thread before = lastRequest();
		Activity search = search("");
		assertEquals("Invalid keyword", latestMessage());
		enter(search, R.id.searchEdittext, "b".repeat(31), R.id.searchButton);
		assertEquals("Invalid keyword", latestMessage());
		assertSame(before, lastRequest());

		// "purple" is sent; its reply with no matches gives the message spelled with a capital K.
		enter(search, R.id.searchEdittext, "purple", R.id.searchButton);
		assertEquals("Invalid Keyword", latestMessage());

		enter(search, R.id.searchEdittext, "BLUE", R.id.searchButton);
		ListView hits = search.findViewById(R.id.resultsListView);
		// Matching ignores case, and hits come newest first: ID 2 before ID 1.
		assertEquals(2, hits.getAdapter().getCount());
		assertEquals("Blue whale size 0", rowText(hits, 0));
		assertEquals("Red or blue 0", rowText(hits, 1));
	}

	@Test
	public void aHitIsVotedOnThenReportedFromItsResultAfterASmallerCategoryWasBrowsed() throws Exception {
		// Browsing category 7 first leaves one question in VoteData.questions, so the search list
		// below is not the one the browse filled.
		returnTo(app);
		tap(app.get(), R.id.listview, 7);
		Activity questions = follow();
		tap(questions, R.id.questionsListview, 0);
		follow();
		Activity search = search("e");
		ListView hits = search.findViewById(R.id.resultsListView);
		// "e" matches all three votings; the oldest, "Red or blue", is row 2.
		assertEquals("Red or blue 0", rowText(hits, 2));

		tap(search, R.id.resultsListView, 2);
		ShowVotings voting = follow();
		tap(voting, R.id.answersListView, 1);
		follow();
		// The vote shows in the hit list itself: its count rises to 1 and its icon turns to ddv.
		assertEquals("Red or blue 1", rowText(hits, 2));
		assertEquals(R.drawable.ddv, icon(hits, 2));
		assertEquals(1, call("GetVotingResult?votingID=1&clientID=C1").getAsJsonObject().get("Result1").getAsInt());

		// Tapping a hit already voted on opens its result, the one "Red or blue" shows.
		tap(search, R.id.resultsListView, 2);
		ShowResult result = follow();
		assertEquals("Red or blue", VoteData.voting.getQuestion());
		select(result, R.id.reportAbuse);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();

		// The confirmed report drops the hit from the search list, while the browsed list still
		// holds its one question; the service marks the voting and leaves it out of later
		// searches.
		assertEquals(2, hits.getAdapter().getCount());
		assertEquals("Green tea 0", rowText(hits, 0));
		assertEquals("Blue whale size 0", rowText(hits, 1));
		assertEquals(1, VoteData.questions.size());
		assertEquals(1, call("GetVoting?votingID=1").getAsJsonObject().get("Abuse").getAsInt());
		assertEquals(2, call("SearchVotings?criteria=e&clientID=C1").getAsJsonArray().size());
	}
}
