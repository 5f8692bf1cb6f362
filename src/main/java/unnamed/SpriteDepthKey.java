package unnamed;

/**
 * Gives the depth that sprites are ordered by.
 */
final class SpriteDepthKey {
	/**
	 * A higher depth is nearer the viewer, so it is drawn later.
	 */
	float of(Sprite sprite) {
		return sprite.depth;
	}
}
