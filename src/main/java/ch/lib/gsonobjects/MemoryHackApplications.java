package ch.lib.gsonobjects;

/**
 * The list of cheat apps' package names, with the time it was fetched. Gson's no-arg construction
 * runs the initialiser, so a list read from the server carries its fetch time, and a stored one
 * keeps the time it was stored with.
 */
public class MemoryHackApplications {
	private String[] packageNames;
	/**
	 * Keeps the creation time when the JSON lacks timeMills; a stored value overwrites it.
	 */
	public long timeMills = System.currentTimeMillis();

	public String[] getPackageNames() {
		return packageNames;
	}
}
