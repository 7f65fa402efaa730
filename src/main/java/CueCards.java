/*
 * Shows a cycle of pictures named by applet parameters: each picture drops into view, then turns
 * through frames made by shearing and stacked in one tall offscreen image. The animator thread in
 * run advances frameNo every period milliseconds and repaints, and paint picks what to draw from
 * frameNo. The last drop frame requests createAnim and the next frame requests loadImage, so both
 * run on that thread between repaints. loadImage resets w1 and h1, which createAnim and the shear
 * methods size their work from.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

public class CueCards extends Applet implements Runnable {
    Image origImg, backImg, animImg;
    int w1, h1;
    Graphics backG, finG;
    Thread animator;
    int frameNo;
    int frames = 12;
    int period = 50;
    boolean needAnim = false, imLoaded = false, needImage = false,
            animReady = false;
    double angle1;
    int imageNo = 1;
    Color backCol;

    public void init() {

        // Drops the first character of bgcolor and reads the rest as hexadecimal RGB.
        backCol = new Color(
                Integer.parseInt(getParameter("bgcolor").substring(1), 16)
        );
        setBackground(backCol);
        loadImage();

    }

    public void start() {
        if (animator == null) {
            animator = new Thread(this);
            animator.start();
        }
    }

    public void stop() {
        if (animator != null) {
            animator.stop();
            animator = null;
        }
    }

    public void run() {

        while (animator != null) {

            if (needImage) {
                needImage = false;
                loadImage();
            }
            if (needAnim) {
                needAnim = false;
                animReady = false;
                createAnim();
            }
            repaint();
            // frameNo runs 0 to frames-1 for the drop, then frames to 2*frames-1 for the turn; at
            // 2*frames-1 it resets to 0 and is then incremented, so later cycles restart at 1.
            if (frameNo < frames) {
                if (frameNo == frames - 1)
                    needAnim = true;
                frameNo++;
            }
            else if (frameNo >= frames) {
                //Draw new picture first time round
                if (frameNo == frames)
                    needImage = true;
                if (frameNo == (frames << 1) - 1)
                    frameNo = 0;
                frameNo++;
            }
            try {
                Thread.sleep(period);
            } catch (InterruptedException e) {
            }
        }
    }

    public void loadImage() {
        //Var for tracker
        MediaTracker tracker = new MediaTracker(this);
        // Names come from image1, image2 and so on; the first missing number wraps back to image1.
        String imageNam = getParameter("image" + imageNo);
        if (imageNam == null) {
            imageNo = 1;
            imageNam = getParameter("image1");
        }
        imageNo++;

        imLoaded = false;
        origImg = getImage(this.getDocumentBase(), imageNam);
        tracker.addImage(origImg, 0);
        //Start and wait for first image to load
        try {
            // Blocks until the picture is loaded so the width and height read next are known; an
            // interruption is ignored.
            tracker.waitForID(0);
        } catch (InterruptedException e) {
        }
        w1 = origImg.getWidth(this);
        h1 = origImg.getHeight(this);
    }

    public void rotateImage(Graphics g, double theta) {
        double theta1 = theta;
        // Past a quarter turn, three unit shears apply a quarter turn first and only the remainder
        // is sheared, keeping the tangent factor at most 1.
        if (theta > Math.PI / 4) {
            theta1 -= Math.PI / 2;
            shearY(g, 1);
            shearX(g, 1);
            shearY(g, 1);
        }
        shearX(g, Math.tan(theta1 / 2));
        shearY(g, Math.sin(theta1));
        shearX(g, Math.tan(theta1 / 2));
    }

    public void shearX(Graphics g, double xscale) {
        double val;
        for (int i = 0; i < (h1<<1); i++) {
            // Each row's offset is proportional to its distance from row h1, so the shear pivots
            // there; the two lines fill the strips the shift uncovers in the current colour.
            val = h1 * xscale - i * xscale;
            g.copyArea(0, i, w1*3>>1, 1, (int)val, 0);
            g.drawLine((int)val,i,0,i);
            g.drawLine((int)val+(w1*3>>1), i, w1*3 >> 1, i);
        }
    }

    public void shearY(Graphics g, double yscale) {
        double val;
        for (int i = 0; i < w1*3>>1; i++) {
            val = i * yscale;
            g.copyArea(i, 0, 1, h1<<1, 0,(int)val);
            g.drawLine(i,(int)val,i,0);
            g.drawLine(i,(int)val+(h1<<1),i,h1 << 1);
        }
    }

    public void update(Graphics g) {

        // Painting without clearing skips the background fill the default update does first.
        paint(g);

    }

    public void paint(Graphics g) {

        if (frameNo < frames) {
            // Quadratic drop: with frames 12 and h1 121, frame 6 gives 36*121/11/11-121 = -85.
            g.drawImage(origImg, 0, frameNo * frameNo * h1 / (frames - 1) / (frames - 1) - h1, this);

        }
        else if (frameNo == frames && animReady) {
            g.drawImage(origImg, 0, 0, this);
        }
        else if (frameNo > frames && animReady) {
            int s = frameNo - frames;

            // animImg stacks the frames vertically, frame s at s times the height of the picture
            // it was made from, since h1 may already hold the next picture's height.
            g.drawImage(animImg, 0, -s * (animImg.getHeight(this) / frames), this);
        }
        else {
            if (origImg != null) {

                g.drawImage(origImg, 0, 400, this);

            }
        }

    }

    public void createAnim() {
        System.gc();
        // The buffers are made anew whenever the picture's size differs from the last one's.
        if (backImg == null || animImg.getWidth(this) != w1 || animImg.getHeight(this) != frames * h1) {
            // The scratch buffer is half again as wide and twice as tall as the picture, leaving
            // room for the turned image.
            backImg = createImage(w1*3 >>1, h1 << 1);
            backG = backImg.getGraphics();
            animImg = createImage(w1, frames * h1);
            finG = animImg.getGraphics();

            backG.setColor(backCol);
        }

        for (int i = 0; i < frames; i++) {
            backG.fillRect(0, 0, w1*3 >>1, h1 << 1);
            backG.drawImage(origImg, 0, 0, this);

            // Final rotation is about 0.6 * pi
            rotateImage(backG, 0.6 * Math.PI * i * i / frames / frames);
            finG.drawImage(backImg, 0, i * h1, this);
        }
        // Set only after every frame is drawn, so paint shows animImg only once it is complete.
        animReady = true;
    }

}
