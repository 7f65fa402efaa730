import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class jumpingtitleTest extends AppletTestCase {
    @Test
    public void unregisteredItPaintsTheNoticeAndNoTitle() throws Exception {
        open("src/main/html/jumpingtitle.html");
        Thread.sleep(1000);
        int[] shown = screen().getRGB(0, 0, 300, 60, null, 0, 300);
        // Only the notice's yellow text on black: neither the navy background nor the green title.
        assertTrue(Arrays.stream(shown).anyMatch(rgb -> rgb == 0xFFFFFF00));
        assertEquals(0, Arrays.stream(shown).filter(rgb -> rgb != 0xFFFFFF00 && rgb != 0xFF000000).count());
    }
}
