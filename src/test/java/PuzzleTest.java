/*
 * Tests a sliding puzzle applet on a 4x4 grid of 50-pixel cells, mostly through its public state.
 * RightPos[x][y] holds the home cell of the piece now at cell (x,y), and pblack is the cell of the
 * black piece, whose home is (3,3). Tests click cell centres and compare screen pixels with the
 * picture's pixel at each piece's home. They also check by parity that scrambles can be solved.
 * Some tests write RightPos and pblack directly, then repaint before clicking.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import javax.imageio.ImageIO;
import org.junit.Test;

public class PuzzleTest extends AppletTestCase {
    static final int BLACK = 0xFF000000;

    private Puzzle openPage() throws Exception {
        return (Puzzle) open("src/main/html/Puzzle.html");
    }

    /** Whether each cell shows its piece from the picture, and the black cell black. */
    private boolean showsPieces(Puzzle puzzle, boolean blackShown) throws Exception {
        BufferedImage picture = ImageIO.read(new File("src/main/html/puzzle.png"));
        return awaitScreen(shown -> {
            for (int x = 0; x < 4; x++)
                for (int y = 0; y < 4; y++) {
                    // Each cell is sampled 5 pixels in from its corner, on screen and in the
                    // picture at the piece's home cell; the black piece is expected black only
                    // while blackShown.
                    Point home = puzzle.RightPos[x][y];
                    int expected = blackShown && home.equals(new Point(3, 3))
                            ? BLACK : picture.getRGB(home.x * 50 + 5, home.y * 50 + 5);
                    if (shown.getRGB(x * 50 + 5, y * 50 + 5) != expected) return false;
                }
            return true;
        }, 2000);
    }

    /**
     * Presses the cell's centre: cell (1,2) is pressed at (75,125).
     */
    private void click(Point cell) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, cell.x * 50 + 25, cell.y * 50 + 25);
    }

    @Test
    public void scrambleHoldsEveryPieceOnceAndOnlyANeighbourMoves() throws Exception {
        Puzzle puzzle = openPage();
        Set<Point> pieces = new HashSet<>();
        for (Point[] column : puzzle.RightPos)
            for (Point piece : column) pieces.add(piece);
        assertEquals(16, pieces.size());
        Point black = puzzle.pblack;
        assertEquals(new Point(3, 3), puzzle.RightPos[black.x][black.y]);
        assertTrue(showsPieces(puzzle, true));

        // far is at least two cells from the black cell on both axes: black at (1,3) gives far
        // (3,0), so it is no neighbour and the click must change nothing.
        Point far = new Point(black.x < 2 ? 3 : 0, black.y < 2 ? 3 : 0);
        Point before = puzzle.RightPos[far.x][far.y];
        click(far);
        assertEquals(black, puzzle.pblack);
        assertEquals(before, puzzle.RightPos[far.x][far.y]);

        // next is the left neighbour, or the right one when black is in column 0; clicking it
        // swaps its piece into the old black cell, and pblack moves to next.
        Point next = new Point(black.x == 0 ? 1 : black.x - 1, black.y);
        Point moved = puzzle.RightPos[next.x][next.y];
        click(next);
        assertEquals(next, puzzle.pblack);
        assertEquals(moved, puzzle.RightPos[black.x][black.y]);
        assertTrue(showsPieces(puzzle, true));
    }

    @Test
    public void everyScrambleCanBeSolved() throws Exception {
        Puzzle puzzle = openPage();
        for (int run = 0; run < 12; run++) {
            // Run 0 checks the page's own scramble; each later run calls init() for a fresh one.
            if (run > 0) puzzle.init();
            // The pieces are sorted home by swaps; a move flips the parity of their count and of the
            // black cell's distance from (3,3) alike, so only layouts where the two agree are solvable.
            Point[] cells = new Point[16];
            // Cells and homes share the index x*4+y, so the piece with home (2,1) belongs at index
            // 9; each swap below puts the piece at c into its home slot until slot c holds its
            // own.
            for (int c = 0; c < 16; c++) cells[c] = puzzle.RightPos[c / 4][c % 4];
            int swaps = 0;
            for (int c = 0; c < 16; c++)
                for (int home; (home = cells[c].x * 4 + cells[c].y) != c; swaps++) {
                    Point piece = cells[home];
                    cells[home] = cells[c];
                    cells[c] = piece;
                }
            // 6 - x - y is the black cell's distance from (3,3): one swapped pair with black at
            // (2,3) gives 1 + 1 = 2, even, as the next test's layout needs.
            assertEquals("scramble " + run, 0, (swaps + 6 - puzzle.pblack.x - puzzle.pblack.y) % 2);
        }
    }

    @Test
    public void solvingShowsTheWholePictureAndIgnoresFurtherClicks() throws Exception {
        Puzzle puzzle = openPage();
        for (int x = 0; x < 4; x++)
            for (int y = 0; y < 4; y++) puzzle.RightPos[x][y] = new Point(x, y);
        // One move from solved: the piece whose home is (2,3) sits at (3,3), and the black piece
        // sits at (2,3).
        puzzle.RightPos[3][3] = new Point(2, 3);
        puzzle.RightPos[2][3] = new Point(3, 3);
        puzzle.pblack = new Point(2, 3);
        puzzle.repaint();
        assertTrue(showsPieces(puzzle, true));
        // Sliding that piece home solves the puzzle, after which the black cell shows its own
        // piece of the picture.
        click(new Point(3, 3));
        assertTrue(showsPieces(puzzle, false));
        click(new Point(2, 3));
        // A click after solving must leave pblack and the picture unchanged.
        assertEquals(new Point(3, 3), puzzle.pblack);
        assertTrue(showsPieces(puzzle, false));
    }

    @Test
    public void aMissingPictureIsReportedAndDrawsError() throws Exception {
        openHtml("<applet code=Puzzle.class width=200 height=200><param name=IMAGE value=missing.png></applet>");
        assertEquals("Puzzle: Couldn't load missing.png", browser.status);
        // Passes once any pixel in columns 10 to 49 of the top 11 rows is black, which the test
        // takes as the error text.
        assertTrue(awaitScreen(shown -> {
            for (int x = 10; x < 50; x++)
                for (int y = 0; y < 11; y++)
                    if (shown.getRGB(x, y) == BLACK) return true;
            return false;
        }, 2000));
    }
}
