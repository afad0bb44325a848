/*
 * Drives PlumberGamePlay under Robolectric. launch() takes the intent MainActivity starts, and
 * open() builds the game for a chosen level with its clock cancelled. The helpers press tiles,
 * play the water run step by step and press dialog buttons after draining the main looper. Coins
 * are read through a CoinManager on the game's preferences name. The ad classes log what they do,
 * so tests check log lines.
 */
package com.dralavia.waterpipes_classic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavia.waterpipes_classic.LevelStateManager.LevelState;
import com.dralavia.waterpipes_classic.game.TileType;

import java.util.Timer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The game, played from the screen the launcher opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PlumberGamePlayTest {
    private static final String LEVEL_NUM = "com.dralavia.waterpipes_classic.levelnum";
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<PlumberGamePlay> controller;
    private PlumberGamePlay game;

    @After
    public void stopTimers() {
        // AdConfig's fields are static and outlive a test, so any change a test makes is undone
        // here.
        AdConfig.enabled = true;
        AdConfig.lastAdShownTime = 0;
        if (game != null) {
            // Leaving through back stops the level clock, as the leaving test shows, so no timer
            // outlives the test; this is skipped when no game was opened.
            game.onBackPressed();
        }
    }

    private Intent launch() {
        // A fresh MainActivity is built on each call, so the intent follows stored progress: after
        // level 1 is won, the next launch carries level 2.
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        return shadowOf(launcher).getNextStartedActivity();
    }

    private PlumberGamePlay open(int level) {
        Intent intent = launch().putExtra(LEVEL_NUM, level);
        controller = Robolectric.buildActivity(PlumberGamePlay.class, intent).setup();
        game = controller.get();
        // The clock is cancelled at once, so time only moves when a test sets levelTimeSeconds or
        // runs LevelTimerTask by hand.
        game.levelTimer.cancel();
        idle();
        return game;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int... cells) {
        // Takes row, column pairs, e.g. click(1, 0, 0, 0) presses (1,0) and then the valve; an odd
        // count overruns the array.
        for (int i = 0; i < cells.length; i += 2) {
            game.tileViews[cells[i]][cells[i + 1]].performClick();
        }
    }

    /** Turns level 1's pipes right and opens its valve. */
    private void solveLevel1() {
        // Level 1 needs one turn each at (1,0), (2,0), (2,1) and (2,2). The valve press then finds
        // the path and starts rotationTimer, which is cancelled so that only runWater plays the
        // water.
        click(1, 0, 2, 0, 2, 1, 2, 2, 0, 0);
        game.rotationTimer.cancel();
    }

    private void runWater() {
        // Runs one step per route tile plus one more, e.g. 6 runs for 5 tiles; the completion
        // dialog is up afterwards.
        int count = game.board.getPathTiles().size();
        PathStepTask task = new PathStepTask(game, game.board.getPathTiles(), count);
        for (int i = 0; i <= count; i++) {
            task.run();
        }
        idle();
    }

    private static AlertDialog latestDialog() {
        // Dialogs are posted to the main looper, so the looper is drained first; getLatestDialog
        // is null if no dialog was ever shown.
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void press(int button) {
        latestDialog().getButton(button).performClick();
        idle();
    }

    private int coins() {
        return new CoinManager("com.dralavia.waterpipes_classic", app).getCoins();
    }

    private void giveCoins(int count) {
        new CoinManager("com.dralavia.waterpipes_classic", app).addCoins(count);
        // After the stored count changes, the screen's coin text and hint button images are
        // refreshed explicitly.
        game.updateCoinsText();
        game.updateHintButtons();
    }

    private static int backgroundOf(View view) {
        // Gives the drawable resource id the background was created from, so it can be compared
        // with R.drawable values.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Prefix match on any line under the tag, so "shown" plus the unit id counts as shown.
            if (item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launcherOpensTheLevelReachedWithItsTilesTurned() {
        Intent intent = launch();
        assertEquals(PlumberGamePlay.class.getName(), intent.getComponent().getClassName());
        assertEquals("classic", intent.getStringExtra("com.dralavia.waterpipes_classic.levelgroup"));
        assertEquals(1, intent.getIntExtra(LEVEL_NUM, 0));
        open(1);
        assertEquals("Level 1", ((TextView) game.findViewById(R.id.level_number)).getText().toString());
        assertEquals("0", game.coinsButton.getText().toString());
        assertEquals(3, game.boardLayout.getChildCount());
        // Level 1's tile (1,2) starts at rotation 3 and shows pipe90_1.
        assertEquals(3, (int) game.tileRotations[1][2]);
        assertEquals(R.drawable.pipe90_1, backgroundOf(game.tileViews[1][2]));
        assertTrue(logged("AdView", "loaded"));
        solveLevel1();
        // Winning stores progress, so a new launch asks for level 2.
        assertEquals(2, launch().getIntExtra(LEVEL_NUM, 0));
    }

    @Test
    public void missingLevelClosesTheScreen() {
        Intent intent = launch().putExtra(LEVEL_NUM, 4);
        // create() alone is enough: a level with no file finishes the activity during creation.
        assertTrue(Robolectric.buildActivity(PlumberGamePlay.class, intent).create().get().isFinishing());
    }

    @Test
    public void clickTurnsAPipeAndTheValveWithoutPathDoesNothing() {
        open(1);
        click(1, 0);
        // One press turns (1,0) to rotation 2 in both the board and the view's rotation, and
        // starts an animation.
        assertEquals(2, game.board.getCell(1, 0).getRotation());
        assertEquals(2, (int) game.tileRotations[1][0]);
        assertNotNull(game.tileViews[1][0].getAnimation());
        // The valve with no route neither solves the level nor starts rotationTimer.
        click(0, 0);
        assertFalse(game.levelSolved);
        assertNull(game.rotationTimer);
    }

    @Test
    public void firstWinPaysStarsUnlocksAndRunsTheWaterToTheDialog() {
        open(1);
        solveLevel1();
        assertTrue(game.levelSolved);
        // A 3-star first win pays 3 coins, marks level index 0 POINTS3 and unlocks index 1; states
        // are 0-based while level numbers start at 1.
        assertEquals(3, coins());
        LevelStateManager levels = LevelStateManager.getInstance(app);
        assertEquals(LevelState.POINTS3, levels.getLevelState(0));
        assertEquals(LevelState.UNLOCKED, levels.getLevelState(1));
        assertTrue(logged("FirebaseAnalytics", "level_up"));
        runWater();
        assertEquals(R.drawable.correct_tube, backgroundOf(game.tileViews[1][0]));
        assertEquals("Level 1 complete", shadowOf(latestDialog()).getTitle().toString());
    }

    @Test
    public void clockLowersTheStarsAndAReplayOverwritesThemPayingNothing() {
        // Three stars are already stored, so this replay can only lower them.
        LevelStateManager.getInstance(app).setLevelStars(0, 3);
        open(1);
        // Level 1's threshold is 20: a tick at 20 s drops to 2 stars and valvebg_7, one at 40 s to
        // 1 star and valvebg_12.
        game.levelTimeSeconds = 20;
        new LevelTimerTask(game).run();
        idle();
        assertEquals(2, game.starsValue);
        assertEquals(R.drawable.valvebg_7, backgroundOf(game.valveBackground));
        game.levelTimeSeconds = 40;
        new LevelTimerTask(game).run();
        idle();
        assertEquals(1, game.starsValue);
        assertEquals(R.drawable.valvebg_12, backgroundOf(game.valveBackground));
        solveLevel1();
        // The 1-star win pays no coins, yet it overwrites POINTS3 with POINTS1.
        assertEquals(0, coins());
        assertEquals(LevelState.POINTS1, LevelStateManager.getInstance(app).getLevelState(0));
        // After a win, pause and resume keep the same stopped Timer instead of starting a new
        // clock.
        Timer stoppedClock = game.levelTimer;
        controller.pause().resume();
        assertSame(stoppedClock, game.levelTimer);
    }

    @Test
    public void nextLevelFromTheDialogAndGameOverPastTheLast() {
        open(1);
        solveLevel1();
        runWater();
        // Next on the completion dialog loads level 2 in the same activity, with levelNumber 2 and
        // 4 rows.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, game.levelNumber);
        assertEquals(4, game.rowCount);
        assertEquals("Level 2", ((TextView) game.findViewById(R.id.level_number)).getText().toString());
        game.onBackPressed();
        open(560);
        // Level 560 takes three turns at (0,1), two at (1,1), then the valve; nextLevel past it
        // opens GameOverActivity and finishes the game.
        click(0, 1, 0, 1, 0, 1, 1, 1, 1, 1, 0, 0);
        game.rotationTimer.cancel();
        game.nextLevel();
        Intent over = shadowOf(game).getNextStartedActivity();
        assertEquals(GameOverActivity.class.getName(), over.getComponent().getClassName());
        assertTrue(game.isFinishing());
        Activity screen = Robolectric.buildActivity(GameOverActivity.class, over).setup().get();
        View text = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.game_over), ((TextView) text).getText().toString());
    }

    @Test
    public void waterRunCutByAPauseEndsInTheDialogOfThatLevelOnly() {
        open(1);
        // rotationTimer is left running here; a pause and resume that cut the water run still end
        // in level 1's completion dialog.
        click(1, 0, 2, 0, 2, 1, 2, 2, 0, 0);
        controller.pause().resume();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, game.levelNumber);
        // A pause after level 2 is loaded must not bring back the old dialog.
        controller.pause().resume();
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void buildAPipeHintSetsOnePipeRightAndFreezesIt() {
        open(1);
        // With 0 coins the press does nothing; 25 coins switch the button to hint_construct and
        // pay for one hint.
        game.constructHintButton.performClick();
        assertFalse(game.board.hasHints());
        giveCoins(25);
        assertEquals(R.drawable.hint_construct, backgroundOf(game.constructHintButton));
        game.constructHintButton.performClick();
        assertEquals(0, coins());
        assertEquals("0", game.coinsButton.getText().toString());
        // The hinted (1,0) is frozen at an even rotation and shown as correct_tube; pressing it
        // leaves the rotation as it is.
        assertTrue(game.board.isFrozen(1, 0));
        assertEquals(0, game.board.getCell(1, 0).getRotation() % 2);
        assertEquals(game.board.getCell(1, 0).getRotation(), (int) game.tileRotations[1][0]);
        assertEquals(R.drawable.correct_tube, backgroundOf(game.tileViews[1][0]));
        assertTrue(logged("FirebaseAnalytics", "spend_virtual_currency"));
        click(1, 0);
        assertEquals(game.board.getCell(1, 0).getRotation(), (int) game.tileRotations[1][0]);
        click(2, 0, 2, 1, 2, 2, 0, 0);
        game.rotationTimer.cancel();
        // Winning unfreezes the hinted pipe and puts back its plain pipe1 image.
        assertFalse(game.board.isFrozen(1, 0));
        assertEquals(R.drawable.pipe1, backgroundOf(game.tileViews[1][0]));
    }

    @Test
    public void removePipesHintFadesOutWhatTheSolutionDoesNotUse() {
        open(1);
        giveCoins(100);
        // Removing costs 50, taking 100 to 50: (1,1) becomes EMPTY_TUBE, loses its click listener
        // and fades, while route tile (1,0) stays clickable; a second press charges nothing.
        game.removeHintButton.performClick();
        idle();
        assertEquals(50, coins());
        assertEquals(TileType.EMPTY_TUBE, game.board.getCell(1, 1).getType());
        assertFalse(game.tileViews[1][1].hasOnClickListeners());
        assertNotNull(game.tileViews[1][1].getAnimation());
        assertTrue(game.tileViews[1][0].hasOnClickListeners());
        assertEquals(R.drawable.hint_remove_disabled, backgroundOf(game.removeHintButton));
        game.removeHintButton.performClick();
        assertEquals(50, coins());
    }

    @Test
    public void leavingKeepsTimeAndHintsForTheReopenedLevel() {
        // Registers media info for the water sound's resource URI; ShadowMediaPlayer rejects a
        // data source it has no info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.water),
                new ShadowMediaPlayer.MediaInfo());
        open(1);
        // 75 coins pay for one build hint (25) and one remove hint (50).
        giveCoins(75);
        game.constructHintButton.performClick();
        game.removeHintButton.performClick();
        game.levelTimeSeconds = 33;
        MediaPlayer music = game.music;
        // Pause, then back: the game finishes and drops levelTimer, and on destroy the music
        // player reaches END, meaning it was released.
        controller.pause();
        game.onBackPressed();
        assertTrue(game.isFinishing());
        assertNull(game.levelTimer);
        controller.stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        // Reopening restores the 33 saved seconds, with the clock starting no lower, plus the
        // frozen hint with its image and the removed pipe, whose removal is no longer pending.
        open(1);
        assertEquals(33, game.board.getSavedSeconds());
        assertTrue(game.levelTimeSeconds >= 33);
        assertTrue(game.board.isFrozen(1, 0));
        assertEquals(R.drawable.correct_tube, backgroundOf(game.tileViews[1][0]));
        assertFalse(game.board.isHintPending());
        assertFalse(game.tileViews[1][1].hasOnClickListeners());
    }

    @Test
    public void videoPaysTenOnAnUnsolvedLevelAndTenAStarOnASolvedOne() {
        open(1);
        // On unsolved level 1 a video pays 10 and the game stays on the level.
        game.coinsButton.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(10, coins());
        assertEquals(1, game.levelNumber);
        solveLevel1();
        runWater();
        // After a 3-star win worth 3 coins, a video pays 10 per star and moves on: 10 + 3 + 30 =
        // 43, now on level 2.
        game.coinsButton.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(10 + 3 + 30, coins());
        assertEquals(2, game.levelNumber);
    }

    @Test
    public void installedPromotedGamesPayOnce() {
        // Only com.example.promoted is installed, so of the list the uninstalled entry, the empty
        // link and the null entry pay nothing.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.promoted";
        shadowOf(app.getPackageManager()).installPackage(info);
        app.getSharedPreferences("housing_ad_pref_name", Context.MODE_PRIVATE).edit().putString("games_links_for_install",
                "[{'link':'https://store/details?id=com.example.promoted','coins':20},"
                        + "{'link':'https://store/details?id=com.example.other','coins':5},{'link':''},null]").apply();
        open(1);
        // Opening shows a dialog and pays the installed game's 20 coins once; resuming does not
        // pay them again.
        assertTrue(latestDialog().isShowing());
        assertEquals(20, coins());
        assertEquals("20", game.coinsButton.getText().toString());
        controller.pause().resume();
        assertEquals(20, coins());
    }

    @Test
    public void soundButtonSwitchesAndKeepsTheSetting() {
        open(1);
        // The setting is stored, so a newly opened game starts with sound off.
        game.soundButton.performClick();
        assertFalse(SoundSettings.isSoundOn(app));
        assertEquals(R.drawable.sound_off, backgroundOf(game.soundButton));
        game.onBackPressed();
        assertFalse(open(1).soundOn);
    }

    @Test
    public void betweenLevelsAdWaitsForItsIntervalAndAdsOffHideTheBanner() {
        open(3);
        // With an ad just shown, winning level 3 and the next press show no interstitial; once the
        // time is reset, showInterstitialIfDue shows one.
        AdConfig.lastAdShownTime = System.currentTimeMillis();
        click(1, 0, 1, 1, 1, 2, 2, 2, 0, 0);
        game.rotationTimer.cancel();
        click(1, 1);
        assertFalse(logged("InterstitialAd", "shown"));
        AdConfig.lastAdShownTime = 0;
        game.showInterstitialIfDue();
        assertTrue(logged("InterstitialAd", "shown"));
        game.onBackPressed();
        // With ads off, the banner is gone and the hint footer aligns to the parent's bottom
        // instead; a press after the win still reaches a dialog.
        AdConfig.enabled = false;
        open(1);
        assertEquals(View.GONE, game.bannerAd.getVisibility());
        RelativeLayout.LayoutParams footer = (RelativeLayout.LayoutParams) game.findViewById(R.id.hintButtonsLayout).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, footer.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        giveCoins(25);
        game.constructHintButton.performClick();
        controller.pause().resume();
        assertEquals(R.drawable.correct_tube, backgroundOf(game.tileViews[1][0]));
        solveLevel1();
        click(1, 1);
        assertNotNull(latestDialog());
    }

    @Test
    public void rateDialogComesEverySixteenthChangeUntilRated() {
        open(1);
        // With the counter stored at 15, the first call shows nothing and the second shows the
        // rate dialog, whose rate button opens the store page.
        game.levelNumber = 16;
        game.getSharedPreferences("com.dralavia.waterpipes_classic.RATE_NAME", Context.MODE_PRIVATE).edit()
                .putInt("com.dralavia.waterpipes_classic.FREC_PREF", 15).apply();
        game.maybeShowRateDialog();
        assertNull(ShadowAlertDialog.getLatestDialog());
        game.maybeShowRateDialog();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(game).getNextStartedActivity().getData().toString().endsWith("id=com.dralavia.waterpipes_classic"));
        // Once rated, a counter of 32 still brings no dialog.
        game.getSharedPreferences("com.dralavia.waterpipes_classic.RATE_NAME", Context.MODE_PRIVATE).edit()
                .putInt("com.dralavia.waterpipes_classic.FREC_PREF", 32).apply();
        game.maybeShowRateDialog();
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void resultOkForRequestFiveClosesTheScreen() {
        open(1);
        game.onActivityResult(5, Activity.RESULT_OK, null);
        assertTrue(game.isFinishing());
    }
}
