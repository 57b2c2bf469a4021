package app.ui;

import android.view.View;

/**
 * Layer setup of the radar screen's views.
 */
public final class LayerUtils {

	private LayerUtils() {
	}

	/**
	 * Gives the view a hardware layer when asked, a software layer otherwise.
	 */
	public static void applyLayerType( final boolean hardware, final View view ) {
		view.setLayerType( hardware ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null );
	}
}
