/*
 * Holds the last known longitude and latitude in static fields, so every instance and every static
 * caller share one position. The constructor and the setters overwrite that position, and the
 * getters log the value before returning it.
 */
package uk.co.fenroren.wednesday.utils;

import uk.co.fenroren.wednesday.debug.Debug;

public final class GPSUtils
{

	private static double mnCurrentLongitude;
	private static double mnCurrentLatitude;

	public GPSUtils(double _currentLongitude, double _currentLatitude)
	{
		mnCurrentLongitude = _currentLongitude;
		mnCurrentLatitude = _currentLatitude;
	}
	
	public static double getCurrentLongitude() {
		Debug.debugTemporary("GPS", "mnCurrentLongitude = " + mnCurrentLongitude);
		return mnCurrentLongitude;
	}

	public static double getCurrentLatitude() {
		Debug.debugTemporary("GPS", "mnCurrentLatitude = " + mnCurrentLatitude);
		return mnCurrentLatitude;
	}
	
	public static void setCurrentLongitude(double _currentLongitude)
	{
		mnCurrentLongitude = _currentLongitude;
	}

	public static void setCurrentLatitude(double _currentLatitude)
	{
		mnCurrentLatitude = _currentLatitude;
	}

}
