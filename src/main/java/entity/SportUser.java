/*
 * Holds the session id given at construction; it cannot change afterwards.
 */
package entity;

/**
 * The signed-in community user.
 */
public class SportUser {

	private final String sessionId;

	public SportUser(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}
}
