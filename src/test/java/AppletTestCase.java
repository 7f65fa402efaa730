import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.PaintEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.junit.After;

/** Opens an applet's page in the browser stand-in, delivers mouse events to it and reads its screen. */
public abstract class AppletTestCase {
    protected Browser browser;
    protected Applet applet;

    /** Opens a page and waits, as a user does, until the window has painted the applet. */
    protected Applet open(String page) throws Exception {
        browser = new Browser(new File(page).toURI().toURL());
        CountDownLatch painted = new CountDownLatch(1);
        AWTEventListener listener = e -> {
            if (e.getID() == PaintEvent.PAINT && e.getSource() instanceof Applet) painted.countDown();
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.PAINT_EVENT_MASK);
        try {
            applet = browser.open();
            painted.await(2, TimeUnit.SECONDS);
            EventQueue.invokeAndWait(() -> { });
            return applet;
        } finally {
            Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
        }
    }

    /** Opens a page of the test's own, written to a temporary file. */
    protected Applet openHtml(String html) throws Exception {
        File page = File.createTempFile("page", ".html");
        page.deleteOnExit();
        Files.writeString(page.toPath(), html);
        return open(page.getPath());
    }

    /** The URL of the pages' folder, for a test page's codebase or pictures. */
    protected static String html() {
        return new File("src/main/html").toURI().toString();
    }

    @After
    public void close() {
        if (browser != null) browser.close();
    }

    /** What the applet shows on the screen now. */
    protected BufferedImage screen() throws AWTException {
        Point p = applet.getLocationOnScreen();
        return new Robot().createScreenCapture(new Rectangle(p, applet.getSize()));
    }

    /** Hands a mouse event to the event dispatch thread, as a browser does, and waits until it is handled. */
    protected void mouse(int id, int x, int y) throws Exception {
        EventQueue.invokeAndWait(() -> applet.dispatchEvent(new MouseEvent(applet, id, System.currentTimeMillis(), 0, x, y, 1, false)));
    }

    /** Waits up to the given time for the screen to show what the test looks for; answers whether it did. */
    protected boolean awaitScreen(Predicate<BufferedImage> shows, long millis) throws InterruptedException {
        return await(() -> {
            try {
                return shows.test(screen());
            } catch (AWTException e) {
                throw new IllegalStateException(e);
            }
        }, millis);
    }

    /** Waits up to the given time for the condition; answers whether it came. */
    protected static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
        return true;
    }
}
