/*
 * Tests browsing a category, sorting, voting, the result screen and abuse reports. browse() first
 * refreshes the category list through returnTo and then taps the category's row, so the list it
 * opens reflects votings created earlier in the test. Votings made through createVoting take IDs
 * from 1 in order of creation, and the later votes by "other" and "more" stand for other users.
 */
package com.ralmevio.vote;

import static com.ralmevio.vote.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmevio.vote.data.VoteData;
import com.ralmevio.vote.ui.activities.R;
import com.ralmevio.vote.ui.activities.ShowResult;
import com.ralmevio.vote.ui.activities.ShowVotings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VotingTest {
	private ActivityController<Activity> app;

	@Before
	public void setUp() throws Exception {
		freshStart();
		app = launch();
	}

	private Activity browse(int category) throws Exception {
		returnTo(app);
		tap(app.get(), R.id.listview, category);
		return follow();
	}

	@Test
	public void browsingShowsTheQuestionsWithCountsAndIconsAndPagesOn() throws Exception {
		// 22 votings: ID n is "Match" numbered n minus 1, so ID 22 is "Match 21".
		for (int i = 0; i < 22; i++) {
			createVoting(9, String.format("Match %02d", i), "Win", "Lose");
		}
		// Voted by this client, Match 21 gets the ddv icon; Match 20, voted by another client
		// only, keeps dd though its count is 1.
		call("Vote?votingID=22&clientID=C1&choice=0");
		call("Vote?votingID=21&clientID=other&choice=1");
		Thread before = lastRequest();
		returnTo(app);
		// A tap on row 7 asks the service, while the following tap on row 8 sends nothing.
		tap(app.get(), R.id.listview, 7);
		assertNotSame(before, lastRequest());
		before = lastRequest();
		tap(app.get(), R.id.listview, 8);
		assertSame(before, lastRequest());

		Activity questions = browse(9);
		ListView list = questions.findViewById(R.id.questionsListview);

		assertEquals("Sports", questions.getTitle().toString());
		// A page shows 20 questions, newest first, plus the "Get More Questions..." row: 21 rows.
		assertEquals(21, list.getAdapter().getCount());
		assertEquals("Match 21 1", rowText(list, 0));
		assertEquals(R.drawable.ddv, icon(list, 0));
		assertEquals("Match 20 1", rowText(list, 1));
		assertEquals(R.drawable.dd, icon(list, 1));
		assertEquals("Get More Questions...", rowText(list, 20));
		tap(questions, R.id.questionsListview, 20);
		// The more-row loads the last 2 and leaves: 20 + 2 = 22 rows.
		assertEquals(22, list.getAdapter().getCount());
		assertEquals("Match 01 0", rowText(list, 20));
		assertEquals("Match 00 0", rowText(list, 21));

		tap(questions, R.id.questionsListview, 0);
		follow();
		// After a vote, sorting reloads only the first page, with the more-row back at 20.
		select(questions, R.id.sortbyname);
		assertEquals(21, list.getAdapter().getCount());
		assertEquals("Get More Questions...", rowText(list, 20));
	}

	@Test
	public void theSortMenuReloadsTheListInThatOrder() throws Exception {
		createVoting(10, "Best film", "A", "B");
		createVoting(10, "Actor of the year", "C", "D");
		createVoting(10, "Cinema or home", "E", "F");
		// Counts: "Best film" 2 votes, "Cinema or home" 1, "Actor of the year" 0.
		call("Vote?votingID=1&clientID=other&choice=0");
		call("Vote?votingID=1&clientID=more&choice=1");
		call("Vote?votingID=3&clientID=other&choice=0");
		Activity questions = browse(10);
		ListView list = questions.findViewById(R.id.questionsListview);

		select(questions, R.id.sortbyname);
		assertEquals(Arrays.asList("Actor of the year 0", "Best film 2", "Cinema or home 1"), rows(list));
		select(questions, R.id.sortbyvote);
		assertEquals(Arrays.asList("Best film 2", "Cinema or home 1", "Actor of the year 0"), rows(list));
		select(questions, R.id.sortbydate);
		// By date means newest first: ID 3, then 2, then 1.
		assertEquals(Arrays.asList("Cinema or home 1", "Actor of the year 0", "Best film 2"), rows(list));
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(rowText(list, i));
		}
		return rows;
	}

	@Test
	public void votingShowsTheResultAndMarksTheQuestionVoted() throws Exception {
		createVoting(11, "Capital of Norway", "Bergen", "Oslo", "Tromso");
		call("Vote?votingID=1&clientID=other&choice=1");
		// With this client's vote for Oslo the counts become 1, 2 and 0 of 3, shown as 33%, 67%
		// and 0%.
		call("Vote?votingID=1&clientID=more&choice=0");
		Activity questions = browse(11);
		tap(questions, R.id.questionsListview, 0);
		ShowVotings voting = follow();
		ListView answers = voting.findViewById(R.id.answersListView);
		assertEquals("Capital of Norway",
				((TextView) voting.findViewById(R.id.questionTextView)).getText().toString());
		assertEquals(Arrays.asList("Bergen", "Oslo", "Tromso"), rows(answers));

		tap(voting, R.id.answersListView, 1);
		ShowResult result = follow();
		assertFalse(progressShowing());

		ListView bars = result.findViewById(R.id.answersListView);
		assertEquals(3, bars.getAdapter().getCount());
		assertEquals(Arrays.asList("Bergen", "1", "33%"), drawn(row(bars, 0)));
		// The chosen answer's texts are drawn in yellow, which drawn() marks with "*".
		assertEquals(Arrays.asList("Oslo*", "2*", "67%*"), drawn(row(bars, 1)));
		assertEquals(Arrays.asList("Tromso", "0", "0%"), drawn(row(bars, 2)));
		ListView list = questions.findViewById(R.id.questionsListview);
		// The question row picks up the new count of 3 and the ddv icon, and the service stores
		// choice 1.
		assertEquals("Capital of Norway 3", rowText(list, 0));
		assertEquals(R.drawable.ddv, icon(list, 0));
		assertEquals(1, call("GetVotingResult?votingID=1&clientID=C1").getAsJsonObject()
				.get("ClientChoice").getAsInt());
	}

	@Test
	public void aVoteThatGetsNoReplyShowsANetworkErrorAndLeavesTheQuestionUnvoted() throws Exception {
		createVoting(7, "Early or late", "Early", "Late");
		tap(browse(7), R.id.questionsListview, 0);
		ShowVotings voting = follow();
		// The voting screen is already open when the service stops, so only the vote request
		// fails.
		stopService();

		tap(voting, R.id.answersListView, 0);

		assertEquals("Network Error!!", latestMessage());
		assertEquals(0, VoteData.questions.get(0).getClientVote());
		assertFalse(progressShowing());
	}

	@Test
	public void aQuestionAlreadyVotedOnOpensItsResult() throws Exception {
		createVoting(12, "Best editor", "Vim", "Emacs");
		// This client voted beforehand, so tapping the question opens the result at once, with
		// Emacs marked.
		call("Vote?votingID=1&clientID=C1&choice=1");
		call("Vote?votingID=1&clientID=other&choice=1");
		call("Vote?votingID=1&clientID=more&choice=0");
		tap(browse(12), R.id.questionsListview, 0);

		ShowResult result = follow();

		ListView bars = result.findViewById(R.id.answersListView);
		assertEquals(Arrays.asList("Vim", "1", "33%"), drawn(row(bars, 0)));
		assertEquals(Arrays.asList("Emacs*", "2*", "67%*"), drawn(row(bars, 1)));
	}

	private static AlertDialog confirmation() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to report this question for abuse?", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void aReportedQuestionLeavesTheListsAfterConfirmation() throws Exception {
		createVoting(13, "Rude question", "A", "B");
		createVoting(13, "Fine question", "C", "D");
		Activity questions = browse(13);
		// Newest first, so "Rude question" (ID 1) is row 1.
		tap(questions, R.id.questionsListview, 1);
		ShowVotings voting = follow();
		Thread before = lastRequest();

		select(voting, R.id.reportAbuse);
		// Cancelling sends nothing; confirming sends the report, closes the voting screen and
		// drops the question from the list and the category's count.
		confirmation().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertSame(before, lastRequest());
		select(voting, R.id.reportAbuse);
		confirmation().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();

		assertEquals("Question reported successfully!!!", ShadowToast.getTextOfLatestToast());
		assertTrue(voting.isFinishing());
		assertEquals(1, VoteData.questions.size());
		assertEquals("Fine question", VoteData.questions.get(0).getQuestion());
		assertEquals("1", categoryCount(13));
		assertEquals(1, call("GetVoting?votingID=1").getAsJsonObject().get("Abuse").getAsInt());
	}

	@Test
	public void reportingIsRefusedWhereTheAppDoesNotOfferIt() throws Exception {
		// This client's own voting in topic 14 shows under My Public Votings (row 1) with
		// reporting disabled.
		call("CreateVoting?clientID=C1&categoryID=14&question=Mine&answer0=A&answer1=B");
		tap(browse(1), R.id.questionsListview, 0);
		ShowVotings mine = follow();
		assertFalse(menu(mine).findItem(R.id.reportAbuse).isEnabled());

		tap(browse(14), R.id.questionsListview, 0);
		ShowVotings voting = follow();
		// Reached through its topic, the same voting offers reporting.
		assertTrue(menu(voting).findItem(R.id.reportAbuse).isEnabled());
		// An abuse code of 2 makes the report answer at once with no request.
		VoteData.voting.setAbuseCode(2);
		Thread before = lastRequest();
		select(voting, R.id.reportAbuse);
		assertEquals("Thank you. Poll has already been reported and approved.", latestMessage());
		assertSame(before, lastRequest());
	}

	@Test
	public void aFailedReplyToTheResultScreenShowsANetworkError() throws Exception {
		createVoting(6, "Vote at sixteen", "Yes", "No");
		call("Vote?votingID=1&clientID=C1&choice=0");
		tap(browse(6), R.id.questionsListview, 0);
		ShowResult result = follow();
		// A reply marked failed, with serviceId 11, is handed straight to the result screen's
		// handler.
		Message failed = new Message();
		failed.getData().putBoolean("success", false);
		failed.getData().putInt("serviceId", 11);

		result.handler.dispatchMessage(failed);

		assertEquals("Network Error!!", latestMessage());
		// The failure shows the network error and leaves the list untouched.
		assertEquals(1, VoteData.questions.size());
	}
}
