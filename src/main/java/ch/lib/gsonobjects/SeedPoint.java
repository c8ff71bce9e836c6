package ch.lib.gsonobjects;

/**
 * A seed point record for the log server.
 */
public class SeedPoint {
	/**
	 * Gson writes fields by name, so renaming one changes its JSON key.
	 */
	private String phoneNumber;
	private String model;
	private String result;
	private int point;

	public SeedPoint(String phoneNumber, String model, String result, int point) {
		this.phoneNumber = phoneNumber;
		this.model = model;
		this.result = result;
		this.point = point;
	}
}
