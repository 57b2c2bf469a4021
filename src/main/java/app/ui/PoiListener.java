/*
 * Receives a chosen point of interest and discrete user actions.
 */
package app.ui;

public interface PoiListener {
	public enum Action {
		BACK,
		LOCK,
		UNLOCK,
		SETTINGS,
		NONE
	}
	
	public void onPoiSelected( PointOfInterest poi );
	public void onAction( Action a );
}
