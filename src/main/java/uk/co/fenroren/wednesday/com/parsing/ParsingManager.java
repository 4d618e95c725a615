/*
 * Turns raw text responses from web service calls into model objects for films, cinemas, search
 * results, comments, votes and settings. Each public build method finds where the relevant JSON
 * starts by searching the raw string for a key name or the first '[' or '{', then hands the text
 * from that point to org.json, which reads one complete value and ignores whatever follows it.
 * Private builders then copy one JSONObject onto one model object, field by field. Parse failures
 * are caught, printed and returned as null instead of thrown, and a null from a private builder is
 * stored in lists as is; the class keeps no mutable state.
 */
package uk.co.fenroren.wednesday.com.parsing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.fenroren.wednesday.debug.Debug;
import uk.co.fenroren.wednesday.model.BaseFilm;
import uk.co.fenroren.wednesday.model.Cinema;
import uk.co.fenroren.wednesday.model.CinemasNear;
import uk.co.fenroren.wednesday.model.Comment;
import uk.co.fenroren.wednesday.model.Film;
import uk.co.fenroren.wednesday.model.People;
import uk.co.fenroren.wednesday.model.Review;
import uk.co.fenroren.wednesday.model.Settings;
import uk.co.fenroren.wednesday.model.SuggestedGeo;
import uk.co.fenroren.wednesday.model.UpcomingFilm;
import uk.co.fenroren.wednesday.model.Vote;

/**
 * The ParsingManager allows to build multiples objects from a response given from a web service call.
 */
public class ParsingManager extends BasicParser implements DTD {
    /**
     * Log tag passed to every Debug.debugTemporary call in this class.
     */
    private static final String TAG = "PARSING_MANAGER";

    /**
     * Drops the first and last character of the response, for example "[abc]" becomes "abc"; an
     * empty response gives null, and response must not be null because length() is called outside
     * the try.
     */
    public static String buildVersion(String response) {
        if (response.length() > 0 ) {
            try {
                // A one-character response reaches substring(1, 0), which throws; the catch turns
                // that into null.
                return response.substring(1, response.length()-1);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Finds the text "settings", then the first '{' after it, and reads the flags, numbers and
     * strings from that object; any failure gives null instead of a partly filled Settings.
     */
    public static Settings buildSettings(String response) {
        Settings result = new Settings();
        int startOffset = response.indexOf("settings");

        // If "settings" is absent, indexOf returns -1 and this search starts from index 0, so the
        // first object in the response is used instead.
        startOffset = response.indexOf("{", startOffset);

        JSONObject json;

        try {
            // Only the object starting at startOffset is parsed; text after its closing brace is
            // ignored.
            json = new JSONObject(response.substring(startOffset));

            // Boolean
            result.setAllowCallCinemas(BasicParser.getBoolean(json, "film.app.boolean.allow_call_cinemas"));
            result.setAllowComments(BasicParser.getBoolean(json, "film.app.boolean.allow_comments"));
            result.setAllowRatings(BasicParser.getBoolean(json, "film.app.boolean.allow_ratings"));
            result.setShowAdverts(BasicParser.getBoolean(json, "film.app.boolean.show_adverts"));
            result.setShowInviteFriends(BasicParser.getBoolean(json, "film.app.boolean.show_invite_friend"));
            result.setShowMap(BasicParser.getBoolean(json, "film.app.boolean.show_map"));
            result.setShowTrailers(BasicParser.getBoolean(json, "film.app.boolean.show_trailers"));
            result.setShowWednesdayImage(BasicParser.getBoolean(json, "film.app.boolean.show_wednesday_image"));
            result.setUsePokeFriendApi(BasicParser.getBoolean(json, "film.app.boolean.use_poke_friend_api"));

            // Int
            result.setDefaultLandingPage(BasicParser.getInt(json, "film.app.numbers.int.default_landing_page"));
            result.setNumTimesPopAdvert(BasicParser.getInt(json, "film.app.numbers.int.num_times_pop_advert"));

            // String
            result.setAdvertClickUrl(BasicParser.getString(json, "film.app.text.advert_click_url"));
            result.setAdvertSrcUrl(BasicParser.getString(json, "film.app.text.advert_src_url"));
            result.setAdvertTitle(BasicParser.getString(json, "film.app.text.advert_title"));
            result.setDefaultEmailFriend(BasicParser.getString(json, "film.app.text.default_email_friend"));
            result.setExtra241Text(BasicParser.getString(json, "film.app.text.extra_2_for_1_text"));
            result.setMapPrefix(BasicParser.getString(json, "film.app.text.map_prefix"));
            result.setMoreOtherLinks(BasicParser.getString(json, "film.app.text.more_other_links"));
            result.setOtherUrls(BasicParser.getString(json, "film.app.text.other_urls"));
            result.setPortalDomain(BasicParser.getString(json, "film.app.text.portal_domain"));
            result.setProxyPart(BasicParser.getString(json, "film.app.text.proxy_part"));
            result.setUrlPosterImage(BasicParser.getString(json, "film.app.text.url_poster_image"));
            result.setUrlUpcomingImage(BasicParser.getString(json, "film.app.text.url_upcoming_image"));
            result.setUrlWednesdayImage(BasicParser.getString(json, "film.app.text.url_wednesday_image"));
        } catch (Exception e) {
            e.printStackTrace();
            // A half-populated Settings is discarded so callers only ever see a complete result or
            // null.
            result = null;
        }

        return result;
    }

    /**
     * Treats the first '[' in the response as the start of the film array and builds one Film per
     * element with buildFilm.
     */
    public static List<Film> buildFilmsList(String response) {
        List<Film> result = new ArrayList<Film>();

        int beginOffset;

        // With no '[' the offset is -1, substring throws, and the method returns null.
        beginOffset = response.indexOf("[");

        JSONArray jArray;
        int nbJSONObject;

        try {

            jArray = new JSONArray(response.substring(beginOffset));
            nbJSONObject = jArray.length();

            for (int i = 0; i < nbJSONObject; i++) {

                JSONObject json = jArray.getJSONObject(i);

                Film film = ParsingManager.buildFilm(json);

                // A Film whose fields failed to parse arrives here as null and is still added, so
                // callers can meet null entries.
                result.add(film);
            }
        } catch (JSONException e) {
            e.printStackTrace();

            // Any failure drops the films already built and reports the whole list as null.
            result = null;
        } catch (Exception e) {
            e.printStackTrace();

            result = null;
        }

        return result;
    }

    /**
     * Same scan as buildFilmsList, but each element of the first array becomes an UpcomingFilm via
     * buildUpcomingFilm.
     */
    public static List<UpcomingFilm> buildUpcomingList(String response) {
        List<UpcomingFilm> result = new ArrayList<UpcomingFilm>();

        int beginOffset;

        beginOffset = response.indexOf("[");

        JSONArray jArray;
        int nbJSONObject;
        JSONObject json;
        try {
            jArray = new JSONArray(response.substring(beginOffset));

            nbJSONObject = jArray.length();

            for (int i = 0; i < nbJSONObject; i++) {

                json = jArray.getJSONObject(i);

                UpcomingFilm film = ParsingManager.buildUpcomingFilm(json);

                result.add(film);
            }
        } catch (JSONException e) {
            e.printStackTrace();

            result = null;
        } catch (Exception e) {
            e.printStackTrace();

            result = null;
        }

        return result;
    }

    /**
     * Builds the core Film from the object after "filmDetails", then adds the description, the
     * reviews array and the photo URLs; any error in any step makes the whole result null.
     */
    public static Film buildFilmDetailed(String response) {
        Film result = null;

        int beginOffset = response.indexOf("filmDetails");

        // Then                 {

        beginOffset = response.indexOf("{", beginOffset);

        JSONObject json;

        try {
            // The object is parsed from the first '{' after the first "filmDetails" text;
            // everything after that object is ignored.
            json = new JSONObject(response.substring(beginOffset));

            // If buildFilm returns null, the setter on the next line throws and the catch makes
            // the whole result null.
            result = ParsingManager.buildFilm(json);

            // The description is only read here, so films from the list builders do not carry it.
            result.setDescription(BasicParser.getString(json, "description"));

            JSONArray array = BasicParser.getJSONArray(json, "reviews");

            int nbJSONObject = array.length();

            List<Review> reviews = new ArrayList<Review>();

            for (int i = 0; i < nbJSONObject; i++) {

                // The json variable is reused for each review; the film object is no longer needed
                // at this point.
                json = array.getJSONObject(i);

                Review review = ParsingManager.buildReview(json);

                reviews.add(review);
            }

            result.setReviews(reviews);

            // The "photos" key is found by a text search over the whole response, not inside the
            // film object, so the first occurrence anywhere wins.
            beginOffset = response.indexOf("photos");
            // Then                 [
            beginOffset = response.indexOf('[', beginOffset);

            // The text handed to getBlock starts at the '[' found above, with '[' and ']' as the
            // pair; the returned text is then scanned for quoted strings.
            String block = BasicParser.getBlock(response, beginOffset, '[', ']');

            List<String> list = ParsingManager.buildPhotos(block);

            result.setPhotos(list);
        } catch (Exception e) {
            e.printStackTrace();

            result = null;
        }

        return result;
    }

    /**
     * Copies name, text and url from one review object; failure gives null.
     */
    private static Review buildReview(JSONObject json) {
        Review review = new Review();

        try {
            review.setName(BasicParser.getString(json, "name"));
            review.setText(BasicParser.getString(json, "text"));
            review.setUrl(BasicParser.getString(json, "url"));
        } catch (Exception e) {
            e.printStackTrace();

            review = null;
        }

        return review;
    }

    /**
     * Collects every double-quoted string in block, in order, without using a JSON parser.
     * Example: for ["a.jpg","b.jpg"] the first quote is at 1 and the next at 7, giving "a.jpg";
     * the block is then cut to ,"b.jpg"] and the same search gives "b.jpg".
     */
    public static List<String> buildPhotos(String block) {
        List<String> result = new ArrayList<String>();

        int beginOffset;
        int endOffset;

        String photoUrl;

        Debug.debugTemporary(TAG, "buildPhotos json = "+block);

        try {
            // A block with no quote characters skips the loop and gives an empty list; a null
            // block throws here inside the try and gives null.
            beginOffset = block.indexOf('"');

            while (beginOffset > -1) {

                Debug.debugTemporary(TAG, "buildPhotos startPhotoOffset = "+beginOffset);

                // With an odd number of quotes the last search returns -1 and substring throws, so
                // the whole result becomes null.
                endOffset = block.indexOf('"', beginOffset+1);

                Debug.debugTemporary(TAG, "buildPhotos endPhotoOffset = "+endOffset);

                // The characters between the two quotes are taken literally; escape sequences are
                // not decoded.
                photoUrl = block.substring(beginOffset+1, endOffset);

                result.add(photoUrl);

                // Cutting block after the closing quote makes the next indexOf start beyond the
                // string just read.
                block = block.substring(endOffset+1);

                beginOffset = block.indexOf('"');
            }
        } catch (Exception e) {
            e.printStackTrace();

            result = null;
        }

        return result;
    }

    /**
     * Maps one film object onto Film; ids, ratings and event counts go through getInt, everything
     * else through getString.
     */
    private static Film buildFilm(JSONObject json) {
        Film film = new Film();

        try {
            film.setTitleId(BasicParser.getString(json, "title_id"));
            film.setReadableId(BasicParser.getString(json, "readable_id"));
            film.setEdiId(BasicParser.getInt(json, "edi_id"));
            film.setName(BasicParser.getString(json, "name"));
            film.setCertificate(BasicParser.getString(json, "certificate"));
            film.setDirector(BasicParser.getString(json, "director"));
            film.setAuthor(BasicParser.getString(json, "author"));
            film.setCast(BasicParser.getString(json, "cast"));
            film.setYear(BasicParser.getString(json, "year"));
            film.setCategory(BasicParser.getString(json, "category"));
            film.setRunningTime(BasicParser.getString(json, "running_time"));
            film.setStarRating(BasicParser.getInt(json, "star_rating"));
            film.setEvents(BasicParser.getInt(json, "events"));
            film.setReleaseDate(BasicParser.getString(json, "release_date"));
            film.setThumbSmall(BasicParser.getString(json, "thumb_small"));
            film.setThumbLarge(BasicParser.getString(json, "thumb_large"));
            film.setImage43(BasicParser.getString(json, "image_4_3"));
            film.setImage169(BasicParser.getString(json, "image_16_9"));

            film.setTrailerLow(BasicParser.getString(json, "trailer_low"));
            film.setTrailerMedium(BasicParser.getString(json, "trailer_medium"));
            film.setTrailerHigh(BasicParser.getString(json, "trailer_high"));

            // Showings are optional; when present they must be an object, or getJSONObject throws
            // and the whole film becomes null.
            if (json.has("showings")) {
                JSONObject showingsNode = json.getJSONObject("showings");
                String showtimes        = BasicParser.getString(showingsNode, "text");
                film.setShowtimes(showtimes);
            }
        } catch (Exception e) {
            e.printStackTrace();

            film = null;
        }

        return film;
    }

    /**
     * Maps one upcoming-film object onto UpcomingFilm, including the three trailer qualities and
     * the rollover text.
     */
    private static UpcomingFilm buildUpcomingFilm(JSONObject json) {
        UpcomingFilm film = new UpcomingFilm();

        try {
            film.setEdiId(BasicParser.getInt(json, "edi_id"));
            film.setCertificate(BasicParser.getString(json, "certificate"));
            film.setLongDescription(BasicParser.getString(json, "long_description"));
            film.setReleaseDate(BasicParser.getString(json, "release_date"));
            film.setDescription(BasicParser.getString(json, "description"));
            film.setLongTitle(BasicParser.getString(json, "long_title"));
            film.setShortTitle(BasicParser.getString(json, "short_title"));
            film.setImage43(BasicParser.getString(json, "image_4_3"));
            film.setImage169(BasicParser.getString(json, "image_16_9"));

            film.setTrailerLow(BasicParser.getString(json, "trailer_low"));
            film.setTrailerMedium(BasicParser.getString(json, "trailer_medium"));
            film.setTrailerHigh(BasicParser.getString(json, "trailer_high"));

            film.setRollOverText(BasicParser.getString(json, "rollover_text"));
        } catch (Exception e) {
            e.printStackTrace();

            film = null;
        }

        return film;
    }

    /**
     * Reads the first array in the response as the list of nearby cinemas, then parses the whole
     * response as one object for its title, the geo flag and an optional film.
     */
    public static CinemasNear buildCinemasNear(String response) {
        CinemasNear result = new CinemasNear();

        Cinema cinema = new Cinema();

        int beginOffset;
        beginOffset = response.indexOf("[");

        JSONArray jArray;
        int nbJSONObject;
        try {
            // The cinema array must be the first '[' in the response, since any earlier bracket
            // would be parsed instead.
            jArray = new JSONArray(response.substring(beginOffset));

            nbJSONObject = jArray.length();

            for (int i = 0; i < nbJSONObject; i++) {
                JSONObject json = jArray.getJSONObject(i);

                cinema = ParsingManager.buildCinema(json);

                // A cinema that failed in buildCinema is added as null.
                result.add(cinema);
            }

            // The response is parsed a second time from index 0, so it must be a single JSON
            // object for this step to succeed.
            JSONObject json = new JSONObject(response);

            result.setNearTitle(BasicParser.getString(json, "nearTitle"));
            result.setMoreThanOneGeo(BasicParser.getBoolean(json, "moreThanOneGeo"));

            if (json.has("filmDetails")) {
                // json.has only proves the key exists at the top level; the offset comes from the
                // first "filmDetails" text anywhere in the response.
                int offset = response.indexOf("{", response.indexOf("filmDetails"));

                JSONObject jsonFilm = new JSONObject(response.substring(offset));
                Film film = ParsingManager.buildFilm(jsonFilm);
                result.setFilmShown(film);
            }
        } catch (JSONException e) {
            e.printStackTrace();

            result = null;
        } catch (Exception e) {
            e.printStackTrace();

            result = null;
        }

        return result;
    }

    /**
     * Builds a Cinema from the first '{' after the text "cinema", then adds a Film for each
     * element of the array after "films"; any failure gives null.
     */
    public static Cinema buildCinemaDetailed(String response) {
        Cinema result = null;

        // This matches the first occurrence of the text "cinema" anywhere, including inside longer
        // keys or values.
        int beginOffset = response.indexOf("cinema");

        // Then                 {
        beginOffset = response.indexOf("{", beginOffset);

        JSONObject json;

        try {
            json = new JSONObject(response.substring(beginOffset));

            // If buildCinema returns null, the addFilm call below throws and the method returns
            // null.
            result = ParsingManager.buildCinema(json);

            // Then                 [
            beginOffset = response.indexOf("films");
            beginOffset = response.indexOf('[', beginOffset);

            // The films array is read from the raw response, not from the cinema object parsed
            // above.
            JSONArray array = new JSONArray(response.substring(beginOffset));

            int nbJSONObject = array.length();

            for (int i = 0; i < nbJSONObject; i++) {
                json = array.getJSONObject(i);

                // buildFilm can return null, and that null is passed to addFilm as is.
                result.addFilm(ParsingManager.buildFilm(json));
            }
        } catch (Exception e) {
            e.printStackTrace();

            result = null;
        }

        return result;
    }

    /**
     * Maps one cinema object onto Cinema: location and distance as doubles, the screen count as an
     * int, address and facility fields as strings.
     */
    private static Cinema buildCinema(JSONObject json) {
        Cinema cinema = new Cinema();

        try {
            cinema.setVenueId(BasicParser.getString(json, "venue_id"));
            cinema.setTitle(BasicParser.getString(json, "title"));
            cinema.setDistance(BasicParser.getDouble(json, "distance"));
            cinema.setIsOrangeWednesday(BasicParser.getBoolean(json, "isOrangeWednesday"));
            cinema.setLat(BasicParser.getDouble(json, "lat"));
            cinema.setLng(BasicParser.getDouble(json, "lng"));
            cinema.setMapUrl(BasicParser.getString(json, "mapUrl"));

            cinema.setBuildingNumber(BasicParser.getString(json, "buildingNumber"));
            cinema.setStreet(BasicParser.getString(json, "street"));
            cinema.setTown(BasicParser.getString(json, "town"));
            cinema.setCounty(BasicParser.getString(json, "county"));
            cinema.setPostCode(BasicParser.getString(json, "postcode"));
            cinema.setPhone(BasicParser.getString(json, "phone"));
            cinema.setContact(BasicParser.getString(json, "contact"));
            cinema.setEmail(BasicParser.getString(json, "email"));
            cinema.setTransport(BasicParser.getString(json, "transport"));
            cinema.setAircon(BasicParser.getString(json, "aircon"));
            cinema.setBookAhead(BasicParser.getString(json, "bookAhead"));
            cinema.setCreditCard(BasicParser.getString(json, "creditCard"));
            cinema.setDeaf(BasicParser.getString(json, "deaf"));
            cinema.setBus(BasicParser.getString(json, "bus"));
            cinema.setDisabled(BasicParser.getString(json, "disabled"));
            cinema.setDressCode(BasicParser.getString(json, "dressCode"));
            // The key is "screens" while the setter is setScreen.
            cinema.setScreen(BasicParser.getInt(json, "screens"));
            cinema.setWebSite(BasicParser.getString(json, "website"));

            // Showings are optional, as in buildFilm; a non-object value makes the whole cinema
            // null.
            if (json.has("showings")) {
                JSONObject showingsNode = json.getJSONObject("showings");
                String showtimes        = BasicParser.getString(showingsNode, "text");
                cinema.setShowtimes(showtimes);
            }
        } catch (Exception e) {
            e.printStackTrace();

            cinema = null;
        }

        return cinema;
    }

    /**
     * Builds six typed lists from sections of a search response, sorts the section labels by score
     * from highest to lowest, and concatenates the lists in that order into one mixed List, so
     * callers must check each element's type.
     */
    public static List<Object> buildSearchResult(String response) {
        // Stays null unless every section parses, so a failure anywhere returns null rather than a
        // partial list.
        List<Object> result = null;

        // The suggested-titles array is assumed to be the first '[' in the response.
        int beginOffset = response.indexOf("[");

        JSONArray jArray;
        JSONObject json;

        try {
            List<Film> films = new ArrayList<Film>();

            jArray = new JSONArray(response.substring(beginOffset));
            int nbJSONObject = jArray.length();

            for (int i = 0; i < nbJSONObject; i++) {
                json = jArray.getJSONObject(i);

                Film film = ParsingManager.buildFilm(json);

                films.add(film);
            }

            //         Cinemas
            List<Cinema> cinemasByName = new ArrayList<Cinema>();

            // Each later section is located by finding its key text, then the next '['; a missing
            // key gives -1, the search restarts at index 0, and the first array is read again.
            beginOffset = response.indexOf("[", response.indexOf("cinemasByName"));

            jArray = new JSONArray(response.substring(beginOffset));
            nbJSONObject = jArray.length();

            Debug.debugTemporary(TAG, "SEARCH_CINMAS_BY_NAME nbJSONObject = " + nbJSONObject);

            for (int i = 0; i < nbJSONObject; i++) {
                json = jArray.getJSONObject(i);

                // Empty objects in the array are skipped instead of being turned into cinemas with
                // no fields.
                if (json.length() != 0) {
                    Cinema cinema = ParsingManager.buildCinema(json);

                    cinemasByName.add(cinema);
                }
            }

            //         cinemasNearGeo
            List<Cinema> cinemasNearGeo = new ArrayList<Cinema>();

            beginOffset = response.indexOf("[", response.indexOf("cinemasNearGeo"));

            jArray = new JSONArray(response.substring(beginOffset));
            nbJSONObject = jArray.length();

            Debug.debugTemporary(TAG, "SEARCH_CINEMAS_NEAR_GEO nbJSONObject = " + nbJSONObject);

            for (int i = 0; i < nbJSONObject; i++) {
                json = jArray.getJSONObject(i);

                if (json.length() != 0) {
                    Cinema cinema = ParsingManager.buildCinema(json);

                    cinemasNearGeo.add(cinema);
                }
            }

            //         geos
            List<SuggestedGeo> geos = new ArrayList<SuggestedGeo>();

            beginOffset = response.indexOf("[", response.indexOf("suggestedGeos"));

            jArray = new JSONArray(response.substring(beginOffset));
            nbJSONObject = jArray.length();

            for (int i = 0; i < nbJSONObject; i++) {
                json = jArray.getJSONObject(i);

                SuggestedGeo geo = ParsingManager.buildGeo(json);

                geos.add(geo);
            }

            //         people
            List<People> peoples = new ArrayList<People>();

            // "people" is a plain text search, so an earlier occurrence of that word anywhere in
            // the response would be matched first.
            beginOffset = response.indexOf("[", response.indexOf("people"));

            jArray = new JSONArray(response.substring(beginOffset));
            nbJSONObject = jArray.length();

            for (int i = 0; i < nbJSONObject; i++) {
                json = jArray.getJSONObject(i);

                People people = ParsingManager.buildPeople(json);

                peoples.add(people);
            }

            //         upcoming
            List<UpcomingFilm> upcomingFilms = new ArrayList<UpcomingFilm>();

            beginOffset = response.indexOf("[", response.indexOf("comingsoonfilms"));

            jArray = new JSONArray(response.substring(beginOffset));
            nbJSONObject = jArray.length();

            for (int i = 0; i < nbJSONObject; i++) {
                json = jArray.getJSONObject(i);

                UpcomingFilm film = ParsingManager.buildUpcomingFilm(json);

                upcomingFilms.add(film);
            }

            //         Score
            beginOffset = response.indexOf("[", response.indexOf("scores"));

            // Each score entry needs a numeric "score" and a string "name"; getDouble or getString
            // throws otherwise and the whole result is null.
            jArray = new JSONArray(response.substring(beginOffset));
            nbJSONObject = jArray.length();

            JSONObject scoreObject;

            double currentScore;
            List<Double> scores = new ArrayList<Double>();
            List<String> scoresLabel = new ArrayList<String>();

            // Keep the scores sorted from highest to lowest
            for (int i = 0; i < nbJSONObject; i++) {
                // Size is taken before any insert so the check after the inner loop can tell
                // whether an element was inserted.
                int size = scores.size();

                scoreObject = jArray.getJSONObject(i);

                currentScore = scoreObject.getDouble("score");

                if (size != 0) {
                    for (int j = 0; j < size; j++) {
                        // Strict '>' puts a new score after equal ones, so ties keep array order.
                        // Example: 0.5, 0.9, 0.5 gives [0.5], then [0.9, 0.5], then [0.9, 0.5,
                        // 0.5].
                        if (currentScore > (scores.get(j)).doubleValue()) {
                            scores.add(j, new Double(currentScore));
                            // scoresLabel is updated at the same index so each label stays next to
                            // its score.
                            scoresLabel.add(j, scoreObject.getString("name"));
                            break;
                        }
                    }

                    // If no lower score was found, we add the current one
                    if (size == scores.size()) {
                        // Add to the end
                        scores.add(new Double(currentScore));
                        scoresLabel.add(scoreObject.getString("name"));
                    }
                } else {
                    scores.add(new Double(currentScore));
                    scoresLabel.add(scoreObject.getString("name"));
                }
            }

            String currentTag;
            result = new ArrayList<Object>();

            // nbJSONObject still holds the scores array length, which matches the size of
            // scoresLabel.
            for (int i = 0; i < nbJSONObject; i++) {
                Debug.debugTemporary(TAG, "score : " + i);

                currentTag = scoresLabel.get(i);

                // Labels are compared as exact strings; a label that matches no branch adds
                // nothing.
                if (currentTag.equals("suggestedTitles")) {
                    Debug.debugTemporary(TAG, "add SEARCH_TITLES");
                    result.addAll(films);
                } else if (currentTag.equals("cinemaByName")) {
                    Debug.debugTemporary(TAG, "add SEARCH_CINEMA_BY_NAME");
                    result.addAll(cinemasByName);
                } else if (currentTag.equals("cinemasNearGeo")) {
                    Debug.debugTemporary(TAG, "add SEARCH_CINEMAS_NEAR_GEO");
                    result.addAll(cinemasNearGeo);
                } else if (currentTag.equals("people")) {
                    Debug.debugTemporary(TAG, "add SEARCH_PEOPLE");
                    result.addAll(peoples);
                } else if (currentTag.equals("comingsoonfilms")) {
                    Debug.debugTemporary(TAG, "add SEARCH_UPCOMING_FILM");
                    result.addAll(upcomingFilms);
                } else if (currentTag.equals("suggestedGeos")) {
                    Debug.debugTemporary(TAG, "add SEARCH_SUGGESTED_GEOS");
                    result.addAll(geos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            result = null;
        }

        return result;
    }

    /**
     * Builds one Comment per element of the first array in the response; any parse failure gives
     * null.
     */
    public static List<Comment> buildComments(String response) {
        List<Comment> result = new ArrayList<Comment>();

        int beginOffset;

        beginOffset = response.indexOf("[");

        JSONArray jArray;
        int nbJSONObject;
        JSONObject json;
        try {
            jArray = new JSONArray(response.substring(beginOffset));

            nbJSONObject = jArray.length();

            for (int i = 0; i < nbJSONObject; i++) {
                json = jArray.getJSONObject(i);

                Comment comment = ParsingManager.buildComment(json);

                result.add(comment);
            }
        } catch (JSONException e) {
            e.printStackTrace();

            result = null;
        } catch (Exception e) {
            e.printStackTrace();

            result = null;
        }

        return result;
    }

    /**
     * Copies name, age, location and comment text from one object; failure gives null.
     */
    private static Comment buildComment(JSONObject json) {
        Comment comment = new Comment();

        try {
            comment.setName(BasicParser.getString(json, "name"));
            comment.setAge(BasicParser.getInt(json, "age"));
            comment.setLocation(BasicParser.getString(json, "location"));
            comment.setComment(BasicParser.getString(json, "comment"));
        } catch (Exception e) {
            e.printStackTrace();

            comment = null;
        }

        return comment;
    }

    /**
     * Reads the first three elements of the first array in a fixed order: hit, maybe, miss, each
     * with an answer id and a percentage.
     */
    public static Vote buildVotes(String response) {
        Vote result = new Vote();

        int beginOffset;

        beginOffset = response.indexOf("[");

        JSONArray jArray;
        JSONObject json;
        try {
            jArray = new JSONArray(response.substring(beginOffset));

            // Fewer than three elements makes getJSONObject throw, and the method returns null.
            json = jArray.getJSONObject(0);
            result.setAnswerIdHit(BasicParser.getInt(json, "answerId"));
            result.setPercentageHit(BasicParser.getInt(json, "percentage"));

            json = jArray.getJSONObject(1);
            result.setAnswerIdMaybe(BasicParser.getInt(json, "answerId"));
            result.setPercentageMaybe(BasicParser.getInt(json, "percentage"));

            json = jArray.getJSONObject(2);
            result.setAnswerIdMiss(BasicParser.getInt(json, "answerId"));
            result.setPercentageMiss(BasicParser.getInt(json, "percentage"));

        } catch (JSONException e) {
            e.printStackTrace();

            result = null;
        } catch (Exception e) {
            e.printStackTrace();

            result = null;
        }

        return result;
    }

    /**
     * Copies the suggestion text and its latitude and longitude; failure gives null.
     */
    private static SuggestedGeo buildGeo(JSONObject json) {
        SuggestedGeo geo = new SuggestedGeo();

        try {
            geo.setSuggestion(BasicParser.getString(json, "suggestion"));
            geo.setLat(BasicParser.getDouble(json, "lat"));
            geo.setLng(BasicParser.getDouble(json, "lng"));
        } catch (Exception e) {
            e.printStackTrace();

            geo = null;
        }

        return geo;
    }

    /**
     * Reads the person's name and copies each element of the "titles" array into the People
     * object.
     */
    private static People buildPeople(JSONObject json) {
        People people = new People();

        try {
            people.setName(BasicParser.getString(json, "name"));

            JSONArray titles = BasicParser.getJSONArray(json, "titles");

            int nbJSONObject = titles.length();

            String title;

            for (int i = 0; i < nbJSONObject; i++) {
                // Every title must be a JSON string; any other value makes the cast throw and the
                // whole People becomes null.
                title = (String) titles.get(i);

                people.addTitle(title);
            }
        } catch (Exception e) {
            e.printStackTrace();

            people = null;
        }

        return people;
    }

    /**
     * Flattens an array of letter groups, each holding a "char" string and a "films" array, into
     * one list of BaseFilm tagged with their group's letter.
     */
    public static List<BaseFilm> buildFilmsAtoZ(String response) {
        List<BaseFilm> result = new ArrayList<BaseFilm>();

        int beginOffset = response.indexOf("[");

        JSONObject json;
        JSONArray jArray;
        JSONArray jArrayFilm;
        int nbJSONObject;

        int nbJSONObjectLetter;
        JSONObject jsonFilm;
        BaseFilm film;

        char currentChar;

        try {
            jArray = new JSONArray(response.substring(beginOffset));
            nbJSONObjectLetter = jArray.length();

            for (int i = 0; i < nbJSONObjectLetter; i++) {
                json = jArray.getJSONObject(i);

                // Only the first character of "char" is kept; an empty string makes charAt throw
                // and the whole result null.
                currentChar = (BasicParser.getString(json, "char")).charAt(0);

                jArrayFilm = json.getJSONArray("films");
                nbJSONObject = jArrayFilm.length();

                for (int j = 0; j < nbJSONObject; j++) {

                    jsonFilm = jArrayFilm.getJSONObject(j);

                    film = ParsingManager.buildBaseFilm(jsonFilm);

                    // If buildBaseFilm returned null this call throws, so one bad entry voids the
                    // entire list.
                    film.setFirstChar(currentChar);

                    result.add(film);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

            result = null;
        } catch (Exception e) {
            e.printStackTrace();

            result = null;
        }

        return result;
    }

    /**
     * Copies only the title id and name, the two fields this list needs.
     */
    private static BaseFilm buildBaseFilm(JSONObject json) {
        BaseFilm film = new BaseFilm();
        try {
            film.setTitleId(BasicParser.getString(json, "title_id"));
            film.setName(BasicParser.getString(json, "name"));
        } catch (Exception e) {
            e.printStackTrace();

            film = null;
        }

        return film;
    }

    /**
     * Parses the whole response as a JSON object and returns its "orangenumber" value as a string,
     * or null on any error.
     */
    public static String buildOrangeNumber(String response) {
        String result = null;

        JSONObject json;

        try {
            json = new JSONObject(response);
            result = BasicParser.getString(json, "orangenumber");
        } catch (JSONException e) {
            e.printStackTrace();

            result = null;
        } catch (Exception e) {
            e.printStackTrace();

            result = null;
        }

        return result;
    }

    /**
     * Parses the whole response as a JSON object and stores the four status fields as strings
     * under their own key names; any failure gives null instead of a partly filled map.
     */
    public static HashMap<String, String> build241Response(String response) {
        HashMap<String, String> result = new HashMap<String, String>();

        JSONObject json;

        try {
            json = new JSONObject(response);

            result.put("requestType", BasicParser.getString(json, "requestType"));
            result.put("goodRequest", BasicParser.getString(json, "goodRequest"));
            result.put("code", BasicParser.getString(json, "code"));
            result.put("externalError", BasicParser.getString(json, "externalError"));
        } catch (JSONException e) {
            e.printStackTrace();

            result = null;
        } catch (Exception e) {
            e.printStackTrace();

            result = null;
        }

        return result;
    }
}
