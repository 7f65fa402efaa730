/*
 * Tests a link panel applet that draws three icons on a half or full ellipse. Moving the pointer
 * sweeps a grey tail, and hovering over an icon labels and rings it. Clicking an item shows its
 * URL. openPanel opens the page or an edited copy. awaitPanel then waits until a black pixel of
 * the inner window and each icon's colour are on screen. Grey pixels serve as the mark of the tail
 * and arcs, since the tests assert none before hovering. Private colour ramps are read by
 * reflection.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.IntPredicate;
import javax.imageio.ImageIO;
import org.junit.Test;

public class linkpanelTest extends AppletTestCase {
    // The page's icons A, B, C, its panel colour and its label colour.
    static final int[] ICONS = {0xFFFF4040, 0xFF40C040, 0xFF4080FF};
    static final int PANEL = 0xFF3060A0, LABEL = 0xFFFFFF00;
    // Each icon's hotspot corner, on the half panel of the page and on the full ellipse.
    static final int[][] HALF = {{49, 52}, {134, 14}, {218, 52}}, FULL = {{133, 14}, {237, 89}, {30, 89}};

    /** Opens the page, or a full-ellipse page of the test's own with a missing background picture, and
     * waits until every icon is drawn at its hotspot and the inner window, black, below or amid them. */
    private void openPanel(boolean full) throws Exception {
        // The copy gets a codebase so relative names resolve, a missing background picture,
        // fullcircle Y, a relative URL for item two and a malformed one for item three.
        if (!full) open("src/main/html/linkpanel.html");
        else openHtml(Files.readString(Path.of("src/main/html/linkpanel.html"))
                .replace("<applet ", "<applet codebase=" + html() + " ")
                .replace("background.png", "missing.png").replace("\"fullcircle\" value=\"N", "\"fullcircle\" value=\"Y")
                .replace("http://www.example.org/two.html", "two.html").replace("http://www.example.org/three.html", "nosuch:three"));
        awaitPanel(full);
    }

    private void awaitPanel(boolean full) throws Exception {
        int[][] spots = full ? FULL : HALF;
        assertTrue(awaitScreen(shown -> {
            // The black pixel of the inner window is sampled at (150,135) on the half panel and at
            // (150,80) on the full ellipse.
            if (shown.getRGB(150, full ? 80 : 135) != 0xFF000000) return false;
            for (int i = 0; i < 3; i++)
                if (shown.getRGB(spots[i][0] + 4, spots[i][1] + 16) != ICONS[i]) return false;
            return true;
        }, 5000));
    }

    /**
     * Equal channels of at least 0x40 count as grey; black and the darkest tail shades are
     * excluded, as are the icon, panel, label and background colours, which the tests assert are
     * absent at first.
     */
    private static boolean grey(int rgb) {
        Color c = new Color(rgb);
        return c.getRed() == c.getGreen() && c.getGreen() == c.getBlue() && c.getRed() >= 0x40;
    }

    /**
     * Counts the pixels of the w by h rectangle at (x,y) that pass the predicate.
     */
    private static long count(BufferedImage shown, int x, int y, int w, int h, IntPredicate which) {
        return Arrays.stream(shown.getRGB(x, y, w, h, null, 0, w)).filter(which).count();
    }

    @Test
    public void halfPanelIsDrawnOverTheBackgroundPicture() throws Exception {
        openPanel(false);
        BufferedImage picture = ImageIO.read(new File("src/main/html/background.png"));
        BufferedImage shown = screen();
        // The picture's corner pixels show through at the edges while (100,100) is covered by the
        // panel.
        assertEquals(picture.getRGB(2, 2), shown.getRGB(2, 2));
        assertEquals(picture.getRGB(297, 157), shown.getRGB(297, 157));
        assertEquals(PANEL, shown.getRGB(100, 100));
    }

    @Test
    public void fullEllipseIsDrawnOverTheBackgroundColourWhenThePictureIsMissing() throws Exception {
        openPanel(true);
        BufferedImage shown = screen();
        // With the picture missing, both corners show the page's background colour 0x204060.
        assertEquals(0xFF204060, shown.getRGB(2, 2));
        assertEquals(0xFF204060, shown.getRGB(297, 157));
        assertEquals(PANEL, shown.getRGB(150, 130));
    }

    @Test
    public void hoverSweepsTheTailAndShowsTheItem() throws Exception {
        openPanel(false);
        // No grey is shown before hovering; after the pointer enters and moves, the tail appears
        // and is still changing 200 ms later.
        assertEquals(0, count(screen(), 0, 0, 300, 160, linkpanelTest::grey));
        mouse(MouseEvent.MOUSE_ENTERED, 150, 100);
        mouse(MouseEvent.MOUSE_MOVED, 150, 100);
        assertTrue(awaitScreen(shown -> count(shown, 0, 0, 300, 160, linkpanelTest::grey) > 0, 2000));
        int[] before = screen().getRGB(0, 0, 300, 160, null, 0, 300);
        Thread.sleep(200);
        assertFalse(Arrays.equals(before, screen().getRGB(0, 0, 300, 160, null, 0, 300))); // the tail has moved on
        // While the pointer is over no icon, the label band of columns 70 to 229 and rows 120 to
        // 149 holds no label colour.
        assertEquals(0, count(screen(), 70, 120, 160, 30, rgb -> rgb == LABEL));

        // (150,30) lies over icon B, so the status names its URL, the label appears and grey arcs
        // ring the icon.
        mouse(MouseEvent.MOUSE_MOVED, 150, 30);
        assertTrue(await(() -> "To: http://www.example.org/two.html".equals(browser.status), 2000));
        Thread.sleep(200);
        BufferedImage shown = screen();
        assertTrue(count(shown, 70, 120, 160, 30, rgb -> rgb == LABEL) > 0);
        assertTrue(count(shown, 132, 20, 36, 28, linkpanelTest::grey) > 0); // arcs round icon B
    }

    @Test
    public void aPanelStoppedWhileItIsDrawnIsDrawnWholeWhenStartedAgain() throws Exception {
        open("src/main/html/linkpanel.html");
        assertTrue(awaitScreen(shown -> shown.getRGB(HALF[0][0] + 4, HALF[0][1] + 16) == ICONS[0], 5000));
        // The applet is stopped while only icon A is known to be drawn; after start, the whole
        // panel must still appear, and leaving must wipe every grey tail pixel within 3 s.
        applet.stop();
        applet.start();
        awaitPanel(false);
        mouse(MouseEvent.MOUSE_ENTERED, 150, 100);
        mouse(MouseEvent.MOUSE_MOVED, 150, 100);
        assertTrue(awaitScreen(shown -> count(shown, 0, 0, 300, 160, linkpanelTest::grey) > 0, 2000));
        mouse(MouseEvent.MOUSE_EXITED, 150, 200);
        assertTrue(awaitScreen(shown -> count(shown, 0, 0, 300, 160, linkpanelTest::grey) == 0, 3000)); // the tail is wiped
    }

    @Test
    public void clickShowsTheItemsUrlInTheTargetARelativeOneFromThePageAndNothingForAMalformedOne() throws Exception {
        openPanel(false);
        // (65,68) is icon A's hotspot corner (49,52) plus 16 on each axis; the page's target is
        // main.
        mouse(MouseEvent.MOUSE_PRESSED, 65, 68);
        assertEquals(Collections.singletonList("http://www.example.org/one.html main"), browser.documents);
        close();

        openPanel(true);
        // On the full ellipse (253,105) hits icon B, whose relative two.html is resolved against
        // the document base.
        mouse(MouseEvent.MOUSE_PRESSED, 253, 105);
        assertEquals(Collections.singletonList(new URL(browser.getDocumentBase(), "two.html") + " main"), browser.documents);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The malformed URL is only printed, so System.out is captured; finally restores it even
        // if dispatch throws, and the document list stays at one entry.
        System.setOut(new PrintStream(printed));
        try {
            mouse(MouseEvent.MOUSE_PRESSED, 46, 105);
        } finally {
            System.setOut(out);
        }
        assertEquals("Invalid URL", printed.toString().trim());
        assertEquals(1, browser.documents.size());
    }

    @Test
    public void colourRampsRunFromTheirColoursToThePanelAndBlack() throws Exception {
        openPanel(false);
        // coneColors runs from 0xF0C000 at entry 0 to the panel colour at entry 24, panelColors
        // from black to the panel colour at 16, and tailColors from white to black at 8.
        assertArrayEquals(new int[] {0xF0C000, 0xE8BC06, 0x3060A0}, rgb("coneColors", 0, 1, 24));
        assertArrayEquals(new int[] {0x000000, 0x2D5A96, 0x3060A0}, rgb("panelColors", 0, 15, 16));
        assertArrayEquals(new int[] {0xFFFFFF, 0x3B3B3B, 0x000000}, rgb("tailColors", 0, 7, 8));
    }

    /**
     * Reads the named private Color[] field from the open applet and masks each entry to 24-bit
     * RGB, dropping alpha.
     */
    private int[] rgb(String ramp, int... entries) throws Exception {
        Field field = linkpanel.class.getDeclaredField(ramp);
        field.setAccessible(true);
        Color[] colors = (Color[]) field.get(applet);
        return Arrays.stream(entries).map(i -> colors[i].getRGB() & 0xFFFFFF).toArray();
    }
}
