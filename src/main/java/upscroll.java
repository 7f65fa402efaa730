/*
 * Scrolls a list of text lines upward in a background thread, building each frame in an offscreen
 * image. init reads the parameters and builds the buffer and a per-row sine fade table. start
 * launches run, which clears the buffer each frame and draws every visible item with a gray
 * shadow. When fading is on, run copies the frame into the shared pixels array and blends it
 * toward the background with applyFade, then update shows it; the cycle restarts once the last
 * item leaves the top.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/***********************************************************************
       Scrolls a list of text items ("item0", "item1", ...) upward,
       drawing each with a drop shadow and optionally fading the
       text toward the background color near the top and bottom.
************************************************************************/

public class upscroll extends Applet implements Runnable {

	String[] items;
	
	private int red, green, blue;
	private int redBase, greenBase, blueBase;
	private int backgroundValue;
	private Thread thread;
	private int reserved1;
	private int reserved2;
	private int step;
    private int spacing;
    private int itemCount;

    private int sleepTime = 100; 

	private Font font;
	private Graphics bufferGraphics;
	private Graphics screenGraphics;
	
	/**
	 * Frame copy shared by run, applyFade and the MemoryImageSource behind fadeImage, one int per
	 * pixel in row-major order.
	 */
	int pixels[];
	private boolean licensed;
	private boolean fade;
	private boolean alignRight;
	private boolean alignCenter;
	/**
	 * False while a frame is being built and true just before it is shown, so paint draws nothing
	 * for a half-built frame.
	 */
	private boolean painted;
	
	private double angleStep;
	
	/**
	 * Per-row weight from 0 to 256: near 0 at the top and bottom rows and near 256 at mid-height.
	 */
	private int[] fadeTable;
    private int fontSize = 24;
	private Image fadeImage;
	private Image offscreenImage;
	private Dimension size;

	private Color foreground;
	private Color shadow;
	private Color background;

	/**
	 * Holds the frame start time, then becomes the sleep left for that frame.
	 */
	private long sleepDebt;

	public void init() {
		super.init();
		setLayout(null);
		addNotify();
		size = size();
		readParameters(); 
        resize(size.width,size.height);
		
		offscreenImage = createImage(size.width,size.height);
		screenGraphics = getGraphics();
        bufferGraphics = offscreenImage.getGraphics();
        bufferGraphics.setFont(font);

		pixels = new int[size.width * size.height];
		// Spreads about half a sine period across the height, so the weight rises from 0 at the
		// top to its peak mid-height and falls back near the bottom.
		angleStep = 3.141565 / size.height;

		fadeTable = new int[size.height + 1];// put away a fading table 
		for (int i = 0; i < size.height; i++) {
			fadeTable[i] = (int) (256 * Math.sin(angleStep * i)); 
			if (fadeTable[i] <= 0) fadeTable[i] = 0; 
			}
		}

	public void readParameters() {
		checkRegistration();
		
		fontSize = getIntParameter("fontsize", 10);
		// These flags are read by their first letter, so italic, bold, align and fade must be
		// present and non-empty; "y" enables, align takes "r" or "c", anything else meaning left.
		boolean italic = getParameter("italic").substring(0, 1).equalsIgnoreCase("y");
		boolean bold = getParameter("bold").substring(0, 1).equalsIgnoreCase("y");
		sleepTime = getIntParameter("sleeptime", 10);
		step = getIntParameter("step", 10); 
		font = new Font(getParameter("font"), (bold ? Font.BOLD : 0) + (italic ? Font.ITALIC : 0), fontSize);
		spacing = getIntParameter("space", 10);

		alignRight = getParameter("align").substring(0, 1).equalsIgnoreCase("r");
		alignCenter = getParameter("align").substring(0, 1).equalsIgnoreCase("c");
		shadow = new Color(0x7F7F7F);
		// Colors are parsed as hex, so "FF0000" gives red; a missing or malformed value becomes 0,
		// black.
		foreground = new Color(getIntParameter("foreground", 16));
		backgroundValue = getIntParameter("background", 16);
		background = new Color(backgroundValue);
		fade = getParameter("fade").substring(0, 1).equalsIgnoreCase("y");
		
		itemCount = 0; 
		while (getParameter("item" + itemCount) != null) itemCount++;
		items = new String[itemCount];
		for (int i = 0; i < itemCount; i++) items[i] = getParameter("item" + i);
		}


	public void run() {
		int leftOffset, itemLocation;
		FontMetrics fontMetrics = bufferGraphics.getFontMetrics(font); 
		MediaTracker tracker = new MediaTracker(this);

		fadeImage = createImage(new MemoryImageSource(size.width, size.height, pixels, 0, size.width));
		tracker.addImage(fadeImage, 0);
   	
		while (true) {

            // Example: height 100, fontSize 20, spacing 10, step 2, two items: yscrl runs below
            // 160, and item 1 moves from baseline 148 to -8, so every item leaves the top before
            // the cycle restarts.
            for (int yscrl = step; yscrl < size.height + (itemCount * (fontSize + spacing));  yscrl+=step) {

             // Frame start time
             sleepDebt = System.currentTimeMillis();
             painted = false;
			 bufferGraphics.setColor(background);
			 bufferGraphics.fillRect(0,0,size.width,size.height);
			 
             for (int i=0; i<itemCount; i++) {

             // Baselines start one font height below the panel, fontSize+spacing apart, and rise
             // by step per frame.
             itemLocation = ((size.height + fontSize) +  (i * (fontSize + spacing))) - yscrl;
             if (itemLocation > -2 && itemLocation < size.height+fontSize) {
             if (alignCenter) leftOffset = ((size.width - fontMetrics.stringWidth(items[i])) / 2) - 2;
			 else if (alignRight) leftOffset = size.width - fontMetrics.stringWidth(items[i]) - 2;
			 else leftOffset = 0;
			 
             bufferGraphics.setColor(shadow);
			 // The shadow is drawn first, 2 pixels right and down, so the foreground text covers
			 // it.
			 bufferGraphics.drawString(items[i], leftOffset + 2, itemLocation + 2);
			 bufferGraphics.setColor(foreground);
			 bufferGraphics.drawString(items[i], leftOffset, itemLocation);
			 }}

			 if (fade) {
	             // Flushing drops the cached image data so the next draw rebuilds it from the
	             // updated pixels array.
	             fadeImage.flush();
				 PixelGrabber grabber = new PixelGrabber(offscreenImage, 0, 0, size.width, size.height, pixels, 0, size.width);
				 try { grabber.grabPixels(); } catch (InterruptedException e ) {}
			     applyFade();
				 try { tracker.waitForID(0); } catch (InterruptedException e) {}
	         }

		  	painted = true;
            update(screenGraphics);

			// Leaves sleepTime minus the frame's elapsed time; a frame slower than sleepTime gets
			// no sleep.
			sleepDebt += (sleepTime - System.currentTimeMillis());
            if (sleepDebt > 0L) {
   				try {
   				 Thread.sleep(sleepDebt);				
   				} catch (InterruptedException e) {
   				}	
   				}
   				
            }
        }			
        }
		 	
    /**
     * Blends each pixel with the background by the row weight w: each channel becomes pixel*w/256
     * plus background*(256-w)/256. At w 0 the row is pure background; at w 256 the pixel is
     * unchanged.
     */
    public void applyFade() {	
        for (int row = 0; row < size.height; row++) {
        	redBase  = (backgroundValue & 0xFF0000);// split background into components 
        	redBase -= ((redBase * fadeTable[row]) >> 8);// do background this value of fade 
        	redBase &= 0xFF0000; 
        	greenBase  = (backgroundValue & 0x00FF00);
        	greenBase -= ((greenBase * fadeTable[row]) >> 8);
        	greenBase &= 0x00FF00; 
        	blueBase  = (backgroundValue & 0x0000FF);
        	blueBase -= ((blueBase * fadeTable[row]) >> 8);

        	for (int column = 0; column < size.width; column++) {
		    	red = pixels[row * size.width + column] & 0xFF0000;// divide in color elements 
		    	red = ((red * fadeTable[row]) >> 8) & 0xFF0000;// do as background 
		    	green = pixels[row * size.width + column] & 0x00FF00;
		    	green = ((green * fadeTable[row]) >> 8) & 0x00FF00;
		    	blue = pixels[row * size.width + column] & 0x0000FF;
		    	blue = (blue * fadeTable[row]) >> 8;
        		
				// Subtracting 16777216 adds 0xFF000000 in int arithmetic, making alpha fully
				// opaque; the channel values never overlap, so plain addition packs them.
				pixels[row * size.width + column] = (red + green + blue) - 16777216 + redBase + greenBase + blueBase;
				}
		    }
		}

	public synchronized void paint(Graphics g) {
		if (painted) {
		 if (fade) g.drawImage(fadeImage, 0, 0, this);
		 else g.drawImage(offscreenImage, 0, 0, this);
		 }
		}

	/**
	 * Overridden to skip the default clear before paint, so each frame simply replaces the last.
	 */
	public synchronized void update(Graphics g) {
		paint(g);
	}

	public boolean handleEvent(Event e) {
		return super.handleEvent(e);
	}

	public void start() {
		// Only one animation thread is created; stop clears the field so a later start makes a new
		// one.
		if (thread == null) {
			thread = new Thread(this);
			thread.start();  
			}
		}

	public void stop() {
		if (thread != null && thread.isAlive()) thread.stop();
		thread = null;
   	   	}

	/**
	 * Returns 0 when the parameter is missing (parseInt throws NumberFormatException on null) or
	 * not a number in the given radix.
	 */
	public int getIntParameter(String key, int radix) {
		int i = 0;
		try {
			String s = getParameter(key);
			i = Integer.parseInt(s, radix);
		} catch(NumberFormatException e) {
			i = 0;
		}
		return i;
	}

	/**
	 * Sets licensed only when both parameters match fixed values; both must be present, since
	 * compareTo is called on them.
	 */
	public void checkRegistration() {
		String site = getParameter("demicron");
		String reg = getParameter("reg"); 
		if (site.compareTo("www.vendor.example") == 0 && reg.compareTo("A00004") == 0) licensed = true;
		else licensed = false;
		}

	}
