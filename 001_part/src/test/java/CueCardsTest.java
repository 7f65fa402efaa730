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
        CueCards cards = (CueCards) open("001_part/src/main/html/CueCards.html");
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
        int[] plain = pixels(ImageIO.read(new File("001_part/src/main/html/image1.png")), 0);
        for (int k = 1; k < cards.frames; k++)
            assertFalse("frame " + k, Arrays.equals(plain, pixels((BufferedImage) cards.animImg, k * 120)));
        assertTrue(Arrays.stream(pixels((BufferedImage) cards.animImg, 120)).anyMatch(rgb -> rgb == RED));
    }

    private static int[] pixels(BufferedImage image, int top) {
        return image.getRGB(0, top, 160, 120, null, 0, 160);
    }
}
