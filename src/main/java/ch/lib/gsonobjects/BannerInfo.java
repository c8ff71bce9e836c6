/*
 * Immutable holder pairing a banner image source with its link, both set once by the constructor.
 */
package ch.lib.gsonobjects;

public class BannerInfo {
	private String imageSrc;
	private String link;

	public BannerInfo(String imageSrc, String link) {
		this.imageSrc = imageSrc;
		this.link = link;
	}

	public String getImageSrc() {
		return imageSrc;
	}

	public String getLink() {
		return link;
	}
}
