/*
 * This applet runs a sliding 15-puzzle. It loads the image named by the IMAGE parameter, cuts it
 * into a 4x4 grid of crops and shuffles which crop sits in each cell, and the crop whose home is
 * the bottom-right cell becomes the black hole. init must finish before any click or paint,
 * because it fills Pieces, RightPos and pblack. mouseDown swaps the clicked neighbour of the hole
 * with the hole and then checks for a solved grid. paint draws the grid through an off-screen
 * buffer, or the whole image once the puzzle is solved, or an error note.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.util.Random;

public class Puzzle extends Applet
{
  int		AppletW, AppletH;
  Image		ABitmap;
  Image		offScrImage;
  Graphics	offScrGC;
  Image		Pieces[][];		// 2 dimens array (un-scrambled)
  int		PieceW, PieceH;		// Piece width and height
  /**
   * RightPos[x][y] holds the home (column, row) of the piece shown at cell (x,y), so the grid is
   * solved when every entry equals its own index.
   */
  Point		RightPos[][];		// 2 dimens array (scrambled)
  /**
   * This is the cell holding the piece whose home is (3,3), and that cell is drawn as a black
   * rectangle.
   */
  Point		pblack;			// Position of black tile
  boolean	error		= false;
  boolean	succeded	= false;
  MediaTracker	tracker;

  static final	int BITMAP_ID	= 0;
  /**
   * Piece i uses tracker ID 1+i, so each crop can be awaited apart from the bitmap's ID 0.
   */
  static final	int PIECES_ID	= 1;

  public	String getAppletInfo()
  {
    return "Puzzle v1.0, by Jonas Brenner";
  }

  void		tellLoadingMsg(String S)
  {
    showStatus("Puzzle: loading " + S +"...");
  }

  void		tellPieceMsg(int i)
  {
    showStatus("Puzzle: creating piece " + i + "/15 ...");
  }

  void		clearMsg()
  {
    showStatus("");
  }

  void		loadError(String S)
  {
    String MsgErr = "Puzzle: Couldn't load " +S;
    showStatus(MsgErr);
    System.err.println(MsgErr);
    error = true;
    repaint();
  }

  void		pieceError(int i)
  {
    String MsgErr = "Puzzle: Couldn't create piece " +i;
    showStatus(MsgErr);
    System.err.println(MsgErr);
    error = true;
    repaint();
  }

  public void	init()
  {
    Dimension d	= size();
    AppletW	= d.width;
    AppletH	= d.height;

    String	SBitmapFName;
    SBitmapFName = getParameter("IMAGE");

    tellLoadingMsg(SBitmapFName);
    ABitmap	= getImage(getDocumentBase(), SBitmapFName);
    tracker	= new MediaTracker(this);
    tracker.addImage(ABitmap, BITMAP_ID);

    try	{ tracker.waitForID(BITMAP_ID);	}
    catch (InterruptedException e)
    {
    }
    if (tracker.isErrorID(BITMAP_ID))
    {
      loadError(SBitmapFName);
      return;
    }
    // Integer division drops leftover pixels, so an image 203 wide gives 50-pixel pieces and its
    // last 3 columns are never shown.
    PieceW	= ABitmap.getWidth(this)  / 4;
    PieceH	= ABitmap.getHeight(this) / 4;
    Pieces	= new Image[4][4];
    RightPos	= new Point[4][4];
    boolean State[][]= new boolean[4][4];
    for (int i1=0; i1<4; i1++)
    for (int i2=0; i2<4; i2++)	State[i1][i2]	= false;
    Random R	= new Random();
    for (int i1=0; i1<4; i1++)
    for (int i2=0; i2<4; i2++)
    {
      int px,py;
      do
      {
	// Math.round(f*3) gives 0 for f below 1/6 and 3 from 5/6 up, so the two outer values come up
	// half as often as the inner ones. The loop redraws until it finds a free cell.
	px	= Math.round(R.nextFloat()*3);
	py	= Math.round(R.nextFloat()*3);
      }
      while (State[px][py]);
      RightPos[px][py] = new Point(i1, i2);
      if (i1==3 && i2==3)  pblack = new Point(px, py);
      State[px][py]	= true;
      // The count shown runs from 0 to 15.
      tellPieceMsg(i1*4+i2);
      CropImageFilter Filt	= new CropImageFilter(
	i1*PieceW, i2*PieceH, PieceW, PieceH);
      Pieces[i1][i2]	= createImage(new FilteredImageSource(ABitmap.getSource(), Filt));
      tracker.addImage(Pieces[i1][i2], PIECES_ID+i1*4+i2);
      try { tracker.waitForID(PIECES_ID+i1*4+i2);  }
      catch (InterruptedException e)
      {
      }
      if (tracker.isErrorID(PIECES_ID+i1*4+i2))
      {
	pieceError(i1*4+i2);
	return;
      }
    }
    // A move swaps the black cell with a neighbour, which flips both the parity of the layout and
    // that of the black cell's distance from its home (3,3); only a layout whose two parities
    // agree can be solved, so else two other pieces swap places.
    int parity	= pblack.x + pblack.y;
    // This counts inversions of the home indexes x*4+y, reading the cells column by column with
    // the hole included.
    for (int c1=0; c1<16; c1++)
    for (int c2=c1+1; c2<16; c2++)
    if (RightPos[c1/4][c1%4].x*4+RightPos[c1/4][c1%4].y > RightPos[c2/4][c2%4].x*4+RightPos[c2/4][c2%4].y)
      parity++;
    if (parity%2 != 0)
    {
      // The two swapped cells sit in a column without the hole, column 1 when the hole is in
      // column 0, so the hole stays put and one swap flips the inversion parity.
      int c		= (pblack.x==0) ? 1 : 0;
      Point tmp		= RightPos[c][0];
      RightPos[c][0]	= RightPos[c][1];
      RightPos[c][1]	= tmp;
    }
    clearMsg();
    // The buffer matches the applet size, and paint scales each piece into an AppletW/4 by
    // AppletH/4 cell.
    offScrImage	= createImage(AppletW, AppletH);
    offScrGC	= offScrImage.getGraphics();
    offScrGC.setColor(Color.black);
  }

  public Point	posToPuzzle(Point p)
  {
    // With AppletW 200, cells are 50 wide, so x=120 maps to column 2.
    // The few pixels past the last full cell, when the size isn't a multiple of 4, count as the
    // last cell.
    return	new Point(Math.min(p.x/(AppletW/4), 3), Math.min(p.y/(AppletH/4), 3));
  }

  /**
   * The flag stays true only if every cell holds its own piece. Once it is set, mouseDown ignores
   * clicks and paint shows the whole image.
   */
  public void	didSucceed()
  {
    succeded	= true;
    for (int i1=0; i1<4; i1++)
    for (int i2=0; i2<4; i2++)
    if (RightPos[i1][i2].x!=i1 || RightPos[i1][i2].y!=i2)
    {
      succeded	= false;
      return;
    }
  }

  public boolean mouseDown(Event e, int x, int y)
  {
    if (succeded || error)
    {
      return false;
    }
    else
    {
      Point p = posToPuzzle(new Point(x,y));
      // Only a cell next to the hole in the same row or column moves, so a click on the hole or on
      // a diagonal does nothing.
      if ( (pblack.y==p.y)  &&  (pblack.x==p.x+1 || pblack.x==p.x-1)
        || (pblack.x==p.x)  &&  (pblack.y==p.y+1 || pblack.y==p.y-1)
	)
      {
        Point tmp		= RightPos[p.x][p.y];
	RightPos[p.x][p.y]	= RightPos[pblack.x][pblack.y];
	RightPos[pblack.x][pblack.y]= tmp;
	pblack			= p;
	didSucceed();
	repaint();
      }
      return false;
    }
  }

  /**
   * This skips the default clearing before paint.
   */
  public void	update(Graphics g)
  {
    paint(g);
  }

  public void	paint(Graphics g)
  {
    if (error)
    {
      g.setColor(Color.black);
      g.drawString("Error !", 10, 10);
      return;
    }
    if (succeded)
    {
      g.drawImage(ABitmap, 0, 0, AppletW, AppletH, Color.black, this);
      return;
    }
    int Xo=0, Yo=0;
    for (int x=0; x<4; x++)
    {
      for (int y=0; y<4; y++)
      {
	// The hole is filled in black, the colour set at the end of init.
	if (x==pblack.x && y==pblack.y)
	  offScrGC.fillRect(Xo, Yo, AppletW/4, AppletH/4);
	else
	  offScrGC.drawImage(
	    Pieces[RightPos[x][y].x][RightPos[x][y].y],
	    Xo, Yo, AppletW/4, AppletH/4, Color.white, this);
	Yo+=AppletH/4;
      }
      Xo+=AppletW/4;
      Yo=0;
    }
    g.drawImage(offScrImage, 0, 0, this);
  }
}
