/*
 * An ordered Vector of Parameter name/value pairs, kept in add order.
 */
package com.ralmevio.vote.utility;

import java.util.Vector;

public class Query extends Vector<Parameter> {
	public void add(String name, String value) {
		addElement(new Parameter(name, value));
	}
}
