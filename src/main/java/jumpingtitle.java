/*
 * An applet that scrolls a title from right to left along a bouncing sine path, with a fading
 * trail of earlier positions. init reads the parameters, builds an off-screen buffer and
 * precomputes the trail colours. run draws each frame into that buffer and copies it to the
 * screen, pacing frames with syncsleep. If checkreg does not set registered, run ends at once and
 * paint shows only a notice.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

public class jumpingtitle extends Applet implements Runnable {
    private Color backgroundcolor;
	private Color foregroundcolor;
	private String titletext;
    private int step, sleeptime, tailsize, amplitude, fontsize, backgroundcolorint , foregroundcolorint;
	private Color colors[];
	private int listx[]; private int listy[];
	private Font font; private boolean registered;
	private java.awt.Dimension dimension;
	private java.awt.Image bufferscreen;
	private java.awt.Graphics screengraphics;
	private java.awt.Graphics buffergraphics;
	private java.lang.Thread program_thread;
	private int syncsleepcounter;
	private long enabledtime;

	public void init() {
		super.init();
        setLayout(null);
        // createImage in prepareVariables returns an image only once the applet has a peer, so
        // addNotify must come first.
        addNotify();
		prepareVariables();
		// tailsize is only read in prepareVariables, so these arrays must be sized after that
		// call.
		colors = new Color[tailsize]; listx = new int[tailsize]; listy = new int[tailsize]; 
		int fgred,fggreen,fgblue,bgred,bggreen,bgblue;

		for(int index = 0; index < tailsize; index++) 
		{ 
			fgred = (foregroundcolorint & 0xff0000) >> 16;
			fggreen = (foregroundcolorint & 0xff00) >> 8;
			fgblue = foregroundcolorint & 0xff;
			bgred = (backgroundcolorint & 0xff0000) >> 16;
			bggreen = (backgroundcolorint & 0xff00) >> 8;
			bgblue = backgroundcolorint & 0xff;

			// Each trail colour takes four fifths of a foreground share that falls with index,
			// plus a background share that grows with index. With a white foreground, a black
			// background and tailsize 5, red is 255*5/5*4/5 = 204 at index 0 and 255*4/5*4/5 = 163
			// at index 1.
			colors[index] = new Color(
			((fgred*(tailsize-index)/tailsize*4/5)+(bgred*(index)/tailsize) << 16) +
			((fggreen*(tailsize-index)/tailsize*4/5)+(bggreen*(index)/tailsize) << 8)+
			((fgblue*(tailsize-index)/tailsize*4/5)+(bgblue*(index)/tailsize)));
		}
	}

	public boolean handleEvent(java.awt.Event event) {
		return super.handleEvent(event);
	}

	public void checkreg() {
		String demicron = getParameter("demicron"); String reg = getParameter("reg");
		if (demicron.compareTo("www.examplesoft.example")==0 && reg.compareTo("REGISTRATION_CODE")==0) registered = true;
		else registered = false;
	}

	public java.lang.String[][] getParameterInfo() {
		java.lang.String[][] info = {
			{ "width", "integer number", "applet width" },
			{ "height", "integer number", "applet height" },
			{ "text", "text", "title text"},
			{ "amplitude", "integer number", "Sinus Wave amplitude"},
			{ "tailsize", "integer number", "Aftereffect size"},
			{ "background", "hexadecimal color value", "background color"},
			{ "foreground", "hexadecimal color value", "foreground color"},
			{ "font", "text", "Font type"},
			{ "fontsize", "integer number", "fontsize"},
			{ "step", "integer number", "Frame step"},
			{ "italic", "text (yes or no)", "Italic fonttype"},
			{ "bold", "text (yes or no)", "Bold fonttype"}
		};
		return info;
	}

	public int stylecheck() {
		int style = 0;
		// An italic value starting with 'y' sets 2 and a bold one adds 1, so both together give 3,
		// the combined style.
		if (getParameter("italic").toLowerCase().charAt(0) == 'y') style = Font.ITALIC;
		if (getParameter("bold").toLowerCase().charAt(0) == 'y') style++;
		return style;
	}

	public void prepareVariables() {
		checkreg();
		fontsize = getIntegerParameter("fontsize", 10);
		step = getIntegerParameter("step", 10);
		sleeptime = getIntegerParameter("sleeptime", 10);
		amplitude = getIntegerParameter("amplitude", 10);
		font = new java.awt.Font( getParameter("font"), stylecheck() , fontsize);
		resize(getIntegerParameter("width", 10),getIntegerParameter("Height", 10));
		dimension = size();
		titletext = getParameter("text");
		bufferscreen = createImage(dimension.width,dimension.height);
		// Colours are parsed as hexadecimal, so "ff0000" becomes 16711680 (pure red).
		backgroundcolor = new Color(getIntegerParameter("background", 16));
		backgroundcolorint = getIntegerParameter("background", 16);
		foregroundcolor = new Color(getIntegerParameter("foreground", 16));
		foregroundcolorint = getIntegerParameter("foreground", 16);
		tailsize = getIntegerParameter("tailsize", 10);
		screengraphics = getGraphics();
		buffergraphics = bufferscreen.getGraphics();
		buffergraphics.setFont(font);
	}

	// Parses the named parameter in the given radix; 0 if it is not a number.
	public int getIntegerParameter(java.lang.String name, int radix) {
		java.lang.String nameValue = getParameter(name);
		try {
			return java.lang.Integer.parseInt(nameValue, radix);
		} catch (java.lang.NumberFormatException numberFormatException) { return 0; }
	}

	public void paint(java.awt.Graphics graphics) {
		// Draws through screengraphics, taken in prepareVariables, and ignores the graphics
		// argument.
		if (registered) screengraphics.drawImage(bufferscreen,0,0,this);
		else {
			screengraphics.setColor(java.awt.Color.black);
			screengraphics.fillRect(0,0,dimension.width,dimension.height);
			java.awt.Font font = new java.awt.Font("TimesRoman", java.awt.Font.PLAIN, 12);
			screengraphics.setFont(font);
			screengraphics.setColor(java.awt.Color.yellow);
			screengraphics.drawString("Registration parameters must ",0,12);
			screengraphics.drawString("be specified. Contact Examplesoft:",0,24);
			screengraphics.drawString("http://www.examplesoft.example",0,36);
		}
	}

	public void update(java.awt.Graphics graphics) {
		// Calls paint directly without clearing the background first, so frames do not flicker.
		paint(graphics);
	}

	public void start() { 
		if (program_thread == null) {
			program_thread = new java.lang.Thread(this);
			program_thread.start();
		}
	}

	public void stop() { 
		if ( (program_thread != null) && (program_thread.isAlive()) ) {
			program_thread.stop();
		}
		// Clearing the field lets a later start create a fresh thread.
		program_thread = null;
	}

	// A non-negative value starts a timed frame; a negative value busy-waits until that frame's time has passed.
	public boolean syncsleep(int syncsleepcounter) {
		boolean waited = false;
		if (syncsleepcounter <= -1) {
			while ((System.currentTimeMillis()-enabledtime) < this.syncsleepcounter) waited= true;
		} else {
		enabledtime = System.currentTimeMillis();
		this.syncsleepcounter = syncsleepcounter;
		}
		return waited;
	}

	public void run() {
		java.awt.FontMetrics fontMetrics;

		if (registered) {
			fontMetrics = buffergraphics.getFontMetrics(font);
			// Adding the applet width lets the text enter at the right edge and leave fully past
			// the left edge before offset wraps to 0.
			int totalwidth = fontMetrics.stringWidth(titletext)+dimension.width;
			while(true) {
				for(int offset = 0; offset < totalwidth ; offset += step)
	            {
					syncsleep(sleeptime);
					buffergraphics.setColor(backgroundcolor);
					buffergraphics.fillRect(0,0,dimension.width,dimension.height);
					listx[0]=dimension.width-offset;
					// The sine completes half a cycle every 90 pixels of offset, and abs turns it
					// into a bounce. At offset 45 the text sits amplitude pixels above the bottom;
					// at 0 and 90 it touches it.
					listy[0]=dimension.height-(int)java.lang.Math.abs(amplitude*java.lang.Math.sin(offset/90.0*java.lang.Math.PI)); 
					// Walks from the oldest slot to the newest, drawing each with its faded colour
					// and then moving the next newer entry into it. With tailsize 3, slot 2 is
					// drawn and takes slot 1, then slot 1 is drawn and takes slot 0.
					for(int tail = 1; tail < tailsize; tail++)
					{
						buffergraphics.setColor(colors[tailsize-tail]);
						buffergraphics.drawString(titletext, listx[tailsize-tail], listy[tailsize-tail]);
						listx[(tailsize-tail)]=listx[tailsize-tail-1];
						listy[(tailsize-tail)]=listy[tailsize-tail-1];
					}
					buffergraphics.setColor(foregroundcolor);
					buffergraphics.drawString(titletext, listx[0], listy[0]);
					// Copies the finished buffer to the screen, then waits out the rest of the
					// frame started by syncsleep(sleeptime).
					update(screengraphics); syncsleep(-1);
	            }
			}
		}
	}

}
