/*
 * Stands in for a web browser's applet host. No browser here can run applets, so this class reads
 * an HTML page, takes its first <applet> tag and does for that applet what a browser did: it hands
 * it its parameters, code base and document base, shows it in a window with a status line, runs its
 * init, start, stop and destroy, and answers its calls to show a status or a document.
 *
 * java -cp target/classes Browser PAGE.html
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A constructed Browser holds the page's parameters under lowercased names, and open must run
 * before any call that uses the applet; closing the window stops and destroys the applet, then
 * exits the program.
 */
public class Browser implements AppletStub, AppletContext {
    private static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE = Pattern.compile(
            "([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    private final URL page;
    private final URL codeBase;
    private final Map<String, String> parameters = new HashMap<>();
    private final Map<String, InputStream> streams = new HashMap<>();
    private final Label statusLine = new Label();
    private Frame frame;
    private boolean active;

    Applet applet;
    volatile String status;
    /** Each document asked for, as "URL TARGET". */
    final List<String> documents = new CopyOnWriteArrayList<>();

    public Browser(URL page) throws Exception {
        this.page = page;
        String html;
        try (InputStream in = page.openStream()) {
            html = new String(in.readAllBytes(), "ISO-8859-1");
        }
        Matcher tag = APPLET.matcher(html);
        if (!tag.find()) throw new IllegalArgumentException("no <applet> tag in " + page);
        parameters.putAll(attributes(tag.group(1)));
        Matcher param = PARAM.matcher(tag.group(2));
        while (param.find()) {
            Map<String, String> p = attributes(param.group(1));
            if (p.containsKey("name")) parameters.put(p.get("name").toLowerCase(), p.get("value"));
        }
        String base = parameters.get("codebase");
        if (base == null) base = ".";
        else if (!base.endsWith("/")) base += "/";
        codeBase = new URL(page, base);
    }

    private static Map<String, String> attributes(String text) {
        Map<String, String> map = new HashMap<>();
        Matcher m = ATTRIBUTE.matcher(text);
        while (m.find()) {
            String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
            map.put(m.group(1).toLowerCase(), value);
        }
        return map;
    }

    /** Creates the applet, runs init while it is hidden, then shows it and starts it. */
    public Applet open() throws Exception {
        String code = parameters.get("code").replaceFirst("\\.class$", "");
        // The class is loaded from this program's own class path, and the code base is only handed
        // to the applet, whereas a browser loads the applet class from the code base.
        applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
        applet.setStub(this);
        int width = Integer.parseInt(parameters.get("width"));
        int height = Integer.parseInt(parameters.get("height"));
        applet.setSize(width, height);
        applet.setPreferredSize(new Dimension(width, height));
        statusLine.setPreferredSize(new Dimension(width, 20));
        frame = new Frame(code);
        frame.add(applet, BorderLayout.CENTER);
        frame.add(statusLine, BorderLayout.SOUTH);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
                System.exit(0);
            }
        });
        applet.setVisible(false);
        frame.addNotify();
        applet.init();
        applet.setVisible(true);
        frame.pack();
        frame.setVisible(true);
        active = true;
        applet.start();
        return applet;
    }

    /** Stops and destroys the applet and closes its window. */
    public void close() {
        active = false;
        applet.stop();
        applet.destroy();
        frame.dispose();
    }

    public static void main(String[] args) throws Exception {
        new Browser(new File(args[0]).toURI().toURL()).open();
    }

    // AppletStub

    public boolean isActive() {
        return active;
    }

    public URL getDocumentBase() {
        return page;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public String getParameter(String name) {
        return parameters.get(name.toLowerCase());
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        applet.setPreferredSize(new Dimension(width, height));
    }

    // AppletContext

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        return name.equalsIgnoreCase(parameters.get("name")) ? applet : null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(List.of(applet));
    }

    public void showDocument(URL url) {
        showDocument(url, "_self");
    }

    /**
     * Nothing is displayed: the URL and target are only recorded in documents and printed, whereas
     * a browser would load the document into the named window or frame.
     */
    public void showDocument(URL url, String target) {
        documents.add(url + " " + target);
        System.out.println("showDocument: " + url + " " + target);
    }

    public void showStatus(String text) {
        status = text;
        statusLine.setText(text);
        System.out.println("status: " + text);
    }

    public void setStream(String key, InputStream stream) {
        if (stream == null) streams.remove(key);
        else streams.put(key, stream);
    }

    public InputStream getStream(String key) {
        return streams.get(key);
    }

    public Iterator<String> getStreamKeys() {
        return streams.keySet().iterator();
    }
}
