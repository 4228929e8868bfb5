/*
 * Checks InfoBaseStore's JSON protocol in three ways: reading known tables, rejecting input that
 * breaks the protocol, and reading back what toJson writes. Each test uses fresh stores and runs
 * under Robolectric with a plain Application.
 */
package rainbow.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rainbow.bean.InfoBase;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InfoBaseStoreTest {

    @Test
    public void fromJsonReadsKnownTables() {
        InfoBaseStore store = new InfoBaseStore();
        // A field missing from a row reads as an empty string, as with cname; a row index past the
        // end and a table that is absent both give null; getInt parses the string value "2".
        assertTrue(store.fromJson("{\"ret\":[{\"code\":\"200\",\"msg\":\"ok\"}],"
                + "\"m_song\":[{\"id\":\"1\"},{\"id\":\"2\",\"extra\":\"x\"}]}"));
        assertEquals("200", store.getFirst("ret").get("code"));
        assertEquals(2, store.count("m_song"));
        assertEquals(2, store.getAt("m_song", 1).getInt("id"));
        assertEquals("", store.getAt("m_song", 1).get("cname"));
        assertNull(store.getAt("m_song", 2));
        assertNull(store.getAll("m_singer"));
    }

    @Test
    public void fromJsonRejectsWhatIsNotTheProtocol() {
        // fromJson returns false for an unknown table name, a table that is an object rather than
        // an array, a numeric or null value where a string is expected, and text that is not JSON.
        assertFalse(new InfoBaseStore().fromJson("{\"no_such_table\":[{\"id\":\"1\"}]}"));
        assertFalse(new InfoBaseStore().fromJson("{\"ret\":{\"code\":\"200\"}}"));
        assertFalse(new InfoBaseStore().fromJson("{\"ret\":[{\"code\":200}]}"));
        assertFalse(new InfoBaseStore().fromJson("{\"ret\":[{\"code\":null}]}"));
        assertFalse(new InfoBaseStore().fromJson("<html>"));
    }

    @Test
    public void toJsonRoundTrip() throws Exception {
        InfoBaseStore store = new InfoBaseStore();
        InfoBase header = new InfoBase("request");
        header.set("did", "D1");
        header.set("vcode", "V");
        header.set("ver_app", "1.0");
        // Rows are added in order; the two req_search rows must come back at indexes 0 and 1 in
        // the same order they were added.
        store.add(header);
        for (String word : new String[]{"AB", "CD"}) {
            InfoBase search = new InfoBase("req_search");
            search.set("keyword", word);
            search.set("type", "0");
            search.set("page_num", "1");
            search.set("page_size", "14");
            store.add(search);
        }

        InfoBaseStore back = new InfoBaseStore();
        assertTrue(back.fromJson(store.toJson()));
        assertEquals("D1", back.getFirst("request").get("did"));
        assertEquals(2, back.count("req_search"));
        assertEquals("AB", back.getAt("req_search", 0).get("keyword"));
        assertEquals("CD", back.getAt("req_search", 1).get("keyword"));
        // The string "14" written by set comes back as the int 14.
        assertEquals(14, back.getAt("req_search", 1).getInt("page_size"));
    }
}
