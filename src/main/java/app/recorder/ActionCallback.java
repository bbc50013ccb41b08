/*
 * Declares a single onAction hook that takes no arguments and returns nothing.
 */
package app.recorder;

public interface ActionCallback {
	public void onAction();
}
