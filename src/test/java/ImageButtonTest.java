/*
 * Tests an image button applet through its own page and through pages the test writes. Mouse
 * events sent through the base class change which picture is shown, the browser's status text and
 * the sounds played. A press makes the browser show a URL in a target. Each check reads either a
 * screen pixel or a field the browser records. Screen checks poll for up to two seconds, because
 * painting follows the handled event. Sounds are swapped for counting clips before the events that
 * would play them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import org.junit.Test;

public class ImageButtonTest extends AppletTestCase {
    /**
     * shows() compares pixel (2,2) with UP or DOWN, so the up and down pictures must have exactly
     * these colours there; assertCentred counts only pixels exactly equal to TEXT.
     */
    static final int UP = 0xFF008000, DOWN = 0xFFFF8000, TEXT = 0xFFFFFFFF; // the page's pictures and text

    /**
     * Counts calls to play so a test can assert that a sound played once; loop and stop do
     * nothing.
     */
    static class Clip implements AudioClip {
        int played;
        public void play() { played++; }
        public void loop() { }
        public void stop() { }
    }

    private ImageButton openPage() throws Exception {
        return (ImageButton) open("src/main/html/ImageButton.html");
    }

    /**
     * Polls the screen for up to 2000 ms until pixel (2,2), inside the button, has the given
     * colour, and answers false on timeout, so callers wrap it in assertTrue.
     */
    private boolean shows(int rgb) throws Exception {
        return awaitScreen(shown -> shown.getRGB(2, 2) == rgb, 2000);
    }

    @Test
    public void hoverShowsTheDownPictureStatusAndSound() throws Exception {
        ImageButton button = openPage();
        Clip over = new Clip();
        // The clip must be set before the first mouse event, or the enter event would play the
        // applet's own sound and played would stay 0.
        button.overSound = over;
        assertTrue(shows(UP));
        mouse(MouseEvent.MOUSE_ENTERED, 5, 5);
        assertTrue(shows(DOWN));
        assertEquals("Go to the target page", browser.status);
        assertEquals(1, over.played);
        // x 200 lies past the 120-pixel-wide button; leaving restores the up picture and sets the
        // status to a single space, not an empty string.
        mouse(MouseEvent.MOUSE_EXITED, 200, 5);
        assertTrue(shows(UP));
        assertEquals(" ", browser.status);
    }

    @Test
    public void clickPlaysWaitsAndShowsTheUrlInTheTargetThenStaysDown() throws Exception {
        ImageButton button = openPage();
        Clip click = new Clip();
        button.clickSound = click;
        mouse(MouseEvent.MOUSE_ENTERED, 5, 5);
        // mouse() blocks until the handler returns, so an elapsed time of at least 200 ms means
        // the press handler itself pauses before showing the URL.
        long before = System.currentTimeMillis();
        mouse(MouseEvent.MOUSE_PRESSED, 5, 5);
        assertTrue(System.currentTimeMillis() - before >= 200);
        assertEquals(1, click.played);
        // Each recorded document is the URL, a space and the target; the page's relative url is
        // resolved against the pages' folder and shown in _blank.
        assertEquals(Arrays.asList(html() + "target.html _blank"), browser.documents);
        mouse(MouseEvent.MOUSE_EXITED, 200, 5);
        // Leaving after a click and waiting 300 ms must still show the down picture, so a clicked
        // button stays down.
        Thread.sleep(300);
        assertTrue(shows(DOWN));
    }

    @Test
    public void anAbsoluteSecureUrlIsShownAsItIs() throws Exception {
        openHtml("<applet code=ImageButton.class width=120 height=40 codebase=" + html() + "><param name=buttonup value=buttonup.png>"
                + "<param name=buttondown value=buttondown.png><param name=url value=https://www.example.org/page.html></applet>");
        mouse(MouseEvent.MOUSE_ENTERED, 5, 5);
        mouse(MouseEvent.MOUSE_PRESSED, 5, 5);
        // The absolute https url is recorded unchanged, and this page sets no target, so _self is
        // recorded.
        assertEquals(Arrays.asList("https://www.example.org/page.html _self"), browser.documents);
    }

    @Test
    public void textIsDrawnCentredOnBothPictures() throws Exception {
        openPage();
        assertTrue(shows(UP));
        assertCentred(screen());
        mouse(MouseEvent.MOUSE_ENTERED, 5, 5);
        assertTrue(shows(DOWN));
        assertCentred(screen());
    }

    private static void assertCentred(BufferedImage shown) {
        // left starts past the last column and right before the first, so if no text pixel is
        // found, right > left fails; scanning columns in order leaves right on the last text
        // column.
        int left = 120, right = -1;
        for (int x = 0; x < 120; x++)
            for (int y = 0; y < 40; y++)
                if (shown.getRGB(x, y) == TEXT) { left = Math.min(left, x); right = x; }
        // 119 - right is the gap on the right; text in columns 40 to 78 leaves gaps of 40 and 41,
        // a difference of 1, within the 3 allowed.
        assertTrue("text from " + left + " to " + right, right > left && Math.abs(left - (119 - right)) <= 3);
    }

    @Test
    public void texttypeOutOfRangeIsReportedAndBoldUsedAtXtextInHexColour() throws Exception {
        // texttype 4 lies outside 0 to 3, so the status reports it and bold is used; textcolor in
        // mixed-case hex must still read as pure green.
        ImageButton button = (ImageButton) openHtml("<applet code=ImageButton.class width=120 height=40 codebase="
                + html() + "><param name=buttonup value=buttonup.png><param name=buttondown value=buttondown.png>"
                + "<param name=text value=Go><param name=textcolor value=#00fF00><param name=texttype value=4>"
                + "<param name=xtext value=70><param name=textsize value=20></applet>");
        assertEquals("Error fonttype<0 or fonttype >3", browser.status);
        assertEquals(Font.BOLD, button.textFont.getStyle());
        assertEquals(new Color(0x00FF00), button.textColor);
        assertTrue(shows(UP));
        BufferedImage shown = screen();
        // Splits the screen at xtext 70: the left 70 columns must all be the up picture, and the
        // right 50 must hold some of the green caption.
        int[] left = shown.getRGB(0, 0, 70, 40, null, 0, 70), right = shown.getRGB(70, 0, 50, 40, null, 0, 50);
        assertTrue(Arrays.stream(left).allMatch(rgb -> rgb == UP));
        assertTrue(Arrays.stream(right).anyMatch(rgb -> rgb == 0xFF00FF00));
    }

    @Test
    public void missingPicturesAreReportedAndADecimalColourIsRead() throws Exception {
        // Without buttonup and buttondown the error is reported, yet the decimal textcolor
        // 16711680, which is 0xFF0000, is still read as red.
        ImageButton button = (ImageButton) openHtml("<applet code=ImageButton.class width=120 height=40>"
                + "<param name=text value=Go><param name=textcolor value=16711680></applet>");
        assertEquals("Error parameter buttonup or buttondown not found in html file.", browser.status);
        assertEquals(Color.RED, button.textColor);
    }
}
