/*
 * Uncovers a hidden picture as the mouse sweeps across the applet to the right of a left margin.
 * The columns the pointer crosses are copied from the second frame of a vertically stacked image
 * into a back buffer. Once every column is uncovered, a background thread waits for the "delay"
 * parameter and opens the "url" page. When "on-delay" is given, the same thread toggles a flag
 * that overlays the third frame, timed by "on-delay" and "off-delay". Mouse handlers set curX and
 * lastX, and update consumes them.
 */
import java.applet.Applet;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

public class Wipe extends Applet implements Runnable {

	Image image;
	boolean	imageDone;

	int	curX;
	int	lastX;

	char[]	revealed;
	int	revealedCnt;

	Thread	timer;

	int	width,height;
	int	xoffset;
	int     margin;

	int	goDelay;
	boolean	on;

	public void init() {
	    xoffset = Integer.parseInt(getParameter("xoffset"));
	    width = size().width - xoffset;
	    height = size().height;

	    image = getImage(getDocumentBase(),getParameter("image"));
	    margin = Integer.parseInt(getParameter("margin"));

	    // One entry per column right of xoffset, where nonzero marks a column already uncovered;
	    // revealedCnt counts them, so completion is a single comparison.
	    revealed = new char[width];

	    bbuf = createImage(size().width,height);
	    bbuf2 = createImage(size().width,height);
	}

	Image bbuf,bbuf2;

	public void start() {
		timer 	= new Thread(this);
		timer.start();
	}
	public void stop() {
		timer 	= null;
	}

	public void paint(Graphics g) {
		imageDone=false;
		// Any full repaint restarts the wipe from the first frame.
		revealed = new char[width];
		revealedCnt = 0;
		curX = lastX = -1;
		repaint();
	}

	public void update(Graphics g) {
		Graphics bg = bbuf.getGraphics();

		if (!imageDone) {
		  // drawImage returns false while the image is still loading, so the first frame is
		  // redrawn until it returns true, and mouseMove ignores the pointer until then.
		  imageDone = bg.drawImage(image,0,0,this);
		  bg.dispose();
		} else {
		  if (lastX >= xoffset) {
		    if (lastX > curX) {
			int tmp=lastX; lastX=curX; curX=tmp;
		    }
		    // Sweeps ending within 10 pixels of an edge snap to it; with xoffset 20 and width 200,
		    // curX 215 becomes 220 and lastX 25 becomes 20.
		    if (curX > xoffset+width-10) curX = xoffset+width;
		    if (lastX < xoffset+10) lastX = xoffset;
		    // the image holds stacked frames; the second one is the revealed picture
		    bg.clipRect(lastX,0,curX-lastX,height);
		    bg.drawImage(image,0,-height,this);
		    bg.dispose();

		    for (int i=lastX-xoffset;i<=curX-xoffset;i++)
		      if (i>=0 && i<width && revealed[i]==0 ){
			revealedCnt++;
			revealed[i]=1;
		      }
		    // A positive goDelay is what makes run navigate.
		    if (revealedCnt == width) goDelay = Integer.parseInt(getParameter("delay"));
		  } else {
		    bg.dispose();
		  }
		  lastX = curX;
		}

		if (on) {
		  Graphics bg2 = bbuf2.getGraphics();
		  bg2.drawImage(bbuf,0,0,this);
		  bg2.drawImage(image,0,-height*2,this);
		  bg2.dispose();

		  g.drawImage(bbuf2,0,0,this);
		} else {
		  g.drawImage(bbuf,0,0,this);
		}
	}
	public boolean mouseDown(Event evt,int x,int y) {
	    // A click in the margin makes run open the url after a 1 ms sleep.
	    if (x < xoffset) goDelay=1;
	    return true;
	}
	public boolean mouseMove(Event evt,int x,int y) {
	    if (!imageDone) return true;
	    // The first move after leaving the margin only records a start point, because update draws
	    // nothing while lastX is -1.
	    if (x < xoffset) { lastX = curX = -1; }
	    else {
	      curX=x;
	      repaint();
	    }
	    return true;
	}
	public boolean mouseEnter(Event evt,int x,int y) {
	  lastX = curX = -1;
	  return true;
	}
	public void run() {
	    try {
		while (timer == Thread.currentThread()) {
		  if (goDelay>0) {
			String url = getParameter("url");
			Thread.sleep(goDelay);
			getAppletContext().showDocument( new URL(getDocumentBase(),url));
			for (int i=0;i<20;++i) getAppletContext().showStatus(url);

			goDelay = 0;
			revealedCnt=0;
		  } else if (getParameter("on-delay") != null) {
		    on = !on;
		    repaint();
		    if (on) Thread.sleep(Integer.parseInt(getParameter("on-delay")));
		    else   Thread.sleep(Integer.parseInt(getParameter("off-delay")));

		  } else {
		    // Without "on-delay", the thread just polls for goDelay every three seconds.
		    Thread.sleep(3000);
		  }
		}
	    }
	    // A failure, such as a missing off-delay or a malformed url, ends the thread; the status
	    // line tells which.
	    catch(Exception e) { showStatus(e.toString()); }
	    // A thread that stop() let go leaves alone the one a later start() made.
	    if (timer == Thread.currentThread()) timer = null;

	}

}
