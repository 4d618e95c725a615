/*
 * Pairs one suggestion string with a latitude and longitude, each set independently, so lat and
 * lng read 0.0 until their setters run.
 */
package uk.co.fenroren.wednesday.model;

public class SuggestedGeo {
	
	private static final String TAG = "GEO"; 
	
	private String msSuggestion;
	private double mnLat;
	private double mnLng;
	
  public String getSuggestion() {
    return msSuggestion;
  }
	
  public double getLat() {
    return mnLat;
  }
	
  public double getLng() {
    return mnLng;
  }
	
  public void setSuggestion(String suggestion) {
    this.msSuggestion = suggestion;
  }
	
  public void setLat(double lat) {
    this.mnLat = lat;
  }
	
  public void setLng(double lng) {
    this.mnLng = lng;
  }
	
}
