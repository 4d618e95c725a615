package uk.co.fenroren.wednesday.com.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.fenroren.wednesday.model.Cinema;
import uk.co.fenroren.wednesday.model.Film;
import uk.co.fenroren.wednesday.model.People;
import uk.co.fenroren.wednesday.model.Settings;

@RunWith(RobolectricTestRunner.class)
public class ParsingManagerTest {

    @Test
    public void settingsAreReadFromTheirDottedKeys() {
        Settings settings = ParsingManager.buildSettings("{\"settings\":{\"film.app.boolean.show_adverts\":true,"
                + "\"film.app.numbers.int.num_times_pop_advert\":3,\"film.app.text.portal_domain\":\"http://localhost:1\"}}");

        assertTrue(settings.isShowAdverts());
        assertEquals(3, settings.getNumTimesPopAdvert());
        assertEquals("http://localhost:1", settings.getPortalDomain());
    }

    @Test
    public void searchSectionsComeInScoreOrderAndUnknownLabelsAddNothing() {
        List<Object> result = ParsingManager.buildSearchResult("{\"suggestedTitles\":[{\"name\":\"Alpha\"}],"
                + "\"cinemasByName\":[{\"title\":\"Odeon\"}],\"cinemasNearGeo\":[],\"suggestedGeos\":[],"
                + "\"people\":[{\"name\":\"Ann\",\"titles\":[]}],\"comingsoonfilms\":[],"
                + "\"scores\":[{\"name\":\"suggestedTitles\",\"score\":1},{\"name\":\"cinemaByName\",\"score\":3},"
                + "{\"name\":\"people\",\"score\":2},{\"name\":\"unknown\",\"score\":5}]}");

        assertEquals(3, result.size());
        assertEquals("Odeon", ((Cinema) result.get(0)).getTitle());
        assertEquals("Ann", ((People) result.get(1)).getName());
        assertEquals("Alpha", ((Film) result.get(2)).getName());
    }
}
