package com.ralmevio.vote.data;

import com.google.gson.JsonObject;
import com.ralmevio.vote.utility.ParseUtility;

import java.util.Date;

import org.json.JSONException;

/**
 * Holds one voting with up to MAX_NO_OF_ANSWERS answers.
 */
public class Voting {
	private String question;
	private String categoryName;
	private int categoryIndex;
	private String votingId;
	private int votes;
	private int noOfAvailableAnswers;
	private int clientChoice;
	private boolean isPrivate;
	private String code;
	private int clientVote;
	private Date dateCreated;
	private int abuseCode;
	ParseUtility parser = null;
	private int ansIndex = 0;
	/**
	 * Answers are stored packed. With "Answer0"="A", "Answer1"="" and "Answer2"="C", index 0 holds
	 * A and index 1 holds C.
	 */
	private String[] answers = new String[VoteData.MAX_NO_OF_ANSWERS];
	private int[] voteCount = new int[VoteData.MAX_NO_OF_ANSWERS];

	public int getAbuseCode() {
		return abuseCode;
	}

	public void setAbuseCode(int abuseCode) {
		this.abuseCode = abuseCode;
	}

	/**
	 * The index must be below MAX_NO_OF_ANSWERS, or the array access throws.
	 */
	public void setAnswer(int index, String answer) {
		answers[index] = answer;
	}

	public String getAnswer(int index) {
		return answers[index];
	}

	public void setVoteCount(int index, int count) {
		voteCount[index] = count;
	}

	public int getVoteCount(int index) {
		return voteCount[index];
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getQuestion() {
		return question;
	}

	public void setCategory(String category) {
		this.categoryName = category;
	}

	public String getCategory() {
		return categoryName;
	}

	public String getVotingId() {
		return votingId;
	}

	public void setCategoryIndex(int categoryIndex) {
		this.categoryIndex = categoryIndex;
	}

	public int getCategoryIndex() {
		return categoryIndex;
	}

	public int getVotes() {
		return votes;
	}

	public void setVotes(int votes) {
		this.votes = votes;
	}

	public void setNoOfAnswers(int noOfAnswers) {
		this.noOfAvailableAnswers = noOfAnswers;
	}

	public int getNoOfAnswers() {
		return this.noOfAvailableAnswers;
	}

	public int getClientChoice() {
		return this.clientChoice;
	}

	public void setClientChoice(int clientChoice) {
		this.clientChoice = clientChoice;
	}

	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	public boolean isPrivate() {
		return this.isPrivate;
	}

	public String getCode() {
		return this.code;
	}

	public void setClientVote(int clientVote) {
		this.clientVote = clientVote;
	}

	public int getClientVote() {
		return this.clientVote;
	}

	public Date getDateCreated() {
		return this.dateCreated;
	}

	public void deserializeVotingResults(JsonObject data) {
		try {
			if (parser == null) {
				parser = new ParseUtility();
			}
			// The answer count and packing index are reset before the keys are scanned, so
			// reloading the same object fills answers from index 0 again, even after a failed scan.
			noOfAvailableAnswers = 0;
			ansIndex = 0;
			for (int count = 0; count < VoteData.MAX_NO_OF_ANSWERS; count++) {
				setAnswerData(parser, data, "Answer" + count);
			}
			this.clientChoice = parser.parseJsonInt(data, "ClientChoice");
			this.clientVote = parser.parseJsonInt(data, "ClientVote");
			this.votingId = parser.parseJsonString(data, "ID");
			this.question = parser.parseJsonString(data, "Question");
			// Only JSONException is caught. Other runtime exceptions reach the caller.
			this.abuseCode = parser.parseJsonInt(data, "Abuse");

			// Vote counts are packed like the answers: "Result2" goes to the index that "Answer2"
			// was packed to, so an empty earlier answer slot moves both down together.
			for (int i = 0, packed = 0; i < VoteData.MAX_NO_OF_ANSWERS; i++) {
				int val = parser.parseJsonInt(data, "Result" + i);
				if (isAnswer(parser.parseJsonString(data, "Answer" + i))) {
					setVoteCount(packed++, val);
				}
			}
		} catch (JSONException e) {
			System.out.println("exception in deserialize result : "
					+ this.getClass());
		}

	}

	/**
	 * Both deserialize methods share the answer scan. This one also reads category, code, vote
	 * total and creation date.
	 */
	public void deserializeVoting(JsonObject data) {
		try {
			if (parser == null) {
				parser = new ParseUtility();
			}
			noOfAvailableAnswers = 0;
			ansIndex = 0;
			for (int count = 0; count < VoteData.MAX_NO_OF_ANSWERS; count++) {
				setAnswerData(parser, data, "Answer" + count);
			}
			this.categoryName = parser.parseJsonString(data, "Category");
			this.code = parser.parseJsonString(data, "Code");
			this.votingId = parser.parseJsonString(data, "ID");
			this.question = parser.parseJsonString(data, "Question");
			this.votes = parser.parseJsonInt(data, "Votes");
			this.abuseCode = parser.parseJsonInt(data, "Abuse");
			this.dateCreated = parseDate(parser.parseJsonString(data, "Created"));
		} catch (JSONException e) {
			System.out.println("exception in deserialize : " + this.getClass());
		}
	}

	private void setAnswerData(ParseUtility parser, JsonObject data,
			String ansKey) throws JSONException {
		String ansVal = parser.parseJsonString(data, ansKey);
		// Skipped answers do not use up an index.
		if (isAnswer(ansVal)) {
			setAnswer(ansIndex++, ansVal);
			this.noOfAvailableAnswers = noOfAvailableAnswers + 1;
		}
	}

	/**
	 * False for a slot that is null, empty, or the literal text "null"; the answers and their vote
	 * counts are packed by this same test.
	 */
	private static boolean isAnswer(String ansVal) {
		return ansVal != null && !(ansVal.equals("null")) && !(ansVal.equals(""));
	}

	/**
	 * This expects the form "/Date(1234567890123-0500)/". The slice between "(" and the first "-"
	 * (or "+", or ")" when no offset is given) is parsed as epoch milliseconds, here 1234567890123.
	 */
	private Date parseDate(String createdDate) {
		Date date = null;
		if (createdDate != null && !(createdDate.equals(""))) {
			String myDate = "";
			int indexOfStart = 0, timezoneIndex = 0;
			indexOfStart = createdDate.indexOf("(");
			timezoneIndex = createdDate.indexOf("-");
			// A positive offset ends the milliseconds at "+", and a date with no offset at ")".
			if (timezoneIndex < 0) {
				timezoneIndex = createdDate.indexOf("+") > 0 ? createdDate.indexOf("+") : createdDate.indexOf(")");
			}
			myDate = createdDate.substring(indexOfStart + 1, timezoneIndex);
			try {
				date = new Date(Long.parseLong(myDate));
			} catch (NumberFormatException e) {
				System.out.println("ex in parsing date.." + e.toString());
			}
		} else {
			date = null;
		}
		return date;
	}
}
