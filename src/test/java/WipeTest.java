/*
 * Tests a wipe applet whose picture holds several frames. Sweeping the pointer across reveals the
 * second frame in the columns swept. A press in the left margin, or a full sweep, shows the page's
 * URL, and an overlay from the third frame blinks. openPage waits for imageDone before any event.
 * stroke waits after each move until lastX equals curX, so each move is drawn before the next.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.Arrays;
import org.junit.Test;

public class WipeTest extends AppletTestCase {
    // The page's picture: frame 1 blue, frame 2 yellow, frame 3 a red box at the top right.
    static final int START = 0xFF3060C0, REVEALED = 0xFFFFD000, OVERLAY = 0xFFFF0000;

    private Wipe openPage() throws Exception {
        Wipe wipe = (Wipe) open("src/main/html/Wipe.html");
        assertTrue(await(() -> wipe.imageDone, 2000));
        return wipe;
    }

    /** Moves the pointer to each x in turn, letting the applet draw each move. */
    private void stroke(Wipe wipe, int... xs) throws Exception {
        for (int x : xs) {
            mouse(MouseEvent.MOUSE_MOVED, x, 55);
            // The applet sets lastX to curX once it has drawn the move, so a timeout here means a
            // move went undrawn.
            assertTrue(await(() -> wipe.lastX == wipe.curX, 2000));
        }
    }

    /** The bottom row as shown, where no frame has text or overlay. */
    private int[] row() throws Exception {
        // The 100 ms pause lets the last repaint reach the screen before row 55 is captured.
        Thread.sleep(100);
        return screen().getRGB(0, 55, 200, 1, null, 0, 200);
    }

    @Test
    public void movingAcrossRevealsTheSecondFrameInTheColumnsSwept() throws Exception {
        Wipe wipe = openPage();
        // Entering at 60 starts the stroke; sweeping to 100 reveals columns 60 to 99, while 59 and
        // 100 keep the first frame.
        mouse(MouseEvent.MOUSE_ENTERED, 60, 55);
        stroke(wipe, 60, 100);
        int[] row = row();
        assertEquals(START, row[59]);
        assertEquals(REVEALED, row[60]);
        assertEquals(REVEALED, row[99]);
        assertEquals(START, row[100]);
    }

    @Test
    public void strokesAreOrderedAndSnapToTheEdges() throws Exception {
        Wipe wipe = openPage();
        mouse(MouseEvent.MOUSE_ENTERED, 28, 55);
        // A stroke from 28 snaps to the left edge at column 20, leaving 19 unrevealed.
        stroke(wipe, 28, 60);
        mouse(MouseEvent.MOUSE_ENTERED, 150, 55);
        // A right-to-left stroke from 150 to 120 reveals column 130 but not 100.
        stroke(wipe, 150, 120);
        mouse(MouseEvent.MOUSE_ENTERED, 170, 55);
        // A stroke from 170 to 192 snaps to the right edge, so column 199 is revealed.
        stroke(wipe, 170, 192);
        int[] row = row();
        assertEquals(REVEALED, row[20]);
        assertEquals(START, row[19]);
        assertEquals(START, row[100]);
        assertEquals(REVEALED, row[130]);
        assertEquals(REVEALED, row[199]);
    }

    @Test
    public void aClickInTheMarginAndAFullWipeShowTheUrl() throws Exception {
        Wipe wipe = openPage();
        String url = html() + "target.html _self";
        // (5,30) lies in the left margin; goDelay is awaited back at 0 before the second check,
        // and the status shows only the file name.
        mouse(MouseEvent.MOUSE_PRESSED, 5, 30);
        assertTrue(await(() -> browser.documents.size() == 1 && wipe.goDelay == 0, 2000));
        assertEquals(url, browser.documents.get(0));
        assertEquals("target.html", browser.status);

        mouse(MouseEvent.MOUSE_ENTERED, 25, 55);
        long swept = System.currentTimeMillis();
        // Sweeping 25 to 195 reveals columns 20 to 199, and the URL may be shown no sooner than
        // 500 ms after the sweep began.
        stroke(wipe, 25, 195);
        assertTrue(Arrays.stream(row(), 20, 200).allMatch(rgb -> rgb == REVEALED));
        assertTrue(await(() -> browser.documents.size() == 2, 2000));
        assertTrue(System.currentTimeMillis() - swept >= 500);
        assertEquals(url, browser.documents.get(1));
    }

    @Test
    public void aClickInTheMarginStillShowsTheUrlAfterAStopAndAStart() throws Exception {
        Wipe wipe = openPage();
        wipe.stop();
        wipe.start();
        // Stop and start are followed by a click in the margin, which must still show the URL
        // once.
        Thread.sleep(1000); // until the stopped thread has woken and ended
        mouse(MouseEvent.MOUSE_PRESSED, 5, 30);
        assertTrue(await(() -> browser.documents.size() == 1, 2000));
    }

    /** The share of a while that the overlay is shown. */
    private double overlayShown() throws Exception {
        // Samples pixel (170,5), inside the red box, about every 10 ms for 3 s, and answers the
        // share of samples showing the overlay.
        int on = 0, samples = 0;
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; samples++) {
            if (screen().getRGB(170, 5) == OVERLAY) on++;
            Thread.sleep(10);
        }
        return on / (double) samples;
    }

    @Test
    public void theOverlayBlinksOnlyWithItsDelays() throws Exception {
        openPage();
        double shown = overlayShown();
        assertTrue("shown " + shown, shown > 0.15 && shown < 0.45);
        close();
        // This page sets only image, xoffset, margin and delay, and the overlay must then show in
        // no sample.
        openHtml("<applet code=Wipe.class width=200 height=60><param name=image value=" + html()
                + "wipe.png><param name=xoffset value=20><param name=margin value=10><param name=delay value=500></applet>");
        assertEquals(0, overlayShown(), 0);
    }
}
