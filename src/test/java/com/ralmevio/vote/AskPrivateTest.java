/*
 * Tests the ask form and the private-code screen against the vote service that freshStart restarts
 * with an empty store before each test. Each test launches to the category list, opens a screen
 * through the options menu and follow(), then drives it by typing and clicking, with settle()
 * delivering the service's replies. Outcomes are checked three ways: the latest alert message, the
 * category list after returnTo refreshes it, and the service's own store read through call().
 * Comparing lastRequest() before and after a step tells whether that step reached the service at
 * all.
 */
package com.ralmevio.vote;

import static com.ralmevio.vote.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.ralmevio.vote.data.VoteData;
import com.ralmevio.vote.ui.activities.R;
import com.ralmevio.vote.ui.activities.ShowPrivate;
import com.ralmevio.vote.ui.activities.ShowResult;
import com.ralmevio.vote.ui.activities.ShowVotings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AskPrivateTest {
	private ActivityController<Activity> app;

	/**
	 * freshStart must run before launch, so the launch meets an empty store and is handed the
	 * client id "C1" that later queries use.
	 */
	@Before
	public void setUp() throws Exception {
		freshStart();
		app = launch();
	}

	/**
	 * Selecting a menu item only records an intent; follow() builds the activity that intent
	 * names.
	 */
	private Activity open(int menuItem) throws Exception {
		select(app.get(), menuItem);
		return follow();
	}

	/** Fills the ask form and sends it; answers are typed into the first fields. */
	private static void ask(Activity ask, String question, int topic, boolean isPrivate, String... answers)
			throws Exception {
		((EditText) ask.findViewById(R.id.questionEdittext)).setText(question);
		((Spinner) ask.findViewById(R.id.category_spinner)).setSelection(topic);
		((RadioButton) ask.findViewById(isPrivate ? R.id.private_visible : R.id.public_visible)).setChecked(true);
		// All three answer fields are always written, and those past the given answers are
		// blanked; with only "Yes" given, fields 2 and 3 become "".
		int[] fields = { R.id.ansEdittext1, R.id.ansEdittext2, R.id.ansEdittext3 };
		for (int i = 0; i < fields.length; i++) {
			((EditText) ask.findViewById(fields[i])).setText(i < answers.length ? answers[i] : "");
		}
		ask.findViewById(R.id.sendButton).performClick();
		settle();
	}

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void askChecksTheFormBeforeSendingAnything() throws Exception {
		Activity ask = open(R.id.ask);
		Thread before = lastRequest();

		// A question of spaces only is refused, and so is one answer; assertSame shows neither
		// refusal sent a request.
		ask(ask, "  ", 0, false, "Yes", "No");
		assertEquals("Please enter the question!", latestMessage());
		ask(ask, "Is it?", 0, false, "Yes");
		assertEquals("Please enter at least two answer options!", latestMessage());
		assertSame(before, lastRequest());
	}

	@Test
	public void askShowsTheServicesRefusalAndKeepsTheForm() throws Exception {
		Activity ask = open(R.id.ask);
		// One character over the 60 that the message names.
		String tooLong = "Q".repeat(61);

		ask(ask, tooLong, 0, false, "Yes", "No");

		assertEquals("You can't enter more that 60 charecters.", latestMessage());
		assertEquals(tooLong, text(ask, R.id.questionEdittext));
		assertEquals("No", text(ask, R.id.ansEdittext2));
		// Row 15 is "All"; its count staying "0" shows that no voting was stored, while the form
		// keeps its text for another try.
		assertEquals("0", categoryCount(15));
	}

	@Test
	public void askRegistersAPublicVotingThatThenCountsInItsTopicAndMine() throws Exception {
		Activity ask = open(R.id.ask);

		// Spinner position 3 lands in list row 9 (Sports), six rows further down, just as position
		// 1 lands in row 7 (Lifestyle) in the next test.
		ask(ask, "Best season & why?", 3, false, "Summer", "Winter", "Spring");

		assertEquals("Your voting has been successfully registered.", latestMessage());
		assertEquals("", text(ask, R.id.questionEdittext));
		assertEquals("", text(ask, R.id.ansEdittext3));
		ListView list = returnTo(app);
		assertEquals("Sports 1", rowText(list, 9));
		assertEquals("My Public Votings 1", rowText(list, 1));
		assertEquals("My Private Votings 0", rowText(list, 0));
		// The first voting in an empty store gets ID 1; the "&" in the question must survive the
		// request intact.
		JsonObject voting = call("GetVoting?votingID=1").getAsJsonObject();
		assertEquals("Best season & why?", voting.get("Question").getAsString());
		assertEquals("Spring", voting.get("Answer2").getAsString());
	}

	@Test
	public void askRegistersAPrivateVotingAndShowsItsCode() throws Exception {
		Activity ask = open(R.id.ask);

		ask(ask, "Dinner tonight?", 1, true, "Pizza", "Soup");

		String message = latestMessage();
		// The message ends in exactly four word characters, and those four are the code that the
		// service knows.
		assertTrue(message, message.matches("New Voting Code:\\w{4}"));
		String code = message.substring(message.length() - 4);
		assertEquals("Dinner tonight?", call("GetVotingResultForCode?votingCode=" + code)
				.getAsJsonObject().get("Question").getAsString());
		ListView list = returnTo(app);
		assertEquals("My Private Votings 1", rowText(list, 0));
		// A private voting counts only under My Private Votings; its topic, Lifestyle, stays at 0.
		assertEquals("Lifestyle 0", rowText(list, 7));
	}

	@Test
	public void aCodeOfAnotherLengthOrUnknownIsInvalid() throws Exception {
		Activity screen = open(R.id.privateMenu);
		Thread before = lastRequest();

		// A three-letter code is refused on the device without a request; a four-letter code that
		// is unknown is sent and gets the same message.
		enter(screen, R.id.codeEdittext, "ABC", R.id.getButton);
		assertEquals("Invalid Code", latestMessage());
		assertSame(before, lastRequest());

		enter(screen, R.id.codeEdittext, "ZZZZ", R.id.getButton);
		assertNotSame(before, lastRequest());
		assertEquals("Invalid Code", latestMessage());
	}

	@Test
	public void aPrivateVotingOpensByItsCodeForAVoteThenForItsResult() throws Exception {
		String publicId = createVoting(6, "Vote at sixteen", "Yes", "No");
		String code = call("CreateVoting?privateVoting=true&clientID=other&categoryID=14&question=Our%2Btrip"
				+ "&answer0=Lisbon&answer1=Porto&answer2=Faro").getAsString();
		// Category 6 must be refreshed and browsed first, so that VoteData.questions holds the
		// public voting whose vote state is checked below.
		returnTo(app);
		tap(app.get(), R.id.listview, 6);
		Activity questions = follow();
		tap(questions, R.id.questionsListview, 0);
		assertEquals(ShowVotings.class.getName(), startedIntent().getComponent().getClassName());

		select(questions, R.id.privateMenu);
		ShowPrivate screen = follow();
		enter(screen, R.id.codeEdittext, code, R.id.getButton);
		ShowVotings voting = follow();
		tap(voting, R.id.answersListView, 1);
		ShowResult result = follow();

		// The vote is counted on the private voting only: both the service and the listed question
		// still show no vote on the public one.
		assertEquals(1, VoteData.voting.getVoteCount(1));
		assertEquals(1, VoteData.voting.getClientChoice());
		JsonObject counted = call("GetVotingResultForCode?clientID=C1&votingCode=" + code).getAsJsonObject();
		assertEquals(1, counted.get("Result1").getAsInt());
		assertEquals(0, call("GetVotingResult?clientID=C1&votingID=" + publicId).getAsJsonObject()
				.get("ClientVote").getAsInt());
		assertEquals(0, VoteData.questions.get(0).getClientVote());
		// Report abuse is offered disabled on a private voting's result.
		assertFalse(menu(result).findItem(R.id.reportAbuse).isEnabled());

		// Once this client has voted, the same code opens the result instead of the voting.
		enter(screen, R.id.codeEdittext, code, R.id.getButton);
		assertEquals(ShowResult.class.getName(), startedIntent().getComponent().getClassName());
	}
}
