package testsupport;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in data (stubs/content.json) with more server messages or under other ids, for
 * {@code new StandIn("--data", path)}.
 */
public final class Content {
    private Content() {
    }

    /** An m_msg record shown centred, 400 wide, count 1, active from yesterday for 30 days; body = name. */
    public static String message(int id, int stype, int ctype, String name, String onclick, int etype, int eid) {
        return "{\"id\":\"" + id + "\",\"stype\":\"" + stype + "\",\"ctype\":\"" + ctype + "\",\"name\":\"" + name
                + "\",\"body\":\"" + name + "\",\"count\":\"1\",\"tstart\":\"now-1d\",\"tend\":\"now+30d\","
                + "\"x0\":\"-1\",\"y0\":\"-1\",\"w0\":\"400\",\"h0\":\"240\",\"res1\":\"\",\"res2\":\"\",\"res3\":\"\","
                + "\"onclick\":\"" + onclick + "\",\"etype\":\"" + etype + "\",\"eid\":\"" + eid + "\"}";
    }

    /** A copy of stubs/content.json with these m_msg records added after the others; returns its path. */
    public static String withMessages(String... records) {
        String data = read();
        int end = data.indexOf(']', data.indexOf("\"m_msg\""));
        StringBuilder extra = new StringBuilder();
        for (String r : records) {
            extra.append(',').append(r);
        }
        return write(data.substring(0, end) + extra + data.substring(end));
    }

    /**
     * A copy of stubs/content.json under other ids, in the configuration (m_conf) too: page n becomes 1n, song
     * list 30n becomes 90n, song 1nn becomes 5nn; returns its path.
     */
    public static String renumbered() {
        return write(read().replaceAll("\"30([1-4])\"", "\"90$1\"")
                .replaceAll("\"1(0[1-9]|1[0-9]|20)\"", "\"5$1\"")
                .replaceAll("\"gid\":\"(\\d)\"", "\"gid\":\"1$1\"")
                .replaceAll("(?<key>\"ui_[a-z]+\": \")(\\d)\"", "${key}1$2\"")
                .replaceAll("(?<key>\"ui_[a-z]+\": \")(\\d),(\\d)\"", "${key}1$2,1$3\""));
    }

    private static String read() {
        try {
            return new String(Files.readAllBytes(Paths.get("stubs", "content.json")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String write(String data) {
        try {
            File f = File.createTempFile("content-", ".json");
            f.deleteOnExit();
            Files.write(f.toPath(), data.getBytes(StandardCharsets.UTF_8));
            return f.getPath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
