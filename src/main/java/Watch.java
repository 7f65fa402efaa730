/*
 * Shows the current time as HH:MM:SS in white 6x9 pixel glyphs on a black off-screen image, then
 * copies that image to the screen. A background thread calls repaint about every 100 ms. update
 * calls paint directly, so the screen is not cleared between frames. init must run before paint,
 * because it creates the off-screen buffer that paint draws into.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Date;

public class Watch extends Applet implements Runnable
{
	Thread timer;
	Image offScreenImage;
	Graphics offScreenGraphics;

	public void init()
	{
		Dimension d = size(); // get dimension
		System.out.println("* The Watch, September 5th, 1996");
		System.out.println("* Copyright (c) 1996, Sample Studio, Sample Author (author@studio.example)");
		System.out.println("* All Rights Reserved");

		resize(172, 251);

		// The buffer uses the size read before resize, not the new 172x251.
		offScreenImage = createImage(d.width, d.height);
		offScreenGraphics = offScreenImage.getGraphics();
		offScreenGraphics.setColor(Color.black);
		offScreenGraphics.fillRect(0, 0, 96, 9);
	}

	public void paint (Graphics g) 
	{
		String out = "";
		int x = 0;
		int y = 0;
		int dig;
		Date d = new Date();

		// 6x9 bitmaps, one row per entry, lowest bit is the leftmost pixel
		int digits [] [] =
		{
			{0, 14, 17, 25, 21, 19, 17, 14 , 0},	/* 0 */
			{0, 4, 6, 4, 4, 4, 4, 14, 0},		/* 1 */
			{0, 14, 17, 16, 8, 4, 2, 31, 0},	/* 2 */
			{0, 31, 8, 4, 8, 16, 17, 14, 0},	/* 3 */
			{0, 8, 12, 10, 9, 31, 8, 8, 0},		/* 4 */
			{0, 31, 1, 15, 16, 16, 17, 14, 0},	/* 5 */
			{0, 12, 2, 1, 15, 17, 17, 14, 0},	/* 6 */
			{0, 31, 16, 8, 4, 2, 2, 2, 0},		/* 7 */
			{0, 14, 17, 17, 14, 17, 17, 14, 0},	/* 8 */
			{0, 14, 17, 17, 30, 16, 8, 6, 0},	/* 9 */
			{0, 0, 6, 6, 0, 6, 6, 0, 0}		/* : */
		};

		int s = d.getSeconds();
		int m = d.getMinutes();

		out = out.concat(padElement(d.getHours(), '0'));
		out = out.concat(String.valueOf(':'));
		out = out.concat(padElement(m, '0'));
		out = out.concat(String.valueOf(':'));
		out = out.concat(padElement(s, '0'));

		// The string is always eight characters, because each field is padded to two digits.
		for (x = 0; x < 8; x++)
		{
			int yoffs = 2;
			if (x > 4)
				yoffs = 1;
			// Subtracting '0' (48) maps '0'..'9' to rows 0..9 and ':' (58) to row 10, the colon
			// glyph.
			dig = out.charAt(x) - 48;
			for (y = 0; y < 9; y++)
			{
				for (int l = 0; l < 6; l++)
				{
					// Bit l lights column l, so a row value of 14 (01110) lights columns 1 to 3.
					if (((digits [dig] [y] >> l) & 1) == 1)
						offScreenGraphics.setColor(Color.white);
					else
						offScreenGraphics.setColor(Color.black);

					// Each glyph starts 12 pixels after the previous one, so glyph 3 begins at x =
					// 36.
					offScreenGraphics.fillRect(l + x * 12, y, 1, 1);
				}
			}
		}

		g.drawImage(offScreenImage, 0, 0, this);
	}

	public void update(Graphics g) 
	{
		paint(g);
	}

	public void run()
	{
		while (timer != null)
		{
			try {Thread.sleep(100); } catch (InterruptedException e){ }
			repaint();
		}

		timer = null;
	}

	public void start()
	{
		if (timer == null)
		{
			timer = new Thread(this);
			timer.start();
	 	}
	}

	public void stop()
	{
		if (timer != null)
		{
			timer.stop();
			timer = null;
		}
	}

	/**
	 * For example, 7 becomes "07" and 42 stays "42".
	 */
	private String padElement(int e, char padChar)
	{
		String out = "";

		if (e < 10)
			out = out.concat(String.valueOf(padChar));
		out = out.concat(String.valueOf(e));

		return out;
	}
}
