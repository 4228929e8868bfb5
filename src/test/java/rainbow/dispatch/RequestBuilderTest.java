package rainbow.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rainbow.config.AppConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestBuilderTest {

    @Before
    @After
    public void reset() {
        AppConfig.serverHost = "";
        AppConfig.serverPath = "";
        AppConfig.brandName = null;
        AppConfig.serverPort = "";
        AppConfig.iconCache.clear();
    }

    /** The map holds only "d", and "d" is the JSON of an InfoBaseStore. */
    private static InfoBaseStore d(Map params) {
        assertEquals(Collections.singleton("d"), params.keySet());
        InfoBaseStore store = new InfoBaseStore();
        assertTrue(store.fromJson((String) params.get("d")));
        return store;
    }

    @Test
    public void everyBuilderSendsOneStoreAsD() {
        AppConfig.serverHost = "D123";
        AppConfig.serverPath = "1.0.3";
        AppConfig.brandName = "BRAND-0123456789ABCDEF";
        AppConfig.serverPort = "00:11:22:33:44:55";
        com.config.AppConfig.screenWidth = 1280;
        com.config.AppConfig.screenHeight = 720;

        InfoBaseStore base = d(RequestBuilder.buildBaseParams());
        assertEquals("D123", base.getFirst("request").get("did"));
        assertEquals("1.0.3", base.getFirst("request").get("ver_app"));
        assertEquals("BRAND-012345678", base.getFirst("request").get("vcode"));

        InfoBaseStore device = d(RequestBuilder.buildDeviceParams());
        assertNull(device.getFirst("request"));
        assertEquals("00:11:22:33:44:", device.getFirst("req_getdid").get("mac"));
        assertEquals("1280*720", device.getFirst("req_getdid").get("ssize"));
        assertEquals(Build.VERSION.RELEASE, device.getFirst("req_getdid").get("ver_android"));

        AppConfig.iconCache.put(1, "7,9");
        AppConfig.iconCache.put(3, "11");
        InfoBaseStore ui = d(RequestBuilder.buildUiListParams());
        assertEquals(3, ui.count("req_getuilist"));
        assertEquals("D123", ui.getFirst("request").get("did"));

        InfoBaseStore search = d(RequestBuilder.buildSignedParams(
                RequestBuilder.buildSearchRequest("ZJL", 1, 14, "0")));
        assertEquals("ZJL", search.getFirst("req_search").get("keyword"));
        assertEquals("1", search.getFirst("req_search").get("page_num"));
        assertEquals("14", search.getFirst("req_search").get("page_size"));
        assertEquals("0", search.getFirst("req_search").get("type"));

        InfoBaseStore singer = d(RequestBuilder.buildParamsWithBase(
                RequestBuilder.buildSingerSongRequest("42", 2, 16, "3")));
        assertEquals("2", singer.getFirst("req_getsingersong").get("page_num"));
        assertEquals("D123", singer.getFirst("request").get("did"));

        assertEquals("5", d(RequestBuilder.buildGedanParams("5", 1, 0)).getFirst("req_gedan").get("id"));
        assertEquals("0", d(RequestBuilder.buildGedanParams("5", 1, 0)).getFirst("req_gedan").get("page_size"));
        assertEquals("77", d(RequestBuilder.buildMessageParams(77)).getFirst("req_getmsg").get("id"));
        assertEquals("8", d(RequestBuilder.buildActivityParams("8")).getFirst("req_getactivity").get("id"));
        InfoBaseStore song = d(RequestBuilder.buildSongParams("3001", "high"));
        assertEquals("3001", song.getFirst("req_getsong").get("id"));
        assertEquals("high", song.getFirst("req_getsong").get("rate"));
        assertEquals("D123", song.getFirst("request").get("did"));
    }
}
