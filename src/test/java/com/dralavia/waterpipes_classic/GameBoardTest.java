/*
 * Checks GameBoard on small boards written as text and on level files read by LevelLoader.
 * board(String...) turns token rows into the rotation grid and type grid the constructor takes,
 * and board(LevelData) passes a loaded level the same way. Saved progress goes through the
 * Robolectric application's storage, which starts empty in every test.
 */
package com.dralavia.waterpipes_classic;

import static com.dralavia.waterpipes_classic.game.TileType.*;
import static org.junit.Assert.*;

import android.content.Context;

import com.dralavia.waterpipes_classic.game.ClickResult;
import com.dralavia.waterpipes_classic.game.Direction;
import com.dralavia.waterpipes_classic.game.TileType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The board's rules: the water's way through each tile, the solution, hints and progress.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A board of tokens as in the level files, e.g. "V0 T1". */
    private static GameBoard board(String... rows) {
        // The column count comes from the first row, so every row needs as many tokens; a letter
        // missing from ETAXDVF gives index -1 and throws.
        String[] first = rows[0].split(" ");
        int[][] grid = new int[rows.length][first.length];
        TileType[][] types = new TileType[rows.length][first.length];
        for (int i = 0; i < rows.length; i++) {
            String[] tokens = rows[i].split(" ");
            for (int j = 0; j < tokens.length; j++) {
                // The letter's place in ETAXDVF is the TileType ordinal and the digit is the
                // rotation in quarter turns, so A3 is ANGLE at rotation 3.
                types[i][j] = TileType.values()["ETAXDVF".indexOf(tokens[j].charAt(0))];
                grid[i][j] = tokens[j].charAt(1) - '0';
            }
        }
        return new GameBoard(grid, types, rows.length, first.length);
    }

    @Test
    public void waterPassesEachTileAsItIsTurned() {
        // The valve opens down; the tile below it either leads straight down to a finish that opens
        // up, or turns right to a finish that opens left.
        String[] straight = {"TUBE 0 2", "DOUBLE_TUBE 0 1 2 3", "ANGLE", "DOUBLE_ANGLE"};
        String[] turning = {"TUBE", "DOUBLE_TUBE", "ANGLE 2", "DOUBLE_ANGLE 0 2"};
        // Each table entry lists the rotations that should carry water. The type names hold no
        // digits, so contains() tests only those rotations; e.g. TUBE at 1 is absent from TUBE 0
        // 2, so no path is expected.
        for (int rotation = 0; rotation < 4; rotation++) {
            for (int t = 0; t < 4; t++) {
                String type = "TXAD".substring(t, t + 1);
                GameBoard down = board("V0", type + rotation, "F2");
                GameBoard right = board("V0 E0", type + rotation + " F1");
                assertEquals(straight[t] + " at " + rotation, straight[t].contains("" + rotation),
                        down.click(0, 0) == ClickResult.PATH_FOUND);
                assertEquals(turning[t] + " at " + rotation, turning[t].contains("" + rotation),
                        right.click(0, 0) == ClickResult.PATH_FOUND);
            }
        }
        // A2 below the valve takes water moving down and sends it right into F1, so the route
        // lists DOWN, then RIGHT.
        GameBoard right = board("V0 E0", "A2 F1");
        right.click(0, 0);
        assertEquals(Direction.DOWN, right.getPathTiles().get(1).direction);
        assertEquals(Direction.RIGHT, right.getPathTiles().get(2).direction);
        assertTrue(right.getPathTiles().get(1).rotated);
    }

    @Test
    public void clickTurnsAnyTileButTheValve() {
        GameBoard board = board("V0 A3", "F1 E0");
        // Turning A3 reports ROTATED. Pressing the valve leaves it at rotation 0 and, with no
        // route yet, returns NO_PATH_FOUND, as a lone valve does.
        assertEquals(ClickResult.ROTATED, board.click(0, 1));
        assertEquals(0, board.getCell(0, 1).getCorrectRotation());
        assertEquals(ClickResult.NO_PATH_FOUND, board.click(0, 0));
        assertEquals(0, board.getCell(0, 0).getRotation());
        assertEquals(ClickResult.NO_PATH_FOUND, board("V3").click(0, 0));
    }

    @Test
    public void solutionTurnsTheBoardToAPath() {
        // Level 2 crosses its cross twice.
        GameBoard board = board(new LevelLoader(context, "levels/classic/2.txt").getLevelData());
        // getPathCells gives the solved rotation of each route cell; clicking turns a cell until
        // it matches, which relies on clicks cycling through every rotation.
        for (PathCell solved : board.getPathCells()) {
            while (board.getCell(solved.getRow(), solved.getColumn()).getRotation() != solved.getRotation()) {
                board.click(solved.getRow(), solved.getColumn());
            }
        }
        assertEquals(ClickResult.PATH_FOUND, board.click(0, 0));
        // An angle can't pass water straight down to F0, and T0 F0 has no valve, so both boards
        // have no solution and give null.
        assertNull(board("V0", "A0", "F0").getPathCells());
        assertNull(board("T0 F0").getPathCells());
    }

    private static GameBoard board(LevelData level) {
        return new GameBoard(level.getGrid(), level.getTileTypes(), level.getRows(), level.getColumns());
    }

    @Test
    public void constructHintsUntilEveryPipeStandsRight() {
        // The route is valve, tube, angle, finish. Each constructHint sets and freezes one route
        // pipe, the tube first at an even, straight-down rotation; after two hints none remain and
        // the valve finds the path.
        GameBoard board = board("V0 E0", "T1 E0", "A0 F1");
        assertTrue(board.canConstruct());
        BoardPipe first = board.constructHint();
        assertEquals(TUBE, first.getType());
        assertTrue(board.isFrozen(1, 0));
        assertEquals(0, first.getRotation() % 2);
        board.constructHint();
        assertFalse(board.canConstruct());
        assertEquals(2, board.getHintPipes().size());
        assertEquals(ClickResult.PATH_FOUND, board.click(0, 0));
    }

    @Test
    public void removeEmptiesThePipesTheSolutionDoesNotUse() {
        // T0 is off the route V0, A2, F1, so it becomes EMPTY_TUBE while the angle stays, and the
        // hint is marked pending.
        GameBoard board = board("V0 T0", "A2 F1");
        board.removeUnusedPipes();
        assertTrue(board.isHintPending());
        assertEquals(EMPTY_TUBE, board.getCell(0, 1).getType());
        assertEquals(ANGLE, board.getCell(1, 0).getType());
    }

    @Test
    public void progressKeepsSecondsHintsAndPendingUntilComplete() {
        // A new board of the same layout finds the progress this board saved. markLevelComplete
        // clears it, so the next load has 0 seconds, no hints and nothing pending.
        GameBoard board = board("V0 T0", "T1 E0", "A0 F1");
        board.constructHint();
        board.removeUnusedPipes();
        board.saveProgress(context, 42);
        GameBoard reopened = board("V0 T0", "T1 E0", "A0 F1");
        reopened.loadProgress(context);
        assertEquals(42, reopened.getSavedSeconds());
        assertTrue(reopened.isFrozen(1, 0));
        assertEquals(board.getCell(1, 0).getRotation(), reopened.getHintPipes().get(0).getRotation());
        assertEquals(EMPTY_TUBE, reopened.getCell(0, 1).getType());
        reopened.markLevelComplete(context);
        GameBoard next = board("V0 T0", "T1 E0", "A0 F1");
        next.loadProgress(context);
        assertEquals(0, next.getSavedSeconds());
        assertFalse(next.hasHints() || next.isHintPending());
    }

    @Test
    public void missingOrBrokenLevelFileIsNotLoaded() {
        // Level 4 has no file and a font file does not parse as a level, so neither loads; level 1
        // has 3 columns, star threshold 20 and a valve at the top left.
        assertFalse(new LevelLoader(context, "levels/classic/4.txt").isLoaded());
        assertFalse(new LevelLoader(context, "fonts/DimboRegular.ttf").isLoaded());
        LevelData level = new LevelLoader(context, "levels/classic/1.txt").getLevelData();
        assertEquals(3, level.getColumns());
        assertEquals(20, level.getStarThreshold());
        assertEquals(VALVE, level.getTileTypes()[0][0]);
    }
}
