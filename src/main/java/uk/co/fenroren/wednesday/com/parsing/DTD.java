/*
 * Collects JSON key strings, one constant per field, grouped by the kind of object they belong to:
 * settings, search results, films, upcoming films, cinemas, the A to Z list, two-for-one replies,
 * votes and comments. The interface is package-private and its fields are implicitly public,
 * static and final, so only types in this package can name them, directly or by implementing the
 * interface. Several constants share one string value, such as "name", "text", "films" and
 * "showings"; they stay separate so a key can be changed for one object without touching the
 * others.
 */
package uk.co.fenroren.wednesday.com.parsing;

/**
 * To decouple JSON interface from its implementation
 * 
 */
interface DTD {

			/**
			 * AUTHENTICATION
			 * 	- orangenumber
			 */
			static final String AUTHENTICATION_ORANGE_NUMBER = "orangenumber";
			
			/**
			 * SETTINGS OBJECTS
			 * 	- settings
			 */
			static final String SETTINGS = "settings";
			
			/**
			 * Settings keys all start with "film.app." followed by a text, boolean or numbers.int
			 * segment and then the setting name. The constant name does not always match the key:
			 * SETTINGS_SHOW_INVITE_FRIENDS maps to show_invite_friend and SETTINGS_EXTRA_241_TEXT
			 * to extra_2_for_1_text, so match server data by the string value.
			 */
			static final String SETTINGS_MORE_OTHER_LINKS = "film.app.text.more_other_links";
			static final String SETTINGS_OTHER_URLS = "film.app.text.other_urls";
			static final String SETTINGS_NUM_TIMES_POP_ADVERT = "film.app.numbers.int.num_times_pop_advert";
			static final String SETTINGS_PROXY_PART = "film.app.text.proxy_part";
			static final String SETTINGS_SHOW_WEDNESDAY_IMAGE = "film.app.boolean.show_wednesday_image";
			static final String SETTINGS_URL_WEDNESDAY_IMAGE = "film.app.text.url_wednesday_image";
			static final String SETTINGS_PORTAL_DOMAIN = "film.app.text.portal_domain";
			static final String SETTINGS_SHOW_INVITE_FRIENDS = "film.app.boolean.show_invite_friend";
			static final String SETTINGS_SHOW_ADVERTS = "film.app.boolean.show_adverts";
			static final String SETTINGS_DEFAULT_EMAIL_FRIEND = "film.app.text.default_email_friend";
			static final String SETTINGS_SHOW_MAP = "film.app.boolean.show_map";
			static final String SETTINGS_URL_POSTER_IMAGE = "film.app.text.url_poster_image";
			static final String SETTINGS_ADVERT_CLICK_URL = "film.app.text.advert_click_url";
			static final String SETTINGS_ADVERT_SRC_URL = "film.app.text.advert_src_url";
			static final String SETTINGS_ADVERT_TITLE = "film.app.text.advert_title";
			static final String SETTINGS_DEFAULT_LANDING_PAGE = "film.app.numbers.int.default_landing_page";
			static final String SETTINGS_SHOW_TRAILERS = "film.app.boolean.show_trailers";
			static final String SETTINGS_URL_UPCOMING_IMAGE = "film.app.text.url_upcoming_image";
			static final String SETTINGS_EXTRA_241_TEXT = "film.app.text.extra_2_for_1_text";
			static final String SETTINGS_ALLOW_CALL_CINEMA = "film.app.boolean.allow_call_cinemas";
			static final String SETTINGS_ALLOW_COMMENTS = "film.app.boolean.allow_comments";
			static final String SETTINGS_ALLOW_RATINGS = "film.app.boolean.allow_ratings";
			static final String SETTINGS_USE_POKE_FRIEND_API = "film.app.boolean.use_poke_friend_api";
			static final String SETTINGS_MAP_PREFIX = "film.app.text.map_prefix";
			
			/**
			 * Search reply keys; SEARCH_SCORES_NAME and SEARCH_PEOPLE_NAME share the value "name"
			 * with FILM_NAME and others.
			 */
			static final String SEARCH_SCORES = "scores";
			static final String SEARCH_SCORES_SCORE = "score";
			static final String SEARCH_SCORES_NAME = "name";
			
			static final String SEARCH_SUGGESTED_GEOS = "suggestedGeos";
			static final String SEARCH_SUGGESTION = "suggestion";
			static final String SEARCH_CINEMAS_NEAR_GEO = "cinemasNearGeo";
			static final String SEARCH_CINEMA_BY_NAME = "cinemaByName";
			static final String SEARCH_CINEMAS_BY_NAME = "cinemasByName";
			static final String SEARCH_TITLES = "suggestedTitles";
			/**
			 * Same value as UPCOMING_FILM_DETAILS, so changing one key string leaves the other
			 * unchanged.
			 */
			static final String SEARCH_UPCOMING_FILM = "comingsoonfilms";
			static final String SEARCH_PEOPLE = "people";
			static final String SEARCH_PEOPLE_TITLES = "titles";
			static final String SEARCH_PEOPLE_NAME = "name";
			
			/**
			 * Coordinate keys, with the same values as CINEMA_LAT and CINEMA_LNG.
			 */
			static final String SEARCH_LAT = "lat";
			static final String SEARCH_LNG = "lng";
			
			/**
			 * FILM OBJECTS
			 * 	- filmDetails
			 * 		- films
			 * 		- photos
			 * 		- reviews
			 * 		- showings
			 */
			static final String FILM_DETAILS = "filmDetails";
			/**
			 * FILM_EVENTS is the only key among these four that the comment above does not list.
			 */
			static final String FILM_EVENTS = "events";
			static final String FILM_REVIEWS = "reviews";
			static final String FILM_SHOWTIMES = "showings";
			static final String FILM_PHOTOS = "photos";
			
			
			/**
			 * FILM_IMAGE_4_3 and FILM_IMAGE_16_9 are two image keys that the upcoming-film group
			 * repeats with the same values.
			 */
			static final String FILM_NAME = "name";
			static final String FILM_DESCRIPTION = "description";
			static final String FILM_STAR_RATING = "star_rating";
			static final String FILM_DIRECTOR = "director";
			static final String FILM_AUTHOR = "author";
			static final String FILM_IMAGE_4_3 = "image_4_3";
			static final String FILM_IMAGE_16_9 = "image_16_9";
			static final String FILM_CAST = "cast";
			static final String FILM_RELEASE_DATE = "release_date";
			static final String FILM_CERTIFICATE = "certificate";
			static final String FILM_RUNNING_TIME = "running_time";
			static final String FILM_YEAR = "year";
			static final String FILM_READABLE_ID = "readable_id";
			static final String FILM_EDI_ID = "edi_id";
			static final String FILM_THUMB_SMALL = "thumb_small";
			static final String FILM_THUMB_LARGE = "thumb_large";
			static final String FILM_CATEGORY = "category";
			static final String FILM_TRAILER_HIGH = "trailer_high";
			static final String FILM_TRAILER_LOW = "trailer_low";
			static final String FILM_TRAILER_MEDIUM = "trailer_medium";
			static final String FILM_TITLE_ID = "title_id";
			
			/**
			 * FILM_REVIEW_TEXT shares "text" with FILM_SHOWTIMES_TEXT and CINEMA_SHOWTIMES_TEXT.
			 */
			static final String FILM_REVIEW_URL = "url";
			static final String FILM_REVIEW_TEXT = "text";
			static final String FILM_REVIEW_NAME = "name";
			
			static final String FILM_SHOWTIMES_TEXT = "text";
			
			/**
			 * UPCOMING FILM DETAILS OBJECTS
			 * 	- comingsoonfilms
			 * 		- films
			 */
			static final String UPCOMING_FILM_DETAILS = "comingsoonfilms";
			/**
			 * Upcoming films carry a short and a long title instead of the single FILM_NAME key,
			 * while edi_id, certificate, release_date, description and the trailer and image keys
			 * match the film group.
			 */
			static final String UPCOMING_FILM_SHORT_TITLE = "short_title";
			static final String UPCOMING_FILM_LONG_TITLE = "long_title";
			static final String UPCOMING_FILM_EDI_ID = "edi_id";
			static final String UPCOMING_FILM_DESCRIPTION = "description";
			static final String UPCOMING_FILM_CERTIFICATE = "certificate";
			static final String UPCOMING_FILM_RELEASE_DATE = "release_date";
			static final String UPCOMING_FILM_ROLLOVER_TEXT = "rollover_text";
			static final String UPCOMING_FILM_LONG_DESCRIPTION = "long_description";
			static final String UPCOMING_FILM_TRAILER_HIGH = "trailer_high";
			static final String UPCOMING_FILM_TRAILER_LOW = "trailer_low";
			static final String UPCOMING_FILM_TRAILER_MEDIUM = "trailer_medium";
			static final String UPCOMING_FILM_IMAGE_4_3 = "image_4_3";
			static final String UPCOMING_FILM_IMAGE_16_9 = "image_16_9";
			
			/**
			 * CINEMAS OBJECTS
			 * 	- cinemas
			 */
			static final String CINEMAS_NEAR = "cinemasNear";
			/**
			 * CINEMA_FILM_DETAILS repeats the value of FILM_DETAILS.
			 */
			static final String CINEMA_NEAR_TITLE = "nearTitle";
			static final String CINEMA = "cinema";
			static final String CINEMA_FILM_DETAILS = "filmDetails";
			
			static final String CINEMA_TITLE = "title";
			static final String CINEMA_DISABLED = "disabled";
			static final String CINEMA_DEAF = "deaf";
			static final String CINEMA_FILMS = "films";
			static final String CINEMA_WEBSITE = "website";
			
			/**
			 * Every cinema key in this block has a camelCase or single-word value except
			 * CINEMA_VENUE_ID, which is venue_id.
			 */
			static final String CINEMA_LNG = "lng";
			static final String CINEMA_LAT = "lat";
			static final String CINEMA_BUILDING_NUMBER = "buildingNumber";
			static final String CINEMA_STREET = "street";
			static final String CINEMA_TOWN = "town";
			static final String CINEMA_COUNTY = "county";
			static final String CINEMA_POSTCODE = "postcode";
			static final String CINEMA_MAP_URL = "mapUrl";
			static final String CINEMA_VENUE_ID = "venue_id";
			static final String CINEMA_IS_ORANGE_WEDNESDAY = "isOrangeWednesday";
			static final String CINEMA_MORE_THAN_ONE_GEO = "moreThanOneGeo";
			static final String CINEMA_DISTANCE = "distance";
			static final String CINEMA_DRESSCODE = "dressCode";
			static final String CINEMA_AIRCON = "aircon";
			static final String CINEMA_EMAIL = "email";
			static final String CINEMA_BOOKAHEAD = "bookAhead";
			static final String CINEMA_CREDIT_CARD = "creditCard";
			static final String CINEMA_PHONE = "phone";
			static final String CINEMA_BUS = "bus";
			
			static final String CINEMA_CONTACT = "contact";
			
			static final String CINEMA_TRANSPORT = "transport";
			static final String CINEMA_SCREENS = "screens";
			
			/**
			 * These carry the same values as FILM_SHOWTIMES and FILM_SHOWTIMES_TEXT, so cinema and
			 * film objects use the same key names for showings.
			 */
			static final String CINEMA_SHOWTIMES = "showings";
			static final String CINEMA_SHOWTIMES_TEXT = "text";
			
			/**
			 * FILMS LIST OBECTS
			 * 	- filmsByAZ
			 */
			static final String FILMS_A_TO_Z = "filmsByAZ";
			/**
			 * FILMS_A_TO_Z_FILMS shares "films" with CINEMA_FILMS.
			 */
			static final String FILMS_A_TO_Z_CHAR = "char";
			static final String FILMS_A_TO_Z_FILMS = "films";
			
			/**
			 * TWO FOR ONE OBECTS
			 */
			static final String TWO_FOR_ONE_REQUEST_TYPE = "requestType";
			/**
			 * The two-for-one keys mix camelCase values such as goodRequest and externalError with
			 * the plain key "code", which no other constant here uses.
			 */
			static final String TWO_FOR_ONE_CODE = "code";
			static final String TWO_FOR_ONE_GOOD_REQUEST = "goodRequest";
			static final String TWO_FOR_ONE_EXTERNAL_ERROR = "externalError";
			
			/**
			 * Votes
			 */
			static final String VOTE_ANSWER_ID = "answerId";
			/**
			 * Vote keys are camelCase like the cinema group, unlike the snake_case comment keys
			 * that follow.
			 */
			static final String VOTE_PERCENTAGE = "percentage";
			
			/**
			 * Comments
			 */
			static final String COMMENTS_FILM_TITLE = "film_title";
			/**
			 * Comment keys use snake_case like the film group, for example film_title, while the
			 * cinema group uses camelCase.
			 */
			static final String COMMENTS_NAME = "name";
			static final String COMMENTS_LOCATION = "location";
			static final String COMMENTS_COMMENT = "comment";
			static final String COMMENTS_AGE = "age";
			
	}
