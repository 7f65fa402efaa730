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
        return (Puzzle) open("003_part/src/main/html/Puzzle.html");
    }

    /** Whether each cell shows its piece from the picture, and the black cell black. */
    private boolean showsPieces(Puzzle puzzle, boolean blackShown) throws Exception {
        BufferedImage picture = ImageIO.read(new File("003_part/src/main/html/puzzle.png"));
        return awaitScreen(shown -> {
            for (int x = 0; x < 4; x++)
                for (int y = 0; y < 4; y++) {
                    Point home = puzzle.RightPos[x][y];
                    int expected = blackShown && home.equals(new Point(3, 3))
                            ? BLACK : picture.getRGB(home.x * 50 + 5, home.y * 50 + 5);
                    if (shown.getRGB(x * 50 + 5, y * 50 + 5) != expected) return false;
                }
            return true;
        }, 2000);
    }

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

        Point far = new Point(black.x < 2 ? 3 : 0, black.y < 2 ? 3 : 0);
        Point before = puzzle.RightPos[far.x][far.y];
        click(far);
        assertEquals(black, puzzle.pblack);
        assertEquals(before, puzzle.RightPos[far.x][far.y]);

        Point next = new Point(black.x == 0 ? 1 : black.x - 1, black.y);
        Point moved = puzzle.RightPos[next.x][next.y];
        click(next);
        assertEquals(next, puzzle.pblack);
        assertEquals(moved, puzzle.RightPos[black.x][black.y]);
        assertTrue(showsPieces(puzzle, true));
    }

    @Test
    public void solvingShowsTheWholePictureAndIgnoresFurtherClicks() throws Exception {
        Puzzle puzzle = openPage();
        for (int x = 0; x < 4; x++)
            for (int y = 0; y < 4; y++) puzzle.RightPos[x][y] = new Point(x, y);
        puzzle.RightPos[3][3] = new Point(2, 3);
        puzzle.RightPos[2][3] = new Point(3, 3);
        puzzle.pblack = new Point(2, 3);
        puzzle.repaint();
        assertTrue(showsPieces(puzzle, true));
        click(new Point(3, 3));
        assertTrue(showsPieces(puzzle, false));
        click(new Point(2, 3));
        assertEquals(new Point(3, 3), puzzle.pblack);
        assertTrue(showsPieces(puzzle, false));
    }

    @Test
    public void aMissingPictureIsReportedAndDrawsError() throws Exception {
        openHtml("<applet code=Puzzle.class width=200 height=200><param name=IMAGE value=missing.png></applet>");
        assertEquals("Puzzle: Couldn't load missing.png", browser.status);
        assertTrue(awaitScreen(shown -> {
            for (int x = 10; x < 50; x++)
                for (int y = 0; y < 11; y++)
                    if (shown.getRGB(x, y) == BLACK) return true;
            return false;
        }, 2000));
    }
}
