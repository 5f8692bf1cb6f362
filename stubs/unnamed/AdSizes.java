// Stand-in for the ad SDK's ad sizes: only the banner, in dp.
package unnamed;

public final class AdSizes {
	public static final AdSizes banner = new AdSizes(320, 50);

	public final int width, height;

	private AdSizes(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
