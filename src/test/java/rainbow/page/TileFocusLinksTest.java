package rainbow.page;

import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rainbow.bean.BeanCompare;
import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.dispatch.FocusHelper;

/** The UP and DOWN links of the home tiles (FocusHelper, as ItemRowBuilder asks) when tiles do not touch. */
@RunWith(RobolectricTestRunner.class)
public class TileFocusLinksTest {
    final float scale = AppConfig.scale;

    @After
    public void restore() {
        AppConfig.scale = scale;
    }

    static InfoBase tile(int x0, int y0) {
        InfoBase tile = new InfoBase("m_uilist");
        tile.set("x0", "" + x0);
        tile.set("y0", "" + y0);
        tile.set("w0", "300");
        tile.set("h0", "180");
        return tile;
    }

    @Test
    public void upAndDownLinkTheNearestTileAboveAndBelow() {
        AppConfig.scale = 1;
        // a column of three tiles 10 apart, and one beside the middle one
        InfoBase top = tile(100, 0);
        InfoBase middle = tile(100, 190);
        InfoBase bottom = tile(100, 380);
        InfoBase beside = tile(410, 190);
        ArrayList<InfoBase> page = new ArrayList<InfoBase>(Arrays.asList(top, middle, bottom, beside));

        boolean[] up = {true, false, false, false};
        boolean[] down = {false, true, false, false};
        assertSame(middle, FocusHelper.findNeighbors(page, bottom, up)[0]);
        assertSame(bottom, FocusHelper.findNeighbors(page, middle, down)[1]);
        assertSame(middle, FocusHelper.findNeighbors(page, top, down)[1]);
    }

    /** BeanCompare ranks the tiles above by the gap between centres, as findNeighbors does. */
    @Test
    public void upwardOrderPutsTheNearestTileAboveFirst() {
        AppConfig.scale = 1;
        InfoBase top = tile(100, 0);
        InfoBase middle = tile(100, 190);
        ArrayList<InfoBase> above = new ArrayList<InfoBase>(Arrays.asList(top, middle));
        Collections.sort(above, new BeanCompare(1, tile(100, 380)));
        assertSame(middle, above.get(0));
    }
}
