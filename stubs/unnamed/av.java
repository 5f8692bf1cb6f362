// Stand-in for the ad SDK's ad request, which the ad stand-in does not use.
package unnamed;

public final class av {
}
