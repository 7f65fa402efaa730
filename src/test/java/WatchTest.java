/*
 * Checks that the watch applet shows the current time by reading its drawing pixel by pixel. Each
 * of eight 12-pixel character slots is matched against every glyph, and the digits and colons read
 * must form a HH:mm:ss time from the capture's window.
 */
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Test;

public class WatchTest extends AppletTestCase {
    // The glyphs the watch draws for 0 to 9 and ':', one row per entry, lowest bit leftmost.
    static final int[][] GLYPHS = {
        {0, 14, 17, 25, 21, 19, 17, 14, 0}, {0, 4, 6, 4, 4, 4, 4, 14, 0},
        {0, 14, 17, 16, 8, 4, 2, 31, 0}, {0, 31, 8, 4, 8, 16, 17, 14, 0},
        {0, 8, 12, 10, 9, 31, 8, 8, 0}, {0, 31, 1, 15, 16, 16, 17, 14, 0},
        {0, 12, 2, 1, 15, 17, 17, 14, 0}, {0, 31, 16, 8, 4, 2, 2, 2, 0},
        {0, 14, 17, 17, 14, 17, 17, 14, 0}, {0, 14, 17, 17, 30, 16, 8, 6, 0},
        {0, 0, 6, 6, 0, 6, 6, 0, 0}
    };

    @Test
    public void showsTheCurrentTime() throws Exception {
        open("src/main/html/Watch.html");
        Thread.sleep(500);
        // before is set 200 ms back so a time drawn just before the capture still counts.
        long before = System.currentTimeMillis() - 200;
        BufferedImage shown = screen();
        long after = System.currentTimeMillis();

        StringBuilder read = new StringBuilder();
        for (int x = 0; x < 8; x++)
            for (int g = 0; g < GLYPHS.length; g++)
                if (drawn(shown, x, GLYPHS[g])) read.append((char) ('0' + g));
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm:ss");
        List<String> times = new ArrayList<>();
        // Collects each second from before to after, capping at after: before 10:00:00.800 and
        // after 10:00:01.100 give 10:00:00 and 10:00:01.
        for (long t = before; t < after + 1000; t += 1000) times.add(clock.format(new Date(Math.min(t, after))));
        assertTrue(read + " not in " + times, times.contains(read.toString()));
    }

    /**
     * Slot x starts at column 12*x; a pixel must be white exactly where bit l of row y is set, and
     * bit 5 is clear in every glyph, so the sixth column must be dark.
     */
    private static boolean drawn(BufferedImage shown, int x, int[] rows) {
        for (int y = 0; y < 9; y++)
            for (int l = 0; l < 6; l++)
                if ((shown.getRGB(l + x * 12, y) == 0xFFFFFFFF) != (((rows[y] >> l) & 1) == 1)) return false;
        return true;
    }
}
