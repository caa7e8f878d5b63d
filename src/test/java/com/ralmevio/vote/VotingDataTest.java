/*
 * Unit tests of how Voting reads hand-built JSON in the service's reply format, with no service
 * running.
 */
package com.ralmevio.vote;

import static org.junit.Assert.*;

import com.google.gson.JsonObject;
import com.ralmevio.vote.data.Voting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a voting is read from the service's replies. */
@RunWith(RobolectricTestRunner.class)
public class VotingDataTest {

	@Test
	public void createdDatesAreReadWithAnyOffsetOrNone() {
		// The time is read from the milliseconds, so a "-0500", a "+0100" and no offset all give
		// 1234567890123.
		String[] dates = { "/Date(1234567890123-0500)/", "/Date(1234567890123+0100)/", "/Date(1234567890123)/" };
		for (String created : dates) {
			JsonObject data = new JsonObject();
			data.addProperty("Created", created);
			Voting voting = new Voting();

			voting.deserializeVoting(data);

			assertEquals(created, 1234567890123L, voting.getDateCreated().getTime());
		}
	}

	@Test
	public void resultCountsStayWithTheirAnswersWhenAnEarlierSlotIsEmpty() {
		JsonObject data = new JsonObject();
		data.addProperty("Answer0", "Red");
		// The empty Answer1 is dropped, and Blue moves up to index 1 with its own count: 5 and not
		// Result1's 0.
		data.addProperty("Answer1", "");
		data.addProperty("Answer2", "Blue");
		data.addProperty("Result0", 3);
		data.addProperty("Result1", 0);
		data.addProperty("Result2", 5);
		Voting voting = new Voting();

		voting.deserializeVotingResults(data);

		assertEquals(2, voting.getNoOfAnswers());
		assertEquals("Blue", voting.getAnswer(1));
		assertEquals(3, voting.getVoteCount(0));
		assertEquals(5, voting.getVoteCount(1));
	}
}
