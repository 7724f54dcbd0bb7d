/*
 * Pairs a ConfigItem reference with an active flag that starts false.
 */
package app.ui;

public final class ConfigCode {
	public ConfigItem item;
	public boolean active=false;
	public ConfigCode(){
	}
}
