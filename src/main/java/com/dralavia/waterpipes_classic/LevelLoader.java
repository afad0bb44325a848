/*
 * Parses one asset file with a Scanner into a LevelData, or logs the error and leaves it null;
 * callers check isLoaded before getLevelData.
 */
package com.dralavia.waterpipes_classic;

import android.content.Context;
import android.util.Log;

import com.dralavia.waterpipes_classic.game.TileType;

import java.io.IOException;
import java.util.Scanner;

/**
 * Reads a level from the assets: a first line "rows columns starThreshold", then a row a line of
 * tokens, each a type letter (TileType in the order of TILE_LETTERS) and a starting rotation 0-3.
 */
public class LevelLoader {
    /**
     * A letter's position is the TileType ordinal, e.g. 'T' at 1 is TUBE, so this string and the
     * enum must change together.
     */
    private static final String TILE_LETTERS = "ETAXDVF";
    private LevelData levelData;

    public LevelLoader(Context context, String path) {
        // try-with-resources closes the Scanner, and with it the asset stream, also when parsing
        // fails.
        try (Scanner scanner = new Scanner(context.getAssets().open(path))) {
            int rows = scanner.nextInt();
            int columns = scanner.nextInt();
            int starThreshold = scanner.nextInt();
            int[][] grid = new int[rows][columns];
            TileType[][] tileTypes = new TileType[rows][columns];
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    String token = scanner.next();
                    // Only the digit is checked here; the letter is checked only through indexOf
                    // below.
                    if (token.length() != 2 || "0123".indexOf(token.charAt(1)) < 0) {
                        throw new IOException("bad tile " + token);
                    }
                    // Example: "T2" gives TUBE at rotation 2. An unknown letter gives index -1,
                    // which throws ArrayIndexOutOfBoundsException into the catch below, as a short
                    // file's NoSuchElementException does.
                    tileTypes[i][j] = TileType.values()[TILE_LETTERS.indexOf(token.charAt(0))];
                    grid[i][j] = token.charAt(1) - '0';
                }
            }
            levelData = new LevelData(grid, tileTypes, starThreshold);
        } catch (IOException | RuntimeException e) {
            // Any parse failure ends here and leaves levelData null, so isLoaded reports false.
            Log.e("LevelLoader", path + ": " + e);
        }
    }

    public boolean isLoaded() {
        return levelData != null;
    }

    public LevelData getLevelData() {
        return levelData;
    }
}
