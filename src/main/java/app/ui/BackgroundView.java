package app.ui;

import android.content.Context;
import android.view.View;

/**
 * View shown behind the radar overlay while the radar is attached.
 */
public abstract class BackgroundView extends View {

	public BackgroundView( final Context context ) {
		super( context );
	}

	/**
	 * Frees what the background holds once the radar is detached.
	 */
	public abstract void release();
}
