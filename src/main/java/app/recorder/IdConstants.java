/*
 * Exposes the fragment container view id as one static constant.
 */
package app.recorder;

public abstract class IdConstants {
	public static final int layoutId = R.id.fragmentContainer;
}
