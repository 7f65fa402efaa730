import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Imagebutton class:
 * Tag in html page:
 * below there some exaples of the tags used in the html page
 * The url can be relative to the code base of the applet.
 *
 * <applet code=ImageButton.class width="20" height="20" align="bottom" name=f>
 *   <param name="buttonup" value="b19.gif"> name of gif witch up image
 *   <param name="buttondown" value="b20.gif"> name of gif witch down image
 *   <param name="url" value="test.html" > target page
 *   <param name="target" value="i"> target of url in html page
 *   <param name="staydown" value="true"> when true, show down image after the button was clicked
 * </applet>
 *
 * <applet code=ImageButton.class width="20" height="20" align="bottom" name=f>
 *  <param name="buttonup" value="b19.gif"> name of gif witch up image
 *  <param name="buttondown" value="b20.gif"> name of gif witch down image
 *  <param name="url" value="test.html" > target page
 *  <param name="statusText" value="jemig"> showed text on status bar of the browser
 *  <param name="target" value="i"> target of url in html page (name)
 *  <param name="staydown" value="true">
 * </applet>
 *
 * <applet code=ImageButton.class width="20" height="20" align="bottom" name=f>
 *  <param name="buttonup" value="b19.gif"> name of gif witch up image
 *  <param name="buttondown" value="b20.gif"> name of gif witch down image
 *  <param name="target" value="i"> target of url in html page (name)
 *  <param name="soundfile" value="beep.au"> sound
 *  <param name="abovesound" value="beep.au"> more sound, played when passing over the image
 *  <param name="soundtime" value="2"> milliseconds to wait after the click sound
 * </applet>
 *
 * <applet code=ImageButton.class width="20" height="20" align="bottom" name=f>
 *  <param name="buttonup" value="b19.gif"> name of gif witch up image
 *  <param name="buttondown" value="b20.gif"> name of gif witch down image
 *  <param name="url" value="test.html" > target page
 *  <param name="statusText" value="jemig"> showed text on status bar of the browser
 *  <param name="target" value="i"> target of url in html page (name)
 *  <param name="soundfile" value="beep.au"> sound
 *  <param name="abovesound" value="beep.au"> more sound, played when passing over the image
 *  <param name="soundtime" value="2"> milliseconds to wait after the click sound
 *  <param name="staydown" value="true"> when true, show down image after the button was clicked
 * </applet>
 *
 * <applet code=ImageButton.class width="20" height="20" align="bottom" name=f>
 *  <param name="buttonup" value="b19.gif"> name of gif witch up image
 *  <param name="buttondown" value="b20.gif"> name of gif witch down image
 *  <param name="url" value="test.html" > target page
 *  <param name="statusText" value="jemig"> showed text on status bar of the browser
 *  <param name="target" value="i"> target of url in html page (name)
 *  <param name="soundfile" value="beep.au"> sound
 *  <param name="abovesound" value="beep.au"> more sound, played when passing over the image
 *  <param name="soundtime" value="2"> milliseconds to wait after the click sound
 *  <param name="staydown" value="true"> when true, show down image after the button was clicked
 * <param name="text" value="ScrollText">
 * </applet>
 *
 */
public class ImageButton extends Applet implements Runnable
{

   Thread animationThread;   //repaints the button every second

   boolean initialized = false;

   Image upImage;            //normal image (cursor not over the button)
   Image downImage;          //the image displayed when curser over the button

   String text;              //the text on the button (optional)
   Color textColor;
   int text_x;               //location of text (under x and y)
   int text_y;
   int textSize;             //size of the font
   int textType;             //0-plain, 1-bold 2-italic, 3-bold italic
                             //Imagebutton creates his own fonts
   String fontName = "TimesRoman";
   Font textFont;            //the font used on the button
   FontMetrics fontMetrics;  // font metrics, needed for centering the text

   //true while the cursor is inside the boundary of the image button
   boolean pressed;

   URL targetUrl;            //when clicked on image button this url will be loaded
   String target;            //into the window given by target

   String statusText;        //optional text displayed on the bottom of the brower when curser over the button
   boolean noUrl;            //true when no url parameter was given

   AudioClip clickSound;     //played afer pressed on button and before new page loaded
   AudioClip overSound;      //played when cursor is over the button
   int soundTime;            //how long will I sleep (in ms) after clickSound played.

   boolean ready;

   boolean stayDown = false;
   boolean released = false;

   public void init() {

      MediaTracker tracker = new MediaTracker(this);
      String buttonUp =  getParameter("buttonup");
      String buttonDown =getParameter("buttondown");

////////////////////////////////////////////
      if (buttonUp == null || buttonDown == null ) {
         reportError("Error parameter buttonup or buttondown not found in html file.");
      }
      else {
         upImage = getImage(getCodeBase(),buttonUp);
         downImage = getImage(getCodeBase(),buttonDown);
         tracker.addImage(upImage,0);
         tracker.addImage(downImage,0);
         try {
            // Blocks init until both images are loaded, so they are complete when copied onto the
            // text images below.
            tracker.waitForAll();
         } catch(InterruptedException e) {
            reportError(" IO error image load interupted");
         }
         if ( (tracker.statusID(0,true) & MediaTracker.COMPLETE ) == 0 ) {
            reportError("IO error some Images not loaded");
         }
      }

      //////////////////////////////////////////
      //staydown
      String staydownT = getParameter("staydown");
      if (staydownT != null) {
         if (staydownT.equals("true") ) {
            stayDown = true;
         }
      }

      text = getParameter("text");
      if (text != null) {
           //here we are going to draw the text ourself on top of the images

           //create two images and draw the text on the buttons
           Image newUpImage = createImage(size().width ,size().height);
           Image newDownImage = createImage(size().width ,size().height);

           Graphics upGraphics = newUpImage.getGraphics();
           Graphics downGraphics = newDownImage.getGraphics();

           upGraphics.drawImage(upImage,0,0,this);
           downGraphics.drawImage(downImage,0,0,this);

           String dummy = getParameter("textcolor");
           int tempInt = 0;

           if (dummy == null) {
              textColor = Color.black;
           }
           else {
              //the color can be given in hexadecimal,
              //for example <param name=textcolor value="#FF0000">
              //parse
              if (dummy.startsWith("#") ) {
                 dummy.toUpperCase();
                 // Walks from the last character down to index 1, so the leading "#" is never
                 // parsed.
                 for (int i = dummy.length() ; i > 1 ; i--) {
                    char temp = dummy.charAt(i-1);
                    if (Character.digit(temp,16) == -1) {
                       System.out.println("Error bgcolor parameter isn't hexadecimal");
                    }
                    else {
                       // Character i-1 is weighted by 16 to the power of its distance from the
                       // right end, so "#1A" gives 10*1 + 1*16 = 26. A non-hex character adds
                       // nothing but still takes up its position. The += casts the double sum back
                       // to int.
                       tempInt += Character.digit(temp,16) * Math.pow(16,dummy.length()-i);
                    }
                 }
                 // 16777215 is 0xFFFFFF, the largest 24-bit RGB value; anything larger falls back
                 // to black.
                 if (tempInt <= 16777215) {
                    textColor = new Color(tempInt);
                 }
                 else {
                   textColor = Color.black;
                 }
              }
              else {
                 // Without "#" the value is read as a decimal int, so "16711680" gives red. A
                 // value that is not a number throws out of init.
                 textColor = new Color(Integer.parseInt(dummy));
              }
           }
           upGraphics.setColor(textColor);
           downGraphics.setColor(textColor);

           dummy = getParameter("textsize");
           if (dummy == null) {
              textSize = 8;
           }
           else {
              textSize = Integer.parseInt(dummy);
           }
           //////////////////////////////////////////
           //texttype
           dummy = getParameter("texttype");
           if (dummy == null) {
              textType = Font.PLAIN;
           }
           else {
              textType = Integer.parseInt(dummy);
              // Valid styles are 0 to 3, the combinations of PLAIN, BOLD and ITALIC. Other values
              // are reported and replaced with BOLD.
              if (textType < Font.PLAIN || textType > (Font.BOLD | Font.ITALIC)) {
                 reportError("Error fonttype<0 or fonttype >3");
                 textType=Font.BOLD;
               }
           }
           //////////////////////////////////////////
           //font  (timesroman, helvetica, symbol )
           dummy = getParameter("font");
           if (dummy != null) {
              fontName = dummy;
           }
           textFont = new Font(fontName,textType, textSize);
           //////////////////////////////////////////

           fontMetrics = this.getFontMetrics(textFont);
           upGraphics.setFont(textFont);
           downGraphics.setFont(textFont);
           //compute place of text (center of button)
           //text_x is the x location
           //text_y is the y location
           text_x = (size().width - fontMetrics.stringWidth(text) ) / 2;
           // Baseline for vertical centering, using integer division; for height 20, ascent 11 and
           // descent 3 it is (20 + 11 + 1) / 2 - 3 = 13.
           text_y = ( size().height + fontMetrics.getAscent() +1 )/2 - fontMetrics.getDescent();

           //if text_x or text_y are given as parameters set them (override center of button)

           dummy = getParameter("xtext");
           if (dummy != null) {
              text_x = Integer.parseInt(dummy);
           }
           dummy = getParameter("ytext");
           if (dummy != null) {
              text_y = Integer.parseInt(dummy);
           }

           //draw the string
           upGraphics.drawString(text,text_x,text_y);
           downGraphics.drawString(text,text_x,text_y);

           upImage = newUpImage;
           downImage = newDownImage;
     }
//////////////////////////////////////////
//statustext
      statusText =  getParameter("statustext");

////////////////////////////////////////////
      String dummyParam = getParameter("url");

      if (dummyParam != null) {
         if (statusText == null) {
            //without a status text show the url
           statusText = dummyParam;
         }
         //get last poscition of #
         int  sharpLoc = dummyParam.lastIndexOf("#");

         if (sharpLoc != -1 ) {
            // One extra "#" is inserted before the last one, so "page.html#top" becomes
            // "page.html##top".
            if ( System.getProperty("java.vendor").equals("Microsoft Corp.") ) {
               //on the Microsoft VM the # is doubled
               dummyParam = dummyParam.substring(0,sharpLoc)+ "#" +
                     dummyParam.substring(sharpLoc,dummyParam.length());
            }
         }

         //if local url, append to CodeBase except if our reference was to mailto
         if (!dummyParam.startsWith("http://") && !dummyParam.startsWith("https://") && !dummyParam.startsWith("mailto:") ) {
            String codeBaseString = getCodeBase().toString();
            int length = codeBaseString.length();

            String extension = codeBaseString.substring(length-4,length);
            extension.toUpperCase();
            if (!extension.equals("HTML") && !extension.equals(".HTM") ) {
            }
            codeBaseString = codeBaseString.substring(0,codeBaseString.lastIndexOf("/") +1);
            dummyParam = codeBaseString + dummyParam;
         }
         try {
            targetUrl = new URL(dummyParam);
         } catch (MalformedURLException e) {
            reportError("Illegal url specified");
         }
         //set target (locFrame,_top,_self,_blank)
         target = getParameter("target");
         noUrl = false;
      }
      else {
         noUrl = true;
      }

/////////////////////////////////////////////
      dummyParam = getParameter("soundfile");
      if (dummyParam != null) {
         //play and stop the clip once after loading it
         clickSound = getAudioClip(getCodeBase(), dummyParam);
         clickSound.play();
         clickSound.stop();
         //Look for sound time (how long to sleep in ms after playing the file)
         dummyParam = getParameter("soundtime");
         if (dummyParam != null) {
            // Without soundtime the wait after the click sound stays 0.
            soundTime =  Integer.parseInt(dummyParam);
         }
      }
////////////////////////////////////////////
      dummyParam = getParameter("abovesound");
      if (dummyParam != null) {
         //play and stop the clip once after loading it
         overSound = getAudioClip(getCodeBase(), dummyParam);
         overSound.play();
         overSound.stop();
      }
////////////////////////////////////////////

      initialized = true;
      if (upImage == null  || downImage == null) {
         System.out.println("Some images aren't there");
      }
   }

   public void run() {
      // The loop ends once animationThread no longer refers to this thread.
      while ( Thread.currentThread() == animationThread ) {
         repaint();
         pause(1000);
      }
   }

   public void start() {
      // At most one animation thread is created here.
      if (animationThread == null) {
         animationThread = new Thread(this);
         animationThread.start();
      }
   }

   public void stop() {
      if (animationThread != null) {
         animationThread.stop();
         // Cleared so that start makes a new thread.
         animationThread = null;
      }

   }

   public boolean handleEvent(Event evt) {

      // Events arriving before init finishes are consumed without effect. A parse error in init
      // leaves initialized false, so the button then ignores all mouse events.
      if (!initialized) {
         return true;
      }
      switch (evt.id) {
         case Event.MOUSE_ENTER:
            pressed = true;
            repaint();
            if (statusText != null) {
               // show the status text
               getAppletContext().showStatus(statusText);
            }
            if ( overSound != null) {
               //play the beep sound (no wait)
               overSound.play();
            }
            return true;
         // Only acts after MOUSE_ENTER has set pressed.
         case  Event.MOUSE_DOWN:
         //handle click on the button
         if (pressed) {
            // Never reset, so with staydown the down image stays after the cursor leaves, for the
            // rest of the applet's life.
            released = true;
            //Do load new Url
            if (clickSound != null) {
                  //play the beep sound
               clickSound.play();
               // Sleeps on the thread handling the event, so the click sound plays before the page
               // changes. The +1 keeps the wait at 1 ms when soundtime is absent and soundTime is
               // 0.
               this.pause(soundTime+1);
            }
            if (!noUrl) {
               if (target == null) {
                  getAppletContext().showDocument(targetUrl);
               }
               else {
                  getAppletContext().showDocument(targetUrl,target);
               }
            }
         }

         return true;
   //Mouse leave
   case  Event.MOUSE_EXIT:
            pressed = false;
            repaint();
            // make status text empty again
            getAppletContext().showStatus(" ");
      return true;

         default:
           return super.handleEvent(evt);
      }
   }


   /**
    * Draws the image without first clearing the background, as the default update would. paint
    * also comes through here.
    */
   public synchronized void update(Graphics g) {
      // Shows the down image while the cursor is inside, or after any click when staydown is true.
      if (pressed || (released && stayDown) ) {
         if (downImage != null) {
            g.drawImage(downImage,0,0,this);
         }
         else {
            // With no down image nothing is drawn, and the previous picture stays on screen.
            return;
         }
      }
      else {     //not pressed
         if (upImage != null) {
            g.drawImage(upImage,0,0,this);
         }
      }
   }

   public void paint(Graphics g) {
      update(g);
   }

   public void pause(int time) {
      try{
         // An interruption is ignored, so the pause can end early.
         Thread.sleep(time);
      } catch (InterruptedException ex) {                    }
   }

   /**
    * Blocks the caller for 5 s, so each error during init delays startup.
    */
   public void reportError(String errorString) {
      getAppletContext().showStatus(errorString);
      //leave message on screen for reasonable amount of time
      pause(5000);
   }

   public String getAppletInfo() {
      return "(c) 1997 Jan Smit\nFrom Java download site : http://downloads.example/~jsmit\njsmit@downloads.example";
   }
}
