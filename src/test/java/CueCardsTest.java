import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Test;

public class CueCardsTest extends AppletTestCase {
    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF; // image1.png and image2.png

    @Test
    public void showsEachPictureInTurnAndWrapsWithRotationFrames() throws Exception {
        CueCards cards = (CueCards) open("src/main/html/CueCards.html");
        List<Integer> shown = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (shown.size() < 3 && System.currentTimeMillis() < end) {
            int rgb = screen().getRGB(20, 100);
            if ((rgb == RED || rgb == BLUE) && (shown.isEmpty() || shown.get(shown.size() - 1) != rgb)) shown.add(rgb);
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(RED, BLUE, RED), shown);

        // While image1 turns away, its rotation frames are built: each differs from the plain
        // picture, and the first still shows it, turned a little.
        assertTrue(await(() -> cards.animReady && cards.frameNo > 13, 2000));
        int[] plain = pixels(ImageIO.read(new File("src/main/html/image1.png")), 0);
        for (int k = 1; k < cards.frames; k++)
            assertFalse("frame " + k, Arrays.equals(plain, pixels((BufferedImage) cards.animImg, k * 120)));
        assertTrue(Arrays.stream(pixels((BufferedImage) cards.animImg, 120)).anyMatch(rgb -> rgb == RED));
    }

    @Test
    public void aLargerSecondPictureTurnsInFramesOfItsOwnSize() throws Exception {
        CueCards cards = (CueCards) openHtml("<applet code=CueCards.class width=200 height=200><param name=bgcolor value=#FFFF00>"
                + "<param name=image1 value=" + html() + "image1.png><param name=image2 value=" + html() + "puzzle.png></applet>");
        // While the 200x200 image2 turns away, the 160x120 image1 is already loaded as the next one.
        assertTrue(await(() -> cards.animReady && cards.imageNo == 2 && cards.frameNo > 13 && cards.frameNo < 20, 8000));
        cards.stop();
        BufferedImage frames = (BufferedImage) cards.animImg, picture = ImageIO.read(new File("src/main/html/puzzle.png"));
        // Frame 0 is the picture unturned, but for its top row and left column in the background colour.
        assertArrayEquals(picture.getRGB(1, 1, 199, 199, null, 0, 199), frames.getRGB(1, 1, 199, 199, null, 0, 199));
        int s = cards.frameNo - cards.frames;
        int[] frame = frames.getRGB(0, s * 200, 200, 200, null, 0, 200);
        cards.repaint();
        assertTrue(awaitScreen(shown -> Arrays.equals(frame, shown.getRGB(0, 0, 200, 200, null, 0, 200)), 2000));
    }

    private static int[] pixels(BufferedImage image, int top) {
        return image.getRGB(0, top, 160, 120, null, 0, 160);
    }
}
