package com.ralmevio.vote.persist;

/**
 * Process-wide store of the client's identity; ShowCategories creates one and hands it the client
 * id that the service assigns.
 */
public class DataStore {
	private String clientId = null;

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
}
