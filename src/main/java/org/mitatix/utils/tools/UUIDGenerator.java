/*
 * Produces a random UUID string with its hyphens removed, leaving 32 hex characters.
 */
package org.mitatix.utils.tools;

import java.util.UUID;

/**
 * 32位无横线UUID
 */
public class UUIDGenerator {

	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
