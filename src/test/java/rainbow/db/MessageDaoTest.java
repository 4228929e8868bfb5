/*
 * Robolectric tests for MessageDao.execute, where the op code picks the action: 100 highest
 * message id, 101 store, 102 decrement a count by row id, 103 promotion, 104 banner list, 105
 * start-up message, 106 list, 107 delete all. Records are built as the server would send m_msg
 * JSON, with tstart and tend around the current time. The tests check filtering by stype, by count
 * and by a time window measured against the local clock plus AppConfig.lastRequestTime. That
 * offset is static, so it is reset after each test.
 */
package rainbow.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rainbow.bean.BeanMessage;
import rainbow.bean.InfoBase;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageDaoTest {
    /**
     * One hour in milliseconds, used to place each time window before, around or after now.
     */
    private static final long HOUR = 3600 * 1000L;
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * One test sets a 90 minute offset; without this reset, later tests would see every window
     * shifted.
     */
    @After
    public void resetClock() {
        com.config.AppConfig.lastRequestTime = 0;
    }

    /** An m_msg record as the server sends it, stored through op 101. */
    private void store(int id, int stype, int count, long from, long to) {
        // Times are written in the pattern the records are parsed from. They pass through InfoBase
        // and BeanMessage.getBeanMessage, so the stored row matches one received from the server.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-M-dd HH:mm:ss.S");
        InfoBase info = InfoBase.toInfoBase("m_msg", "{\"id\":\"" + id + "\",\"stype\":\"" + stype
                + "\",\"count\":\"" + count + "\",\"ctype\":\"2\",\"body\":\"text " + id
                + "\",\"res1\":\"*,*,*,*\",\"tstart\":\"" + f.format(new Date(from))
                + "\",\"tend\":\"" + f.format(new Date(to)) + "\"}");
        MessageDao.execute(ctx, BeanMessage.getBeanMessage(info), 101);
    }

    @Test
    public void maxIdAndDeleteAll() {
        // An empty table gives null for op 100, not 0.
        assertNull(MessageDao.execute(ctx, null, 100));
        long now = System.currentTimeMillis();
        store(3, 1, 1, now - HOUR, now + HOUR);
        store(7, 3, 1, now - HOUR, now + HOUR);
        store(5, 3, 1, now - HOUR, now + HOUR);
        // The highest id, 7, is returned although 5 was stored last. After op 107 the table is
        // empty again.
        assertEquals(7, MessageDao.execute(ctx, null, 100));
        MessageDao.execute(ctx, null, 107);
        assertNull(MessageDao.execute(ctx, null, 100));
    }

    @Test
    public void queriesByTypeInsideTheServerTimeWindow() {
        long now = System.currentTimeMillis();
        store(1, 1, 0, now - HOUR, now + HOUR);      // start-up, count 0 still shown
        store(2, 2, 1, now - HOUR, now + HOUR);      // banner
        store(3, 2, 0, now - HOUR, now + HOUR);      // banner used up
        store(4, 2, 1, now + HOUR, now + 2 * HOUR);  // banner not yet active
        store(5, 4, 1, now - 2 * HOUR, now - HOUR);  // promotion expired
        store(6, 4, 1, now - HOUR, now + HOUR);      // promotion
        store(8, 3, 0, now - HOUR, now + HOUR);      // other

        BeanMessage startup = (BeanMessage) MessageDao.execute(ctx, null, 105);
        assertEquals(1, startup.getMessageId());
        assertEquals("text 1", startup.getBody());
        assertEquals("*,*,*,*", startup.getRes1());
        ArrayList banners = (ArrayList) MessageDao.execute(ctx, null, 104);
        assertEquals(1, banners.size());
        assertEquals(2, ((BeanMessage) banners.get(0)).getMessageId());
        assertEquals(6, ((BeanMessage) MessageDao.execute(ctx, null, 103)).getMessageId());
        ArrayList others = (ArrayList) MessageDao.execute(ctx, null, 106);
        assertEquals(2, others.size());

        // The window is checked against server time (local clock + offset).
        com.config.AppConfig.lastRequestTime = 90 * 60 * 1000L;
        assertNull(MessageDao.execute(ctx, null, 105));
        banners = (ArrayList) MessageDao.execute(ctx, null, 104);
        assertEquals(4, ((BeanMessage) banners.get(0)).getMessageId());
    }

    @Test
    public void countDecrementEndsAPromotion() {
        long now = System.currentTimeMillis();
        store(9, 4, 1, now - HOUR, now + HOUR);
        BeanMessage promo = (BeanMessage) MessageDao.execute(ctx, null, 103);
        assertEquals(1, promo.getCount());
        // Op 102 takes the row id from getId, not the message id. The count drops from 1 to 0,
        // which removes the message from op 103 while op 106 still lists it with count 0.
        MessageDao.execute(ctx, Integer.valueOf(promo.getId()), 102);
        assertNull(MessageDao.execute(ctx, null, 103));
        ArrayList others = (ArrayList) MessageDao.execute(ctx, null, 106);
        assertEquals(0, ((BeanMessage) others.get(0)).getCount());
    }
}
