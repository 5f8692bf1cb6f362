package unnamed;

import java.util.Comparator;

/**
 * Orders sprites by the key it is given, lowest first, so the farthest is drawn first.
 */
final class SpriteOrderComparator implements Comparator<Sprite> {
	private final SpriteDepthKey key;

	SpriteOrderComparator(SpriteDepthKey key) {
		this.key = key;
	}

	@Override
	public int compare(Sprite first, Sprite second) {
		// Equal depths compare as 0, which leaves their relative order to the sort.
		return Float.compare(key.of(first), key.of(second));
	}
}
