import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/*
 * The JAVA-MENU-PANEL applet displays a menu of URLs that are
 * evenly spaced on a semi-circle or a full ellipse.  As the user
 * passes the mouse over an URL, the URL is shown in the status
 * window of the browser.  Clicking on a URL loads the URL into
 * the target frame.
 *
 * The following parameters control the appearance of the menu:
 *
 * PARAMETER			TYPE			DESCRIPTION
 * ------------------	------------	------------------------------------
 * ---- COLORS --------------------------------------------------------------------------
 * BACKGROUND			NUMBER *		Applet background color
 * BACKGROUNDIMAGE		STRING *		Applet background image
 * FONTSIZE			NUMBER +		Size of font used in the applet
 * FONT				STRING *		Type of font (not specified uses default font)
 * BOLD				STRING *		If "Y" then use bold font
 * ITALIC			STRING *		If "Y" then use italic font
 * TEXTCOLOR			NUMBER *		Specified RGB color value
 * TAILCOLOR			NUMBER *		RGB color of line that is shot out
 * CONECOLOR			NUMBER *		RGB color of cone leading to icon
 * PANELCOLOR			NUMBER *		RGB color of menu pad
 * ---- TIMING --------------------------------------------------------------------------
 * DELAY			NUMBER +		Delay between panel frames (milliseconds)
 * ---- WINDOW LAYOUT -------------------------------------------------------------------
 * TARGET			STRING *		Desired target frame
 * STATUSWINDOW			STRING *		Y=Display a window in the menu otherwise N
 * RECTANGLEWINDOW		STRING *		Y=Use rectangular window otherwise N
 * WINDOWWIDTH			NUMBER +		Width of a window that is displayed inside
 * WINDOWHEIGHT			NUMBER +		Height of internal window
 * FULLCIRCLE			STRING *		Y=Complete ellipse otherwise half
 * ---- MENU ITEMS ----------------------------------------------------------------------
 * IMAGE<NUM>			STRING *		Icon image of the menu item
 * URL<NUM>			STRING *		Address loaded for the menu item
 * MENUITEM<NUM>		STRING *		Text actually displayed on menu
 *
 * number - an integer (colors are hexadecimal)
 * string - a double quoted textual string
 * * - optional   + - required
 *
 * NOTES: OPTIONAL parameters must still be specified
 * 
 */

public class linkpanel extends Applet implements Runnable
{
   AppletContext appletContext;
   private Thread animator;			// The thread that performs the animation

   private Image buffer;			// Image of the complete applet display
   private Image backgroundImage;	// Background image - can be NULL
   private Image frameImage;		// Copy of the finished panel
   private Image menuIcons[];		// Menu icons for the menu
   private Dimension windowSize;	// Actual width,height of applet window
   private Rectangle hotspots[];	// List of hotspots (icon specific)
   private boolean hovering;		// Set to true when user hovering over select item
   private boolean clicked;			// Set to true when user click the hotspot
   private boolean mouseInside;		// Set to true when mouse inside applet window
   private boolean fullCircle;		// Set to true when full ellipse else half
   private boolean bold;			// Set to true when center text displayed in bold
   private boolean italic;			// Set to true when center text displayed italic
   private boolean statusWindow;	// Set to true when the popup window is displayed
   private boolean rectWindow;		// Set to true = rectangular popup window
   private boolean painted;			// Set once the static panel has been drawn
   private long frameTime;			// Next time a delay is needed
   private Font font;				// Font to use on text
   private Color panelColors[];		// Colors used for panel
   private Color coneColors[];      // Colors used for cone
   private Color tailColors[];		// Colors used for lines
   private Color textColor;			// The color of menu items text
   private int backgroundColor;		// Applet background color
   private int panelColor;			// Initial panel color
   private int coneColor;			// Initial cone color
   private int tailColor;			// Initial tail color
   private int arcCenterY;			// Y-axis of ARC center
   private int windowY;				// Y-position of the internal window
   private int pulseStep;			// Step in pulse loop for hover indication
   private int hoverIndex;			// Item from MENU that is hover over
   private int clickIndex;			// Item from MENU that is clicked
   private int delay;				// Milliseconds between frame updates
   private int itemCount;			// Number of menu selections
   private int fontSize;			// Size of font in pixels
   private int windowWidth;			// Popup window width
   private int windowHeight;		// Popup window height
   private int arcStep;				// Base arc length of the sweeping tail
   /**
    * Must hold 16 entries, one per row of the top half, each at most 16.
    */
   private int cornerOffsets[]={12,9,7,6,4,3,3,2,1,1,0,0,0,0,0,0};	// Row insets for rounding the 32x32 icon corners
   Graphics appletGraphics;			// Graphics context for the applet itself
   Graphics bufferGraphics;			// Graphics context for the buffered image
   String target;					// The frame used when displaying the URLs
   String menuLabels[];				// Menu item label strings from HTML
   String menuUrls[];				// Menu item's URL for on_click
   private int rand;				// Random number produced for encoding/decoding
   private int substitutionTable[];	// Encode table  - 0 to 255 sequence
   private int shuffledTable[];		// Decode table
   private Hashtable inverseTable;	// Comparison table used for decoding
   private Hashtable cache;
   private Vector items;
   private Vector history;
   private boolean paused;			// Animation only runs while not paused

   // ---------------------------------------------------------------------
   //
   // The init() method is called when the page and the applet a loaded.
   //
   // ---------------------------------------------------------------------
   public void init()
   {
      super.init();
      setLayout(null);

      // Retrieve all the applet parameters from the HTML <APPLET> tag
      loadParameters();

      // Set area in which the applet is to be contained
      windowSize = size();

      // Initialize the objects and variables used during paint()
      font=new Font(readParam("font"),(bold ?Font.BOLD:0)+(italic ?Font.ITALIC:0),fontSize);
      // The extra 32 rows below the visible area are a scratch strip where each icon is drawn
      // before its rows are copied onto the panel. They lie outside the applet area, so they never
      // show.
      buffer=createImage(windowSize.width,windowSize.height+32);
      bufferGraphics=buffer.getGraphics();
      appletGraphics=getGraphics();

      // Setup the hotspot areas for the individual menu icons on the panel
      hotspots=new Rectangle[itemCount];
      if (fullCircle)
      {
         // Icons are spaced 2π/n apart, starting on the left when n is even and at the top when
         // odd. The radius leaves 30 px each side, and each hotspot is 32×32 centred on its point.
         // Example: width 260 gives radius 100, so the left icon is centred at x 30 and its
         // hotspot starts at x 14.
         double a1=(2.0*Math.PI)/itemCount;
         double a=((itemCount&1)==1 ?Math.PI/2.0:0.0);
         int centerX=(windowSize.width-60)>>1;
         int centerY=(windowSize.height-60)>>1;
         for (int t=0; t<itemCount; t++)
            hotspots[t]=new Rectangle((int)(windowSize.width/2-centerX*Math.cos(a1*t+a))-16,(int)((windowSize.height>>1)-centerY*Math.sin(a1*t+a))-16,32,32);
      }
      else
      {
         // An angle step of π/(n+1), with t from 1 to n, keeps icons off both ends of the base
         // line. Three items sit at 45°, 90° and 135°, and the middle one is centred 30 px below
         // the top.
         double a1=Math.PI/(itemCount+1);
         int centerX=(windowSize.width-60)>>1;
         int centerY=(windowSize.height-30);
         for (int t=1; t<itemCount+1; t++)
            hotspots[t-1]=new Rectangle((int)(windowSize.width/2-centerX*Math.cos(a1*t))-16,(int)(windowSize.height-centerY*Math.sin(a1*t))-16,32,32);
      }

      // Setup arrays for colors used in drawing the cones leading to the menu selections
      // in GRADIENT fashion since colors change on a regular basis
      coneColors=new Color[25];
      // This is the per-step change of each channel from cone to panel color over 24 steps.
      // Integer division can fall short, so entry 24 is set exactly. Example: red 240 to 48 gives
      // a step of 8, and entry 23 holds 56. Each channel stays between its two end values, so the
      // shifts never carry into a neighbour.
      int ir=(((coneColor&0x00ff0000)>>16)-((panelColor&0x00ff0000)>>16))/24;
      int ig=(((coneColor&0x0000ff00)>>8) -((panelColor&0x0000ff00)>>8))/24;
      int ib= ((coneColor&0x000000ff)   -  (panelColor&0x000000ff))/24;
      for (int t=0; t<24; t++)
         coneColors[t]=new Color((((coneColor&0x00ff0000)>>16)-ir*t<<16)+(((coneColor&0x0000ff00)>>8)-ig*t<<8)+((coneColor&0x000000ff)-ib*t));
      coneColors[24]=new Color(panelColor);

      // Setup arrays for panelColors used in the panel gradient shading
      panelColors=new Color[17];
      // ir is negative, so -ir*t climbs from 0. Entry 0 is black, entry 15 is 15/16 of each
      // channel rounded down, and entry 16 is exact. Example: red 128 gives a step of 8, and entry
      // 15 holds 120.
      ir=-((panelColor&0x00ff0000)>>16)/16;
      ig=-((panelColor&0x0000ff00)>>8) /16;
      ib=-  (panelColor&0x000000ff)    /16;
      for (int t=0; t<16; t++) 
         panelColors[t]=new Color((-ir*t<<16)+(-ig*t<<8)+(-ib*t));
      panelColors[16]=new Color(panelColor);

      // Setup arrays for tailColors - single color with decaying intensity
      tailColors=new Color[9];
      // Each entry drops 1/9 of every channel: entry 0 is the tail color, entry 7 about 2/9 of it,
      // and entry 8 black.
      ir=((tailColor&0x00ff0000)>>16)/9;
      ig=((tailColor&0x0000ff00)>>8) /9;
      ib=  (tailColor&0x000000ff)    /9;
      for (int t=0; t<8; t++) 
         tailColors[t]=new Color((((tailColor&0x00ff0000)>>16)-ir*t<<16)+(((tailColor&0x0000ff00)>>8)-ig*t<<8)+((tailColor&0x000000ff)-ib*t));
      tailColors[8]=Color.black;

      // Load images used in the menu panel and location info
      menuIcons=new Image[itemCount];
      for (int t=0; t<itemCount; t++)
      {
         menuIcons[t]=getImage(getCodeBase(),readParam("image"+t));
         waitForImage(menuIcons[t]);
      }

      // Load background image file and scale it to the applet size
      backgroundImage=getImage(getCodeBase(),readParam("backgroundimage"));
      MediaTracker mediaTracker=new MediaTracker(this);
      mediaTracker.addImage(backgroundImage,0);
      try
      {
         mediaTracker.waitForID(0);
      }
      catch(InterruptedException e) {}
      // A failed load leaves backgroundImage null, and run() then fills with backgroundColor.
      // Returning also skips scaleImage, which needs a loaded image.
      if (mediaTracker.isErrorAny())	// Background image could not be loaded
      {
         backgroundImage=null;
         return;						// Exit prematurely with no background
      }
      // Scaled to the applet size, so it is drawn at 0,0 as it is.
      backgroundImage=scaleImage(backgroundImage,windowSize.width,windowSize.height);
   }

   // ---------------------------------------------------------------------
   //
   // The loadParameters() method is called by the init() routine.  It is
   // used to load all of the applet parameters from the HTML which allows
   // the applet to be configured.
   //
   // ---------------------------------------------------------------------
   public void loadParameters()
   {
      // Builds the tables and sets the generator before any parameter is read.
      setSeed(51);

	  // These five parameters must be present and non-empty, since substring(0,1) throws on null
	  // or an empty value. Only the first letter counts, so "Yes" also means yes.
	  italic=readParam("italic").substring(0,1).equalsIgnoreCase("y");
      bold=readParam("bold").substring(0,1).equalsIgnoreCase("y");
      statusWindow=readParam("statuswindow").substring(0,1).equalsIgnoreCase("y");
      rectWindow=readParam("rectanglewindow").substring(0,1).equalsIgnoreCase("y");
      fullCircle=readParam("fullcircle").substring(0,1).equalsIgnoreCase("y");
      // A missing or non-numeric value reads as 0. That makes a color black, and a delay of 0
      // means no pause between frames.
      fontSize=getIntParam("fontsize",10);
      textColor=new Color(getIntParam("textcolor",16));
      backgroundColor=getIntParam("background",16);
      panelColor=getIntParam("panelcolor",16);
      coneColor=getIntParam("conecolor",16);
      tailColor=getIntParam("tailcolor",16);
      delay=getIntParam("delay",10);
      target=readParam("target");
      windowWidth=getIntParam("windowwidth",10);
      windowHeight=getIntParam("windowheight",10);

      // Items are counted from url0 upward, and counting stops at the first missing number.
      // image<n> and menuitem<n> are read for the same indices.
      itemCount=0;
      while (readParam("url"+itemCount)!=null) itemCount++;

      menuLabels=new String[itemCount];
      menuUrls=new String[itemCount];

      for (int t=0; t<itemCount; t++)
      {
         menuLabels[t]=readParam("menuitem"+t);
         menuUrls[t]=readParam("url"+t);
       }
   }

   // ---------------------------------------------------------------------
   //
   // The run() method is the main processing of the applet and will
   // draw the animation of a menu appearing.  This routine is called
   // when the applet is called from a browser and during its initial
   // display.
   //
   // ---------------------------------------------------------------------
   public void run()
   {
      // Only animate while not paused
      if (paused==false)
      {
         int t,i;   // Index
         
         // Draw a single translucent panel of the desired color 
         // with an adjusting shade of gray border
         if (painted==false)
         {
            if (backgroundImage!=null) 							// Is there a background image?
               bufferGraphics.drawImage(backgroundImage,0,0,this); 
            else
            {
               bufferGraphics.setColor(new Color(backgroundColor)); // One color background
               bufferGraphics.fillRect(0,0,windowSize.width,windowSize.height);
            }
            
            // Initialize pointers and other services to produce correct arcs for different panel sizes
            int h;
            if (fullCircle)
            {
               arcStep=5;
               h=windowSize.height;
               windowY=(windowSize.height>>1)-(windowHeight>>1);
               arcCenterY=windowSize.height>>1;
            }
            else
            {
               arcStep=3;
               // A half panel is the top half of an ellipse twice the applet height, centred on
               // the bottom edge.
               h=windowSize.height<<1;
               windowY=windowSize.height-10-windowHeight;
               // For a half panel the cones start three quarters of the way down, not at the
               // ellipse centre.
               arcCenterY=3*windowSize.height>>2;
            }

            // Initialize LARGE panels which are composed of multiple gradient colored ellipses
            for (t=0; t<5; t++)
            {
               // Five outer ellipses one pixel apart use panelColors 0, 4, 8, 12 and 16, going
               // from black at the rim to the full panel color.
               bufferGraphics.setColor(panelColors[t<<2]);
               bufferGraphics.fillOval(t,t,windowSize.width-(2*t),h-(2*t));
            }
            bufferGraphics.setColor(Color.black);
            bufferGraphics.fillOval(5,5,windowSize.width-10,h-10);
            for (t=0; t<9; t++)
            {
               // Nine inner ellipses at insets 8 to 16 brighten toward the centre. The last one,
               // in the exact panel color, fills the middle.
               bufferGraphics.setColor(panelColors[t<<1]);
               bufferGraphics.fillOval(t+8,t+8,windowSize.width-(2*(t+8)),h-(2*(t+8)));
            }

            // A HALF CIRCLE involves the bottom of the ellipse being cropped
            // so a rectangle is drawn using the gradient colors and the corresponding 
            // arc is drawn to blend it in with the main ellipse
            if (fullCircle==false)
            {
               if (backgroundImage!=null)							// Is there a background image?
               {
                  bufferGraphics.clipRect(0,windowSize.height-8,windowSize.width,8);
                  bufferGraphics.drawImage(backgroundImage,0,0,this);
                  // clipRect can only narrow the clip, so the context is disposed and replaced to
                  // get the whole buffer back for the drawing that follows.
                  bufferGraphics.dispose();
                  bufferGraphics=buffer.getGraphics();
               }
               else
               {
                  bufferGraphics.setColor(new Color(backgroundColor));	// One color background
                  bufferGraphics.fillRect(0,windowSize.height-8,windowSize.width,8);
               }
               for (t=0; t<9; t++)
               {
                  bufferGraphics.setColor(panelColors[t<<1]);
                  bufferGraphics.fillRect(windowSize.width/2-((windowSize.width-16)>>1)+8,windowSize.height-8-1,windowSize.width-((windowSize.width/2-((windowSize.width-16)>>1)+8)<<1),9-t);
               }
               for (t=0; t<9; t++)
               {
                  bufferGraphics.setColor(panelColors[t<<1]);
                  bufferGraphics.fillArc(windowSize.width/2-((windowSize.width-16)>>1)+t,windowSize.height-16-1+t,16-(2*t),16-(2*t),180,90);
                  bufferGraphics.fillArc(windowSize.width/2+((windowSize.width-16)>>1)-16+t,windowSize.height-16-1+t,16-(2*t),16-(2*t),0,-90);
               }
            }

            // Display all the various cones fading out to the panel color, each
            // ending in its menu icon.
            for (i=0; i<itemCount; i++)
            {
               // The distance from the arc centre to the hotspot corner is split into 25 steps.
               // Oval t sits (t+1)/25 of the way and is (t+1)*1.28 wide, so the last one (t=24)
               // lands on the hotspot at 32 px, the icon size.
               double x=(hotspots[i].x-windowSize.width/2)/25.0;
               double y=(hotspots[i].y-arcCenterY)/25.0;
               for (t=1; t<25; t++)
               {
                  frameTime=System.currentTimeMillis();
                  // Colors run from coneColors[23], close to the panel color, down to
                  // coneColors[0], the cone color, at the icon.
                  bufferGraphics.setColor(coneColors[24-t]);
                  bufferGraphics.fillOval(windowSize.width/2+(int)(x*(t+1)),arcCenterY+(int)(y*(t+1)),(int)((t+1)*1.28),(int)((t+1)*1.28));
                  // Frames are about 20 ms apart. frameTime becomes the time left, and there is no
                  // sleep when drawing already took longer.
                  if ((t&1)==1)	// Only repaint every 2 frames
                  {
                     update(appletGraphics);
                     frameTime+=20-System.currentTimeMillis();
                     if (frameTime>0)
                       try{Thread.sleep(frameTime);}catch(InterruptedException e) {}
                  }
               }
               // Fills the scratch strip with the current color, which is coneColors[0] after the
               // cone loop. Transparent icon pixels then come out in the cone color instead of
               // showing the previous icon.
               bufferGraphics.fillRect(0,windowSize.height,32,32);
               bufferGraphics.drawImage(menuIcons[i],0,windowSize.height,this);
               // The dy of -height+hotspot.y moves scratch row t to hotspot row t, and scratch row
               // 16+t to hotspot row 16+t. cornerOffsets trims that many pixels from both ends, so
               // rows 0 and 31 are 8 pixels wide and rows 10 to 21 are the full 32.
               for (t=0; t<16; t++)	// One row from each half of the 32 pixel icon per step
               {
                  // Copy the icon row by row onto the panel, trimming the
                  // corners to a round shape.
                  bufferGraphics.copyArea(cornerOffsets[t],windowSize.height+t,32-(cornerOffsets[t]<<1),1,hotspots[i].x,-windowSize.height+hotspots[i].y);
                  // Reads the table mirrored so the bottom half rounds the same way as the top.
                  bufferGraphics.copyArea(cornerOffsets[15-t],windowSize.height+16+t,32-(cornerOffsets[15-t]<<1),1,hotspots[i].x,-windowSize.height+hotspots[i].y);
               }
               bufferGraphics.setColor(Color.black);
               // Four offsets of a 33-px circle give an outline about two pixels thick.
               bufferGraphics.drawArc(-1+hotspots[i].x,-1+hotspots[i].y,33,33,0,360);
               bufferGraphics.drawArc(hotspots[i].x,hotspots[i].y,33,33,0,360);
               bufferGraphics.drawArc(hotspots[i].x,-1+hotspots[i].y,33,33,0,360);
               bufferGraphics.drawArc(-1+hotspots[i].x,hotspots[i].y,33,33,0,360);
               update(appletGraphics);
               try{Thread.sleep(50);}catch(InterruptedException e) {}
            }

            // Display the internal window - rectangular or rounded and
            // nestled as an internal popup display for the applet
            if (statusWindow==true)
            {
               for (t=0; t<6; t++)
               {
                  // Six nested frames use panelColors 16, 13, ... 1, darkening inward before the
                  // black interior at inset 6. The corner diameter equals the height, so rounded
                  // ends are semicircles.
                  bufferGraphics.setColor(panelColors[16-(3*t)]);
                  if (rectWindow==true) 
                     bufferGraphics.fillRect(windowSize.width/2-windowWidth/2+t,windowY+t,windowWidth-(2*t),windowHeight-(2*t));
                  else
                     bufferGraphics.fillRoundRect(windowSize.width/2-windowWidth/2+t,windowY+t,windowWidth-(2*t),windowHeight-(2*t),windowHeight-(2*t),windowHeight-(2*t));
               }
               bufferGraphics.setColor(Color.black);
               if (rectWindow==true) 
                  bufferGraphics.fillRect(windowSize.width/2-windowWidth/2+6,windowY+6,windowWidth-12,windowHeight-12);
               else
                  bufferGraphics.fillRoundRect(windowSize.width/2-windowWidth/2+6,windowY+6,windowWidth-12,windowHeight-12,windowHeight-12,windowHeight-12);
            }

            // Keep a copy of the finished panel to restore it after each frame
            frameImage=createImage(windowSize.width,windowSize.height);
            // The snapshot holds the panel without tail or hover marks. It is copied back into
            // buffer after each frame, so marks from one frame do not carry over.
            frameImage.getGraphics().drawImage(buffer,0,0,this);
            waitForImage(frameImage);
            // The font is set only once, so it must stay on this context for the whole loop.
            bufferGraphics.setFont(font);
            // Set only now, so a panel whose drawing was stopped is drawn again from the start.
            painted=true;
         }

         FontMetrics fontMetrics=bufferGraphics.getFontMetrics(font);

         // The tail ellipse is drawn at offsets 6 and 7, so the 13-px reduction keeps it inside
         // the panel rim. For a half panel it uses double height like the panel.
         int awidth=windowSize.width-13;
         int aheight=(fullCircle ?windowSize.height:windowSize.height<<1)-13;
         update(appletGraphics);

		 // -----------------------------
		 // Start of MAIN processing loop
		 // -----------------------------
		 while (true)
		 {
         	if (mouseInside==true)
         	{
            int angle;	// Accumulated start angle offset of the tail segments
            // Each step moves the tail 10°: 36 steps make a full turn, and 16 steps cover the half
            // panel.
            for (int step=-1; ++step < (fullCircle ?36:16); )
            {
            	// Frame update start time 
            	frameTime=System.currentTimeMillis();
               // Seven segments, each t+arcStep degrees long and starting where the previous one
               // ended, further clockwise. With arcStep 5 the starts are 0, 6, 13... and the
               // lengths 6 to 12. tailColors[7-t] makes the leading segment brightest and the
               // trailing ones fade.
               for (t=0,angle=0; ++t<8; angle+=t+arcStep)
               {
                  bufferGraphics.setColor(tailColors[7-t]);
                  // A half panel has two tails. One sweeps clockwise from 222° and the other
                  // counterclockwise from -42°, mirror images about 90°. Each is drawn only while
                  // its start has not passed 90°, so the two meet at the top.
                  if (fullCircle || (222-(step*10)-angle)>=90)
                  {
                     bufferGraphics.drawArc(7,7,awidth,aheight,222-(step*10)-angle,-t-arcStep);
                     bufferGraphics.drawArc(7,6,awidth,aheight,222-(step*10)-angle,-t-arcStep);
                     bufferGraphics.drawArc(6,7,awidth,aheight,222-(step*10)-angle,-t-arcStep);
                     bufferGraphics.drawArc(6,6,awidth,aheight,222-(step*10)-angle,-t-arcStep);
                  }
                  if (fullCircle==false && (-42+step*10+angle)<=90)
                  {
                     bufferGraphics.drawArc(7,7,awidth,aheight,-42+(step*10)+angle,t+arcStep);
                     bufferGraphics.drawArc(7,6,awidth,aheight,-42+(step*10)+angle,t+arcStep);
                     bufferGraphics.drawArc(6,7,awidth,aheight,-42+(step*10)+angle,t+arcStep);
                     bufferGraphics.drawArc(6,6,awidth,aheight,-42+(step*10)+angle,t+arcStep);
                  }
               }

               if (hovering==true)
               {
                  int j=hoverIndex;
                  // Rewritten each frame so the status line keeps the URL while hovering.
                  showStatus("To: "+menuUrls[j]); 	// Force the statuswindow to show

                  // A mask is placed over the center of the stable background (no popup
                  // window only) to remove any artifacts and provide a black area for the
                  // center text.
                  if (statusWindow==false)
                  {
                     // Without the popup there is no black area, so a box fontSize+6 px larger
                     // than the label is cleared behind it.
                     bufferGraphics.setColor(Color.black);
                     if (rectWindow==true)
                         bufferGraphics.fillRect((-6-fontSize+(windowSize.width-fontMetrics.stringWidth(menuLabels[j])))>>1,-fontSize+windowY+(windowHeight>>1)+(int)((fontSize/3.0)+.5),fontMetrics.stringWidth(menuLabels[j])+6+fontSize,fontSize+6);
                     else
                        bufferGraphics.fillRoundRect((-6-fontSize+(windowSize.width-fontMetrics.stringWidth(menuLabels[j])))>>1,-fontSize+windowY+(windowHeight>>1)+(int)((fontSize/3.0)+.5),fontMetrics.stringWidth(menuLabels[j])+6+fontSize,fontSize+6,fontSize+6,fontSize+6);
                  }

                  // Provide a simple matching text display when the user is hovering over the menu
                  // using the textColor specified.
                  // ...nestled inside a popup window in the center of the applet
                  bufferGraphics.setColor(textColor);
                  // The label is centred horizontally, with the baseline about a third of fontSize
                  // below the window's middle.
                  bufferGraphics.drawString(menuLabels[j],windowSize.width-fontMetrics.stringWidth(menuLabels[j])>>1,windowY-1+(windowHeight>>1)+(int)((fontSize/3.0)+.5));
                  
                  // Finally draw seven sweeping arcs around the menu item
                  // to indicate a match.
                  for (t=1; t<8; t++)
                  {
                     bufferGraphics.setColor(tailColors[t]);
                     // pulseStep cycles 0 to 8, so arcs start at 0°, 40°, ... 320°. Lengths fall
                     // by 30° per arc from 170°.
                     bufferGraphics.drawArc(-1+hotspots[j].x,-1+hotspots[j].y,33,33,pulseStep*40,200-t*30);
                     bufferGraphics.drawArc(-1+hotspots[j].x,hotspots[j].y,33,33,pulseStep*40,200-t*30);
                     bufferGraphics.drawArc(hotspots[j].x,-1+hotspots[j].y,33,33,pulseStep*40,200-t*30);
                     bufferGraphics.drawArc(hotspots[j].x,hotspots[j].y,33,33,pulseStep*40,200-t*30);
                  }
                  if (++pulseStep>8) pulseStep=0;
               }
               update(appletGraphics);
               bufferGraphics.drawImage(frameImage,0,0,this);
               // Sleeps only for what remains of delay after drawing.
               frameTime+=delay-System.currentTimeMillis();
               if (frameTime>0)
                  try
                  {
                     Thread.sleep(frameTime);
                  }
                  catch(InterruptedException e) {}
            }
            // Show the restored panel once the pointer has left
            if (mouseInside==false) update(appletGraphics);
         }
         else
         {
            // Go to low overhead mode if pointer leaves JAVA-MENU-PANEL 
            try
            {
               // While the pointer is outside, the thread only checks mouseInside every 100 ms.
               Thread.sleep(100);
            }
            catch(InterruptedException e) {}
         }
      }
      }
      // -----------------------------
      // End of MAIN processing loop
      // -----------------------------
   }

   public boolean mouseExit(Event e,int x,int y)
   {
     mouseInside=false;
     hovering=false;
     return true;
   }

   public boolean mouseEnter(Event e,int x,int y)
   {
   	 mouseInside=true;
     return true;
   }

   public boolean mouseMove(Event e,int x,int y)
   {
   	 // Clearing hovering first ends the highlight off all hotspots. With overlapping hotspots the
   	 // highest index wins.
   	 hovering=false;
     for (int t=0; t<itemCount; t++)
        if (hotspots[t].inside(x,y))
        {
           hoverIndex=t;
           hovering=true;
        }
     return true;
   }

   public boolean mouseDown(Event e,int x,int y)
   {
     int t=0;
     // As in mouseMove, the highest matching index wins.
     clicked=false;
     while (t<itemCount)
     {
       if (hotspots[t].inside(x,y))
       {
           clickIndex=t;
           clicked=true;
       }
       t++;
     }
      if (clicked)
      {
         URL url=null;
         try
         {
            // A relative address is taken from the page's own.
            url=new URL(getDocumentBase(),menuUrls[clickIndex]);
         }
         catch(MalformedURLException ue)
         {
            // A malformed URL only prints a message, and nothing is loaded.
            System.out.println("Invalid URL");
         }
         if (url!=null)
            getAppletContext().showDocument(url,target);
      }
      return true;
   }

   // Convert supplied parameter string value into an integer value in the given radix
   public int getIntParam(String s, int radix)
   {
      // parseInt throws NumberFormatException for null too, so a missing parameter also gives 0.
      // Colors use radix 16, e.g. "FF8000".
      try { return Integer.parseInt(readParam(s),radix); }
      catch (NumberFormatException ex) { return 0; }
   }

   public void paint(Graphics gr)
   {
      // Nothing is drawn until init has created the buffer.
      if (buffer!=null) gr.drawImage(buffer,0,0,this);
   }

   /**
    * Overridden so the area is not cleared before each paint. The buffer covers it all.
    */
   public void update(Graphics gr)
   {
      paint(gr);
   }

   void waitForImage(Image image)
   {
      MediaTracker mediaTracker=new MediaTracker(this);
      mediaTracker.addImage(image,0);
      try
      {
         mediaTracker.waitForID(0);
      }
      catch(InterruptedException e) {};
   }

   public void start()
   {
      if(animator==null)
      {
         animator=new Thread(this);
         animator.start();
      }
   }

   public void stop()
   {
     // The thread is killed outright, and start() then makes a new one.
     if(animator!=null&&animator.isAlive())
        animator.stop();
     animator=null;
   }

   public Image scaleImage(Image image2Scale,int xScale,int yScale)
   {
      // The image must be fully loaded, since getWidth and getHeight return -1 while its size is
      // unknown.
      int width=image2Scale.getWidth(this);
      int height=image2Scale.getHeight(this);

      // Allocate memory to store the pixels
      int []pixels=new int[width*height];
    
      // Gain access to the pixels
      PixelGrabber pixelGrabber=new PixelGrabber(image2Scale,0,0,width,height,pixels,0,width);

      // Place current image's pixels into an array of pixels
      try
      {
         pixelGrabber.grabPixels();
      }
      catch(InterruptedException e) {};

      // Stretch or compress the pixels (nearest neighbour) to the requested size
      int []scaledPixels=new int[xScale*yScale];
      // Nearest neighbour: source x is x*width/xScale. Scaling 400 wide to 200 takes every second
      // column, so x=5 reads 10.
      for (int x=0; x<xScale; x++)
         for (int y=0; y<yScale; y++)
            scaledPixels[(x)+(y*xScale)]=pixels[(x*width/xScale)+(y*height/yScale)*width];
  
      // Transform the array into an image
      return createImage(new MemoryImageSource(xScale,yScale,scaledPixels,0,xScale));
   }

   public int nextRandom()
   {   
      // A 16-bit linear congruential step giving 0 to 65535. Example: 3 becomes 16.
      rand=((5*rand)+1)&0x0000ffff;
      return rand;
   }

   public void setState(int seed)
   {
      rand=seed;
   }

   public void buildTable(int seedVal)
   {
     int i;              // General loop index
     
     // Initialize encode and decode tables to 0-255
     substitutionTable=new int[256];
     shuffledTable=new int[256];
     for (i=0; i<256; i++)
     {
       substitutionTable[i]=i;
       shuffledTable[i]=i;
     }
     
     // Shuffle decode table based on seed value; the same seed always
     // produces the same table.
     setState(Math.abs(seedVal));
     i=0;
     do
     {
       // 255*r/65535+1 lies in 1..256, and 256 occurs only for r=65535. p2 is redrawn until it
       // differs from p1, and 256 then wraps to index 0.
       int p1=((255*nextRandom())/65535)+1;
       int p2=((255*nextRandom())/65535)+1;
       while (p2==p1) p2=((255*nextRandom())/65535)+1;
       // Positions above 255 wrap to 0
       if (p1>255) p1=0;
       if (p2>255) p2=0;    
       int v1=shuffledTable[p1];        // Swap the two entries
       int v2=shuffledTable[p2];
       shuffledTable[p1]=v2;
       shuffledTable[p2]=v1;
     } // 500 swaps
     while (++i<500);
      
     // Invert decode table to make an encode table
 
     inverseTable=new Hashtable(258);
     // Maps each value to its position in shuffledTable. Every value 0..255 occurs exactly once,
     // so every lookup in decrypt finds an entry.
     for (i=0; i<256; i++)
        inverseTable.put(new Integer(shuffledTable[i]),new Integer(i));
   }

   /**
    * Each char is replaced by its position in shuffledTable plus an offset of 0 to 10, wrapped to
    * 0..255. Because the offset comes from the generator, the output depends on the seed and on
    * how many values were drawn before.
    */
   public String decrypt(String s1)
   {
      int i,v;
      int sLen=s1.length();
      byte []tmp=new byte[sLen];
      byte []se=new byte[sLen];
      // getBytes keeps only the low 8 bits of each char.
      s1.getBytes(0,sLen,tmp,0);
      // Transform each of the characters in the string in sequence
        for (i=0; i<sLen; i++)
        {
           // Convert byte to unsigned int
           v=(tmp[i]>=0)?(tmp[i]):(256+tmp[i]);
           // Look the character up in the inverse table
           int v2=((Integer) inverseTable.get(new Integer(v))).intValue();
           // Add a rolling pseudo-random offset
           v2=((10*nextRandom())/65535)+v2;
           // Wrap values above 255
           if (v2>255) v2-=256;
           se[i]=(byte)v2;
        }
        // new String(bytes, 0) gives each char a zero high byte, so every char is 0 to 255.
        return new String(se,0);
   }

     public synchronized void setSeed(int sd)
     {
         // buildTable draws at least 1000 values, then rand is reset to sd itself, not abs(sd).
         buildTable(sd);
         rand=sd;
     }

  public String readParam(String parm)
  {
    // All parameter reads go through here.
    return getParameter(parm);
  }

  public void showStatusLoop (String msg)
  {
  	// Never returns: the calling thread stays here, re-showing msg every 200 ms.
  	while (true)
  		{
  		showStatus(msg);
   	   		try
  			{
  		  	Thread.sleep(200);
  			}
   		  	catch(InterruptedException e) {}
    	 }
  }
}
