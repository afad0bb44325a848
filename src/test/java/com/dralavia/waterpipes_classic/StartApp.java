/*
 * Follows the real start: the intent MainActivity starts builds the game, the level clock is
 * cancelled, and one second of main-looper time runs so work due in that second is done before the
 * board is read.
 */
package com.dralavia.waterpipes_classic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start on its host: the launcher, then the game screen it opens. Prints what the
 * screen holds and saves a picture of it to target/screen.png. Run with
 * mvn -q test -Dtest=StartApp (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        PlumberGamePlay game = Robolectric.buildActivity(PlumberGamePlay.class, intent).setup().get();
        game.levelTimer.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println(((TextView) game.findViewById(R.id.level_number)).getText() + ", coins: " + game.coinsButton.getText());
        for (int i = 0; i < game.rowCount; i++) {
            StringBuilder row = new StringBuilder();
            for (int j = 0; j < game.columnCount; j++) {
                BoardPipe cell = game.board.getCell(i, j);
                // Each cell prints as type and degrees, padded to 13 characters, e.g. rotation 3
                // gives ANGLE/270.
                row.append(String.format("%-13s", cell.getType() + "/" + cell.getRotation() * 90));
            }
            System.out.println(row);
        }
        View root = game.getWindow().getDecorView();
        // The bitmap takes the laid-out window size; native graphics mode makes draw() paint real
        // pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory; the target folder must already exist or
        // the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
    }
}
