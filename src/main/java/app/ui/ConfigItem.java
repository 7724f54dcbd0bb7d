/*
 * Holds an active flag with delay and limit counts, inactive by default.
 */
package app.ui;

public final class ConfigItem {
	public boolean active;
	public int delay;
	public int limit;

	public ConfigItem() {
		active = false;
	}
}
