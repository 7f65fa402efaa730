/*
 * Tests an upward-scrolling text applet by finding the topmost row on screen that is not
 * background. The text must rise, leave, then come back from below. Its rise rate must match two
 * pixels per 40 ms frame. applyFade must blend the edge rows into the background. The fade test
 * stops the applet, then writes its pixels array directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class upscrollTest extends AppletTestCase {
    static final int BACKGROUND = 0xFF000040, WIDTH = 300, HEIGHT = 100; // as on the page

    private void openPage() throws Exception {
        open("src/main/html/upscroll.html");
        Thread.sleep(300); // until the first frame is drawn
    }

    /** The topmost row with text drawn on it, or -1 when there is none. */
    private int top() throws Exception {
        BufferedImage shown = screen();
        for (int y = 0; y < HEIGHT; y++)
            for (int x = 0; x < WIDTH; x++)
                if (shown.getRGB(x, y) != BACKGROUND) return y;
        return -1;
    }

    @Test
    public void itemsRiseAndStartAgainFromBelow() throws Exception {
        openPage();
        boolean rose = false, text = false, gone = false, again = false;
        int last = top();
        for (long end = System.currentTimeMillis() + 6000; !(rose && again) && System.currentTimeMillis() < end; ) {
            int now = top();
            // The steps are set in reverse order so each uses the previous samples' flags: text
            // seen, then gone (-1), then back, never two steps in one sample; rows 3 and above are
            // left out of rising.
            rose |= now > 3 && now < last;
            again |= gone && now >= 0;
            gone |= text && now < 0;
            text |= now >= 0;
            last = now;
        }
        assertTrue("rose", rose);
        assertTrue("started again", again);
    }

    @Test
    public void framesComeEverySleeptime() throws Exception {
        openPage();
        List<long[]> samples = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(10))
            samples.add(new long[] {System.currentTimeMillis(), top()});
        long risen = 0, time = 0;
        for (int i = 1; i < samples.size(); i++) {
            long[] a = samples.get(i - 1), b = samples.get(i);
            // Only pairs where both tops lie below row 3 and the text rose or held still count
            // toward the distance and time.
            if (a[1] > 3 && b[1] > 3 && b[1] <= a[1]) {
                risen += a[1] - b[1];
                time += b[0] - a[0];
            }
        }
        // step 2 a frame, one frame each 40 ms
        double ratio = risen / (time * 2 / 40.0);
        assertTrue("ratio " + ratio, ratio > 0.5 && ratio < 1.3);
    }

    @Test
    public void fadeTurnsTheEdgeRowsToTheBackground() throws Exception {
        openPage();
        upscroll scroll = (upscroll) applet;
        scroll.stop();
        // Every pixel is set to white after stop, so only the fade changes them; an index is y *
        // WIDTH + x.
        Arrays.fill(scroll.pixels, 0xFFFFFFFF);
        scroll.applyFade();
        assertEquals(BACKGROUND, scroll.pixels[0]);
        assertEquals(BACKGROUND, scroll.pixels[WIDTH - 1]);
        int middle = scroll.pixels[HEIGHT / 2 * WIDTH];
        assertTrue(Integer.toHexString(middle), (middle & 0xFF0000) >= 0xF00000 && (middle & 0xFF) >= 0xF0);
        int nearTop = scroll.pixels[5 * WIDTH];
        // Row 5 must be partly faded, its red channel above 0 but below 0x80, while the middle row
        // stays nearly white.
        assertTrue(Integer.toHexString(nearTop), (nearTop & 0xFF0000) > 0 && (nearTop & 0xFF0000) < 0x800000);
    }
}
