/*
 * Holds a set of app-wide options as plain mutable fields: nine boolean switches, two integers and
 * thirteen strings. Each field has one getter and one setter, and neither checks the value. The
 * class fills in nothing itself, so until a caller runs the setters every boolean reads false,
 * both integers read 0 and every string reads null. log() then writes every field to the debug
 * trace, one line each under one tag, so a caller can check what was loaded.
 */
package uk.co.fenroren.wednesday.model;

import uk.co.fenroren.wednesday.debug.Debug;

public class Settings {

	/**
	 * Tag passed with every trace line that log() writes, so all settings output can be filtered
	 * under one label.
	 */
	private static final String TAG = "SETTINGS"; 
	
	/**
	 * Feature switches: each starts false and stays false unless its setter is called, so a value
	 * that is never set reads as false.
	 */
	private boolean mbAllowCallCinemas;
	private boolean mbAllowComments;
	private boolean mbAllowRatings;
	private boolean mbShowAdverts;
	private boolean mbShowInviteFriends;
	private boolean mbShowMap;
	private boolean mbShowTrailers;
	private boolean mbShowWednesdayImage;
	private boolean mbUsePokeFriendApi;
	/**
	 * Integers with no range check: a value that is never set reads as 0, and any int a setter
	 * receives, negative ones included, is kept as given.
	 */
	private int mnDefaultLandingPage;
	private int mnNumTimesPopAdvert;
	/**
	 * String options are stored exactly as given, null and empty included, and no default is
	 * filled in, so any reader must handle null.
	 */
	private String msAdvertClickUrl;
	private String msAdvertSrcUrl;
	private String msAdvertTitle;
	private String msDefaultEmailFriend;
	private String msExtra241Text;
	private String msMapPrefix;
	private String msMoreOtherLinks;
	private String msOtherUrls;
	private String msPortalDomain;
	private String msProxyPart;
	private String msUrlPosterImage;
	private String msUrlUpcomingImage;
	private String msUrlWednesdayImage;
	
	/**
	 * Getters return the current field with no fallback, so they reflect the latest setter call.
	 */
	public boolean isAllowCallCinemas() {
		return this.mbAllowCallCinemas;
	}
	
	public boolean isAllowComments() {
		return this.mbAllowComments;
	}
	
	public boolean isAllowRatings() {
		return this.mbAllowRatings;
	}
	
	public boolean isShowAdverts() {
		return this.mbShowAdverts;
	}
	
	public boolean isShowInviteFriends() {
		return this.mbShowInviteFriends;
	}
	
	public boolean isShowMap() {
		return this.mbShowMap;
	}
	
	public boolean isShowTrailers() {
		return this.mbShowTrailers;
	}
	
	public boolean isShowWednesdayImage() {
		return this.mbShowWednesdayImage;
	}
	
	public boolean isUsePokeFriendApi() {
		return this.mbUsePokeFriendApi;
	}
	
	public int getDefaultLandingPage() {
		return this.mnDefaultLandingPage;
	}
	
	public int getNumTimesPopAdvert() {
		return this.mnNumTimesPopAdvert;
	}
	
	public String getAdvertClickUrl() {
		return this.msAdvertClickUrl;
	}
	
	public String getAdvertSrcUrl() {
		return this.msAdvertSrcUrl;
	}
	
	public String getAdvertTitle() {
		return this.msAdvertTitle;
	}
	
	public String getDefaultEmailFriend() {
		return this.msDefaultEmailFriend;
	}
	
	public String getExtra241Text() {
		return this.msExtra241Text;
	}
	
	public String getMapPrefix() {
		return this.msMapPrefix;
	}
	
	public String getMoreOtherLinks() {
		return this.msMoreOtherLinks;
	}
	
	public String getOtherUrls() {
		return this.msOtherUrls;
	}
	
	public String getPortalDomain() {
		return this.msPortalDomain;
	}
	
	public String getProxyPart() {
		return this.msProxyPart;
	}
	
	public String getUrlPosterImage() {
		return this.msUrlPosterImage;
	}
	
	public String getUrlUpcomingImage() {
		return this.msUrlUpcomingImage;
	}
	
	public String getUrlWednesdayImage() {
		return this.msUrlWednesdayImage;
	}
	
	/**
	 * Setters overwrite the field unconditionally and notify no one, so a caller that has already
	 * read a value does not see a later update unless it reads again.
	 */
	public void setAllowCallCinemas(boolean allowCallCinemas) {
		this.mbAllowCallCinemas = allowCallCinemas;
	}
	
	public void setAllowComments(boolean allowComments) {
		this.mbAllowComments = allowComments;
	}
	
	public void setAllowRatings(boolean allowRatings) {
		this.mbAllowRatings = allowRatings;
	}
	
	public void setShowAdverts(boolean showAdverts) {
		this.mbShowAdverts = showAdverts;
	}
	
	public void setShowInviteFriends(boolean showInviteFriends) {
		this.mbShowInviteFriends = showInviteFriends;
	}
	
	public void setShowMap(boolean showMap) {
		this.mbShowMap = showMap;
	}
	
	public void setShowTrailers(boolean showTrailers) {
		this.mbShowTrailers = showTrailers;
	}
	
	public void setShowWednesdayImage(boolean showWednesdayImage) {
		this.mbShowWednesdayImage = showWednesdayImage;
	}
	
	public void setUsePokeFriendApi(boolean usePokeFriendApi) {
		this.mbUsePokeFriendApi = usePokeFriendApi;
	}
	
	public void setDefaultLandingPage(int defaultLandingPage) {
		this.mnDefaultLandingPage = defaultLandingPage;
	}
	
	public void setNumTimesPopAdvert(int numTimesPopAdvert) {
		this.mnNumTimesPopAdvert = numTimesPopAdvert;
	}
	
	public void setAdvertClickUrl(String advertClickUrl) {
		this.msAdvertClickUrl = advertClickUrl;
	}
	
	public void setAdvertSrcUrl(String advertSrcUrl) {
		this.msAdvertSrcUrl = advertSrcUrl;
	}
	
	public void setAdvertTitle(String advertTitle) {
		this.msAdvertTitle = advertTitle;
	}
	
	public void setDefaultEmailFriend(String defaultEmailFriend) {
		this.msDefaultEmailFriend = defaultEmailFriend;
	}
	
	public void setExtra241Text(String extra241Text) {
		this.msExtra241Text = extra241Text;
	}
	
	public void setMapPrefix(String mapPrefix) {
		this.msMapPrefix = mapPrefix;
	}
	
	public void setMoreOtherLinks(String moreOtherLinks) {
		this.msMoreOtherLinks = moreOtherLinks;
	}
	
	public void setOtherUrls(String otherUrls) {
		this.msOtherUrls = otherUrls;
	}
	
	public void setPortalDomain(String portalDomain) {
		this.msPortalDomain = portalDomain;
	}
	
	public void setProxyPart(String proxyPart) {
		this.msProxyPart = proxyPart;
	}
	
	public void setUrlPosterImage(String urlPosterImage) {
		this.msUrlPosterImage = urlPosterImage;
	}
	
	public void setUrlUpcomingImage(String urlUpcomingImage) {
		this.msUrlUpcomingImage = urlUpcomingImage;
	}
	
	public void setUrlWednesdayImage(String urlWednesdayImage) {
		this.msUrlWednesdayImage = urlWednesdayImage;
	}
	
	/**
	 * Writes one trace line per field, in declaration order, as name = value. String concatenation
	 * prints an unset string as the text null rather than failing, so log() can run on a partly
	 * filled object. A new field needs its own line here as well as a getter and setter.
	 */
	public void log() {
		// Labels use the field names rather than the getter names, so a log line can be matched to
		// its field in this class.
		Debug.debugTrace(TAG, "mbAllowCallCinemas = " + this.mbAllowCallCinemas);
		Debug.debugTrace(TAG, "mbAllowComments = " + this.mbAllowComments);
		Debug.debugTrace(TAG, "mbAllowRatings = " + this.mbAllowRatings);
		Debug.debugTrace(TAG, "mbShowAdverts = " + this.mbShowAdverts);
		Debug.debugTrace(TAG, "mbShowInviteFriends = " + this.mbShowInviteFriends);
		Debug.debugTrace(TAG, "mbShowMap = " + this.mbShowMap);
		Debug.debugTrace(TAG, "mbShowTrailers = " + this.mbShowTrailers);
		Debug.debugTrace(TAG, "mbShowWednesdayImage = " + this.mbShowWednesdayImage);
		Debug.debugTrace(TAG, "mbUsePokeFriendApi = " + this.mbUsePokeFriendApi);
		// Integer fields are appended as decimal text; for example, a landing page of 2 logs as
		// mnDefaultLandingPage = 2.
		Debug.debugTrace(TAG, "mnDefaultLandingPage = " + this.mnDefaultLandingPage);
		Debug.debugTrace(TAG, "mnNumTimesPopAdvert = " + this.mnNumTimesPopAdvert);
		Debug.debugTrace(TAG, "msAdvertClickUrl = " + this.msAdvertClickUrl);
		Debug.debugTrace(TAG, "msAdvertSrcUrl = " + this.msAdvertSrcUrl);
		Debug.debugTrace(TAG, "msAdvertTitle = " + this.msAdvertTitle);
		Debug.debugTrace(TAG, "msDefaultEmailFriend = " + this.msDefaultEmailFriend);
		Debug.debugTrace(TAG, "msExtra241Text = " + this.msExtra241Text);
		Debug.debugTrace(TAG, "msMapPrefix = " + this.msMapPrefix);
		Debug.debugTrace(TAG, "msMoreOtherLinks = " + this.msMoreOtherLinks);
		Debug.debugTrace(TAG, "msOtherUrls = " + this.msOtherUrls);
		Debug.debugTrace(TAG, "msPortalDomain = " + this.msPortalDomain);
		Debug.debugTrace(TAG, "msProxyPart = " + this.msProxyPart);
		Debug.debugTrace(TAG, "msUrlPosterImage = " + this.msUrlPosterImage);
		Debug.debugTrace(TAG, "msUrlUpcomingImage = " + this.msUrlUpcomingImage);
		Debug.debugTrace(TAG, "msUrlWednesdayImage = " + this.msUrlWednesdayImage);
	}
}
