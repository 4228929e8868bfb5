/*
 * Robolectric tests for InfoBase, a record of string fields tied to a table name. A table is found
 * whatever the case of the name given, while field keys must match exactly. Unknown keys refuse
 * set and read as an empty string. The numeric getters return -99999 when a value is missing or
 * unparseable. JSON conversion works in both directions.
 */
package rainbow.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InfoBaseTest {

    @Test
    public void tableIsFoundIgnoringCaseAndKeysMatchExactly() {
        // "M_SONG" resolves to m_song. "cname" belongs to that table, but "CNAME" does not: set
        // returns false and get gives "".
        InfoBase song = new InfoBase("M_SONG");
        assertEquals("m_song", song.mName);
        assertTrue(song.set("cname", "title"));
        assertEquals("title", song.get("cname"));
        assertFalse(song.set("CNAME", "x"));
        assertEquals("", song.get("CNAME"));
        assertEquals(-99999, song.getInt("nope"));
    }

    @Test
    public void getIntTakesOnlyDecimalIntegers() {
        InfoBase conf = new InfoBase("m_conf");
        conf.set("cval", "-42");
        assertEquals(-42, conf.getInt("cval"));
        // "4.5" is not an integer, so getInt gives -99999 while getFloat parses 4.5. "12a" fails
        // both getters and yields the sentinel.
        conf.set("cval", "4.5");
        assertEquals(-99999, conf.getInt("cval"));
        assertEquals(4.5f, conf.getFloat("cval"), 0f);
        conf.set("cval", "12a");
        assertEquals(-99999, conf.getInt("cval"));
        assertEquals(-99999f, conf.getFloat("cval"), 0f);
    }

    @Test
    public void jsonRoundTripAndMissingFields() throws Exception {
        InfoBase act = new InfoBase("m_activity");
        act.set("name", "n");
        act.set("id", "7");
        act.set("url", "http://h/p");
        // Fields written by toJSON and read back by toInfoBase keep their values; "7" comes back
        // as the int 7.
        InfoBase back = InfoBase.toInfoBase("m_activity", act.toJSON().toString());
        assertEquals("n", back.get("name"));
        assertEquals(7, back.getInt("id"));
        assertEquals("http://h/p", back.get("url"));

        // A field absent from the JSON reads as "". Text that is not JSON makes toInfoBase return
        // null instead of throwing.
        InfoBase partial = InfoBase.toInfoBase("m_activity", "{\"id\":\"3\",\"other\":\"x\"}");
        assertEquals("", partial.get("url"));
        assertNull(InfoBase.toInfoBase("m_activity", "not json"));

        InfoBase conf = new InfoBase("m_conf");
        conf.set("ckey", "a");
        conf.set("cval", "b");
        // toJSONWithTable nests the fields under a key named after the table.
        JSONObject wrapped = new JSONObject(conf.toJSONWithTable()).getJSONObject("m_conf");
        assertEquals("a", wrapped.getString("ckey"));
        assertEquals("b", wrapped.getString("cval"));
    }
}
