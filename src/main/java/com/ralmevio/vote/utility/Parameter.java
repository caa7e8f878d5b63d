package com.ralmevio.vote.utility;

/**
 * One name/value request parameter of a Query.
 */
public class Parameter {
	public String key;
	public String value;

	public Parameter(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
