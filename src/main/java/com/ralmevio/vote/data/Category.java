/*
 * Holds one category's id, name and question count, filled either by the constructor or by
 * deserialize from a JSON object with the keys "ID", "Name" and "Questions". The ParseUtility is
 * created on the first deserialize call and reused. Any exception there is logged and swallowed,
 * so fields read before the failure keep their new values and later ones keep their old values.
 */
package com.ralmevio.vote.data;

import android.util.Log;

import com.google.gson.JsonObject;
import com.ralmevio.vote.services.HttpService;
import com.ralmevio.vote.utility.ParseUtility;

public class Category {
	private String name;
	private String id;
	private Integer questionsCount;
	private int defaultSoftBy;
	ParseUtility parser = null;

	public Category(String catName, Integer voteCount) {
		super();
		this.setCategoryName(catName);
		this.setQuestionsCount(voteCount);
	}

	public Category() {

	}

	public String getId() {
		return id;
	}

	public void setCategoryId(String categoryId) {
		this.id = categoryId;
	}

	public String getCategoryName() {
		return name;
	}

	public void setCategoryName(String categoryName) {
		this.name = categoryName;
	}

	public Integer getQuestionsCount() {
		return questionsCount;
	}

	public void setQuestionsCount(Integer questionsCount) {
		this.questionsCount = questionsCount;
	}

	public void deserialize(JsonObject data) {
		try {
			if (parser == null) {
				parser = new ParseUtility();
			}
			this.id = parser.parseJsonString(data, "ID");
			this.name = parser.parseJsonString(data, "Name");
			// The name "What's hot" alone picks vote order and every other name picks date order;
			// a null name throws here and skips the count.
			if (this.name.equals("What's hot")) {
				defaultSoftBy = HttpService.SORT_BY_VOTES;
			} else {
				defaultSoftBy = HttpService.SORT_BY_DATE;
			}
			// Integer.decode also reads hex and octal forms, so "0x1F" gives 31 and "010" gives 8.
			this.questionsCount = Integer.decode(parser.parseJsonString(data,
					"Questions"));
		} catch (Exception e) {
			Log.d("Ex in deserialize category : ", e.toString());
		}
	}
}
