/*
 * Draws one point-of-interest label as a prerendered bitmap. The constructor wraps the
 * description, reports the label size to the balloon animator and renders the bitmap.
 * updateDistance renders again only after a large enough distance change, and setTilt sets the
 * angle that drawAt applies as a Y rotation about the label centre. drawAt skips labels that are
 * off screen horizontally, but it still advances the animator while frames are pending.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

public final class PoiLabelView extends View {

	public PoiLabelView( final SensorFragment activity, final PointOfInterest poi, final BalloonLayout callback ) {
		super(activity.getActivity());
		this.activity                 = activity;
		
		this.poi                      = poi;
		this.callback                  = (BalloonAnimator)callback;
		
		this.paint.setTypeface(Typeface.DEFAULT_BOLD);
		
		density                        = activity.getResources().getDisplayMetrics().density;
		smallTextSize                  = density * 14;
		largeTextSize                  = density * 20;
		
		layoutText();
		
		// With density 2 the label is 352 by 220 px, and the animator gets 352 by 330, because
		// item height is 1.5 times the label height.
		callback.itemWidth = (int) widthPx;
		callback.itemHeight = (int)(1.5f * heightPx);
		
		pivotX = widthPx / 2;
		pivotY = heightPx / 2;

		camera = new Camera();
		
		updateDistance();
		renderBitmap();
	}
	
	// ========================================================================
	// Constants
	// ========================================================================    
	
	private final static float width = 176f;
	private final static float height = 110f;
	
	// ========================================================================
	// Properties
	// ========================================================================	
	private float   widthPx, heightPx, padding = 10, halfWidth, cullWidth, nameX = 0, distanceY = 0;
	private float   rotationAngle = 0;
	private final Paint   paint       = new Paint( Paint.ANTI_ALIAS_FLAG );
	private int     lastDistance = 0;
	private final float   density;
	
	private final PointOfInterest poi;
	private final BalloonAnimator callback;
	private final float   smallTextSize;
	private final float   largeTextSize;
	private Bitmap  buffer;
	private final float   pivotX, pivotY; 


	private char[] distanceChars;
	private char[] descriptionChars;
	private char[] subtitleChars;
	private final Matrix  matrix      = new Matrix();
	private final Camera  camera;
	private final SensorFragment activity;

	public void drawAt( final Canvas canvas, final float x, final float y ) {    
		// Culls horizontally: with widthPx 352, cullWidth is about 117.3, so x must be above about
		// -233.7 and below ar.width - 1.
		if ( x + cullWidth * 2 - 1 > 0 && x < poi.ar.width - 1 ) {
			canvas.save();
			canvas.translate( x, y );
				
			if ( poi.ar.isEnabled && callback.tiltEnabled ) {
				
				float angle = rotationAngle;
				if ( x + halfWidth > poi.ar.centerX ) {
					angle = -rotationAngle;
				} 
			
				camera.save();
				camera.rotateY( angle );
				camera.getMatrix( matrix );
				camera.restore();
				// Shifting by the pivot before the rotation and back after it makes the label turn
				// about its centre instead of its top-left corner.
				matrix.preTranslate( -pivotX, -pivotY );
				matrix.postTranslate( pivotX, pivotY ); 
				
				canvas.concat(matrix);
			}
			
			canvas.drawBitmap( buffer, 0, 0, null );
			canvas.restore();
		}
		
		if ( callback.pendingFrames > 0 ) {
			callback.nextFrame();
		}
	}
	
	public void updateDistance() {
		// only update distance if it has changed enough
		if ( poi.distance > lastDistance + 20 || poi.distance < lastDistance - 20 ) {
			// The change must be strictly more than 20: from 0, a distance of 20 is ignored and 21
			// reformats. A distance within 20 of 0 at construction leaves distanceChars null, so
			// renderBitmap omits the distance text.
			lastDistance = poi.distance;
			distanceChars = CheckableScreen.ResultForwarder.Companion.formatRange( lastDistance, activity.getPrimaryText(),  activity.getSecondaryText(), activity.getTertiaryText(), activity.getQuaternaryText(), activity.getQuinaryText() ).toCharArray();
			renderBitmap();
		}
	}

	public void setTilt( float x, float y ) {
		// Only x is used; x of 1 gives a 55 degree rotation.
		rotationAngle = x * 55;
	}

	private void layoutText() {
		// sizes are scaled by density
		widthPx                        = density * width;
		heightPx                       = density * height; 
		// padding is scaled in place, so layoutText must run only once; a second call would
		// multiply it by density again.
		padding                       *= density;
		halfWidth                      = widthPx / 2;
		cullWidth                      = widthPx / 3;
		
		this.paint.setTextSize( smallTextSize );
		
		// Wraps to the width between both paddings and keeps at most the first two lines, as
		// description and subtitle; get(0) needs at least one line.
		final Tokenizer measurements = AnimUtils.textWrapper.wrap( poi.description, (int) (widthPx - padding * 2), paint );
		descriptionChars = measurements.strings.get(0).toCharArray();
		
		if ( measurements.strings.size() > 1 ) {
			subtitleChars    = measurements.strings.get(1).toCharArray();
		}
		
		this.paint.setTextSize( largeTextSize );
		
		// Reserves room at large size for a sample distance string; with widthPx 352 and padding
		// 20, nameX is 352 minus that width minus 16.
		final float widthMeters  = paint.measureText( "a 10000 m" );
		nameX                          = widthPx - widthMeters - 0.8f * padding; 
		distanceY                      = 4 * padding;
	}
	
	private void renderBitmap() {
		// A fresh bitmap is taken on each render, and text is drawn on it at baselines 4, 7.5 and
		// 9.5 paddings down.
		buffer = CacheLookup.DefaultImpls.toBitmap( activity.getPrimaryDrawable() );
		
		final Canvas canvas = new Canvas( buffer );
		paint.setColor( activity.getPrimaryColor() );
		paint.setStyle( Paint.Style.FILL );
		paint.setTextSize( largeTextSize );
		
		if ( distanceChars != null )
		    canvas.drawText( distanceChars, 0, distanceChars.length, nameX, distanceY, paint );
		paint.setTextSize( smallTextSize );
		canvas.drawText( descriptionChars, 0, descriptionChars.length, padding, 7.5f * padding, paint );

		if ( subtitleChars != null )
		    canvas.drawText( subtitleChars, 0, subtitleChars.length, padding, 9.5f * padding, paint);
	}
}
