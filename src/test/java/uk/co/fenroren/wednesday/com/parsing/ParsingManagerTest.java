/*
 * Tests the hand-written parsing on plain strings: typed settings, ordering search sections by
 * score, finding the matching bracket with getBlock, and reading an HTTP reply's body. Robolectric
 * supplies the Android classes these parsers use.
 */
package uk.co.fenroren.wednesday.com.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.apache.http.entity.BasicHttpEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.fenroren.wednesday.com.component.HttpResponse;
import uk.co.fenroren.wednesday.model.Cinema;
import uk.co.fenroren.wednesday.model.Film;
import uk.co.fenroren.wednesday.model.People;
import uk.co.fenroren.wednesday.model.Settings;

@RunWith(RobolectricTestRunner.class)
public class ParsingManagerTest {

    @Test
    public void settingsAreReadFromTheirDottedKeys() {
        // Each key's middle segment (.boolean., .numbers.int., .text.) matches the value type in
        // the JSON.
        Settings settings = ParsingManager.buildSettings("{\"settings\":{\"film.app.boolean.show_adverts\":true,"
                + "\"film.app.numbers.int.num_times_pop_advert\":3,\"film.app.text.portal_domain\":\"http://localhost:1\"}}");

        assertTrue(settings.isShowAdverts());
        assertEquals(3, settings.getNumTimesPopAdvert());
        assertEquals("http://localhost:1", settings.getPortalDomain());
    }

    @Test
    public void searchSectionsComeInScoreOrderAndUnknownLabelsAddNothing() {
        // The JSON key is cinemasByName while its score label is cinemaByName, the same naming the
        // Backend uses.
        List<Object> result = ParsingManager.buildSearchResult("{\"suggestedTitles\":[{\"name\":\"Alpha\"}],"
                + "\"cinemasByName\":[{\"title\":\"Odeon\"}],\"cinemasNearGeo\":[],\"suggestedGeos\":[],"
                + "\"people\":[{\"name\":\"Ann\",\"titles\":[]}],\"comingsoonfilms\":[],"
                + "\"scores\":[{\"name\":\"suggestedTitles\",\"score\":1},{\"name\":\"cinemaByName\",\"score\":3},"
                + "{\"name\":\"people\",\"score\":2},{\"name\":\"unknown\",\"score\":5}]}");

        // cinemaByName 3, people 2, suggestedTitles 1 gives that order; "unknown" has the highest
        // score, 5, but no section, so only the three entries are returned.
        assertEquals(3, result.size());
        assertEquals("Odeon", ((Cinema) result.get(0)).getTitle());
        assertEquals("Ann", ((People) result.get(1)).getName());
        assertEquals("Alpha", ((Film) result.get(2)).getName());
    }

    @Test
    public void aBlockEndsAtTheCloserOfItsOwnLevel() {
        // Depth goes up at each ( and down at each ); the text stops at the ) after e, where depth
        // is back to 0, so "f)" is not included.
        assertEquals("a(b(c)d)e", BasicParser.getBlock("(a(b(c)d)e)f)", 0, '(', ')'));
        // The first ) already closes the opening bracket, so only "a" is returned.
        assertEquals("a", BasicParser.getBlock("(a)(b)", 0, '(', ')'));
    }

    @Test
    public void aReplyWithNoContentTypeOrNoEntityIsReadAsItsBody() throws Exception {
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(new ByteArrayInputStream("{}".getBytes()));
        HttpResponse reply = new HttpResponse(200, null, entity, null);
        reply.readBody();
        // With no content type given, the entity's bytes are still read as the body.
        assertEquals("{}", new String(reply.getByteContent()));

        reply = new HttpResponse(200, null, null, null);
        reply.readBody();
        // With no entity at all, the body is an empty array, not null.
        assertEquals(0, reply.getByteContent().length);
    }
}
