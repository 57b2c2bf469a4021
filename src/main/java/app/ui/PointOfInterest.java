package app.ui;

import android.content.Context;

import java.io.Serializable;

public abstract class PointOfInterest implements Comparable< PointOfInterest >, Serializable
{
    /**
     * BEFORE/BEHIND and LEFT/RIGHT share the values 0 and 1, so only the field being read tells
     * them apart.
     */
    public static final int  BEFORE        = 0;
    public static final int  BEHIND        = 1;
    public static final int  LEFT          = 0;
    public static final int  RIGHT         = 1;
    public double  degLatitude;
    public double  degLongitude;
    public int     latitude        = 0;
    public int     longitude       = 0;
    public int     projectedX      = 0;
    public int     projectedY      = 0;
    public int     distance        = 0;
    public double  screenX         = 0;
    public float   screenY         = 0;
    public boolean isDisplayable   = false;
    public boolean isBehindCloserPOI = true;
    /**
     * Transient fields are null after deserialization, so createGUI must run again to get a
     * displayer.
     */
    public transient PoiRadar ar;
    // left or right
    public int                leftOrRight          = LEFT;
    // before or behind
    public int                beforeOrBehind       = BEHIND;
    public boolean            isBalloonSelected    = false;
    public String  description;
    public String  subDescription;
    public String  adresse;
    public String  ville;
    public transient PoiDisplayer         displayer;

    /**
     * Constructor of the PoI class.
     * @param degLatitude Latitude of the PoI.
     * @param degLongitude Longitude of the PoI.
     * @param description Description of the PoI.
     */
    public PointOfInterest( double degLatitude, double degLongitude, String description )
    {
        this.degLatitude = degLatitude;
        this.degLongitude = degLongitude;
        this.description = description;
    }

    public void createGUI( SensorFragment screen ) {
        // Replaces any earlier displayer.
        displayer = new PoiBalloon(screen, this);
    }

    /**
     * Function for comparison of distances with another PoI.
     * @param another PoI to compare to.
     * @return -1 if this one is farther, 0 if equal, +1 if this one is nearer.
     */
    @Override
    public int compareTo(PointOfInterest another)
    {
        // The order is reversed: a nearer PoI compares greater, so an ascending sort puts the
        // farthest first. For example, distances 10 and 20 sort as 20, 10.
        if( distance == another.distance )
            return 0;
        if( distance < another.distance )
            return 1;
        else
            return -1;
    }

    /**
     * Returns the full address of the PoI.
     * @return Full address as a string.
     */
    public String getFullAddress()
    {
        // A null part appears as the text "null".
        return adresse+"\n"+ville;
    }

    /**
     * @return the lock text for this PoI.
     */
    public abstract String getLockText(final Context c);
}
