package com.ralmevio.vote.utility;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ParseUtility {

	/** 
	 * Parse the string from Json object
	 * @param data the Json object
	 * @param key the member name
	 */
	public String parseJsonString(JsonObject data, String key) {
		// Stays empty when the member is missing, JSON null, or not readable as a string.
		String value = "";
		try {
			// A missing key returns null here, and the resulting NullPointerException is caught
			// and logged.
			JsonElement jElement = data.get(key);
			if (!jElement.isJsonNull()) {
				value = jElement.getAsString();
			}
		} catch (Exception ex) {
			Log.d("Ex in parse string: ", ex.toString());
		}
		return value;
	}

	/** 
	 * Parse the integer from Json object.
	 * @param data the Json object
	 * @param key the member name
	 */
	public int parseJsonInt(JsonObject data, String key) {
		// Stays 0 when the member is missing, JSON null, or not a number, so 0 cannot be told
		// apart from failure.
		int value = 0;
		try {
			JsonElement jElement = data.get(key);
			if (!jElement.isJsonNull()) {
				value = jElement.getAsInt();
			}
		} catch (Exception ex) {
			Log.d("Ex in parse int: ", ex.toString());
		}
		return value;
	}
}
