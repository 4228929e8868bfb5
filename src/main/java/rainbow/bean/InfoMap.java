/*
 * Defines the record schemas that InfoBase reads: each row gives a record name first and then its
 * field names, and InfoBase stores a record's values in that field order.
 */
package rainbow.bean;

public class InfoMap {
    /**
     * InfoBase serializes its row index and its positional values array, so inserting a row or
     * reordering fields shifts what previously serialized records map to. InfoBase takes the first
     * row whose name matches, so a duplicate name later in the list is never reached.
     */
    static String[][] tables = new String[][]{
        {"request", "did", "vcode", "ver_app"},
        {"ret", "code", "msg"},

        {"resp_gettime", "time"},
        {"req_getdid", "mac", "ssize", "vcode", "ver_android", "ver_sdk", "ver_app", "res1", "res2"},
        {"resp_getdid", "did"},
        {"resp_getact", "act"},

        {"m_conf","ckey","cval"},
        {"req_getactivity", "id"},
        {"m_activity", "name", "id", "url"},
        {"req_getmsg", "id"},
        {"resp_getmsg", "count"},

        {"m_msg", "id", "ctype", "x0", "y0", "w0", "h0", "name",
                "body", "stype", "tstart", "tend", "res1", "res2", "res3",
                "count", "onclick", "etype", "eid"},

        {"req_getuilist", "gid"},
        {"resp_getuilist", "count"},
        {"m_uilist", "gid", "eid", "ctype", "x0", "y0",
                "h0", "w0", "showtag", "showmode", "onclick", "cdes"},
        /*music source*/
        {"m_song", "id", "cname", "ctype", "clanguage",
                "id_art1", "names_art", "cdes", "res2",
                "url", "overtime"},
        {"m_singer", "id", "cname", "ctype"},

        {"req_search", "keyword", "type", "page_num", "page_size"},
        {"resp_search","total", "count"},
        {"req_getsingersong", "id", "type", "page_num", "page_size"},
        {"resp_getsingersong", "total", "count"},


        {"m_user", "did", "mac", "ssize", "vcode", "ver_android"},
        {"resp_getuc", "count"},

        {"req_gedan", "id", "page_num", "page_size"},
        {"m_gedan", "id", "cdes", "cdes_long", "count", "total"},
        {"req_getsong", "id", "rate"},

        {"m_daily_report", "date", "new_register", "register_count", "active_user"},
        {"m_month_report", "year", "month", "active_user"},
        {"m_song_report", "id", "cname", "names_art", "playcount", "usercount", "ctype", "songid"},
        {"resp_om", "total" },

        {"m_channel_colmodel", "header", "name", "width", "align"},
    };
}
