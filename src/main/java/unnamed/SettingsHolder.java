/*
 * Mutable holder for one string value that is visible within the package.
 */
package unnamed;

final class SettingsHolder {
	
	String value;
	
}
