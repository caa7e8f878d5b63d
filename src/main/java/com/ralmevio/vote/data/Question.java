/*
 * Holds one question's text, id, vote total, the client's vote, creation date, privacy flag and
 * category. deserialize fills five of these from the JSON keys "ClientVote", "ID", "Question",
 * "Votes" and "Created", in that order, and passes the "Created" text through parseDate. An
 * exception in any step is logged and stops the rest, so fields read earlier keep their new
 * values. Category and privacy are set only through their setters.
 */
package com.ralmevio.vote.data;

import android.util.Log;

import com.google.gson.JsonObject;
import com.ralmevio.vote.utility.ParseUtility;

import java.util.Date;

public class Question {
	private Category category;
	private String question;
	private String id;
	private int voteCount;
	private int clientVote;
	private Date dateCreated;
	private boolean isPrivate;
	ParseUtility parser = null;

	public Question() {

	}

	public String getId() {
		return id;
	}

	public void setQuestionId(String questionId) {
		this.id = questionId;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	/**
	 * The stored int is boxed on return, and passing null to setVoteCount throws when it is
	 * unboxed.
	 */
	public Integer getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(Integer voteCount) {
		this.voteCount = voteCount;
	}

	public void setClientVote(int clientVote) {
		this.clientVote = clientVote;
	}

	public int getClientVote() {
		return this.clientVote;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public Date getDateCreated() {
		return this.dateCreated;
	}

	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	public boolean isPrivate() {
		return this.isPrivate;
	}

	public void deserialize(JsonObject data) {
		try {
			if (parser == null) {
				parser = new ParseUtility();
			}
			clientVote = parser.parseJsonInt(data, "ClientVote");
			this.id = parser.parseJsonString(data, "ID");
			this.question = parser.parseJsonString(data, "Question");
			this.voteCount = parser.parseJsonInt(data, "Votes");
			this.dateCreated = parseDate(parser
					.parseJsonString(data, "Created"));
		} catch (Exception e) {
			Log.d("Ex in deserialize question : ", e.toString());
		}
	}

	// Reads the milliseconds between "(" and the timezone sign, or the
	// 13 digits after "(" when no timezone is given.
	private Date parseDate(String createdDate) {
		Date date = null;
		if (createdDate != null && !(createdDate.equals(""))) {
			String myDate = "";
			int indexOfStart = 0, timezoneIndex = 0;

			// With "/Date(1234567890123-0500)/", "(" is at index 5 and "-" at 19, so the slice at
			// 182 is "1234567890123".
			if (createdDate.indexOf("-") > 0) {
				timezoneIndex = createdDate.indexOf("-");
			} else if (createdDate.indexOf("+") > 0) {
				timezoneIndex = createdDate.indexOf("+");
			} else {
				timezoneIndex = (createdDate.indexOf("(")) + 13;
			}
			indexOfStart = createdDate.indexOf("(");
			// A bad index throws StringIndexOutOfBoundsException, which is not caught here and
			// reaches the catch in deserialize.
			myDate = createdDate.substring(indexOfStart + 1, timezoneIndex);
			try {
				// Unparsable digits are logged and give a null date.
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
