/*
 * Runs one level of a pipe-rotation puzzle along with its coins, hints, star rating, ads and the
 * move to the next level. loadLevel reads the level asset into a GameBoard, and layoutBoard fits
 * the screen and calls buildBoardViews to create one ImageView per cell. onClick turns a tapped
 * tile a quarter turn and asks the board whether a path now exists. When one does, onPathFound
 * stops the level clock, records the result through onLevelWon, snaps the path tiles with
 * setTileRotations and schedules a water animation; later taps or onResume lead to the completion
 * dialog. tileViews and tileRotations mirror the board cell for cell, and the flags levelSolved,
 * resumeTimerPending and levelCompleteShown decide which step of that flow comes next.
 */
package com.dralavia.waterpipes_classic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.dralavia.waterpipes_classic.LevelStateManager.LevelState;
import com.dralavia.waterpipes_classic.dialogs.BonusCoinsDialog;
import com.dralavia.waterpipes_classic.dialogs.LevelCompletion;
import com.dralavia.waterpipes_classic.dialogs.RateDialogHelper;
import com.dralavia.waterpipes_classic.game.ClickResult;
import com.dralavia.waterpipes_classic.game.PathTile;
import com.dralavia.waterpipes_classic.game.TileType;
import com.dralavia.waterpipes_classic.housing_ad.InstalledGame;
import com.dralavia.waterpipes_classic.housing_ad.ScreenUtils;
import com.dralavia.waterpipes_classic.rewarded.WatchVideoDialog;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.properties.SdkProperties;

import java.util.ArrayList;
import java.util.Timer;

public class PlumberGamePlay extends Activity implements View.OnClickListener, GameListener {

    protected GameBoard board;                  // handles all matrix
    /**
     * Views for each cell, indexed [row][column] like the board; buildBoardViews replaces the
     * whole array, so a reference held across layoutBoard points at views no longer on screen.
     */
    protected ImageView[][] tileViews;
    /**
     * The rotation the screen believes each tile has. loadLevel allocates it full of nulls and
     * resetBoard fills it, so onClick's unboxing increment depends on the board having been built
     * first. Taps keep values in 0 to 3, while applyTileRotation stores whatever value it is
     * given.
     */
    protected Integer[][] tileRotations;
    protected FirebaseAnalytics analytics;

    protected MediaPlayer music;
    protected Timer levelTimer;

    private int screenWidthPx;
    private int boardHeightPx;


    protected String levelGroup;
    /**
     * Indexed by a cell's image index minus one, so image index 1 selects pipe1 and 6 the finish
     * drawable; valid image indexes are 1 to 6.
     */
    protected int[] tileDrawables = new int[]{R.drawable.pipe1, R.drawable.pipe90_1, R.drawable.cross1, R.drawable.pipe290_1, R.drawable.valve1, R.drawable.finish_1_down};
    /**
     * Pixel side of every tile, set by layoutBoard before buildBoardViews uses it; rowCount and
     * columnCount come from loadLevel.
     */
    protected int tileSize = 0;
    protected int rowCount = 0;
    protected int columnCount = 0;

    protected Button coinsButton;

    /**
     * Runs the water animation steps after a win; a non-null value tells onPause that an animation
     * may be cut off.
     */
    Timer rotationTimer;

    protected CoinManager coinManager;
    StatsTracker statsTracker;

    AchievementsHelper achievements;

    protected LevelState levelState;


    protected LevelStateManager levelStateManager;
    protected TableLayout boardLayout;

    boolean soundOn = true;
    protected boolean levelSolved = false;
    /**
     * Set by onPause when it cancels a running water animation; onResume then opens the completion
     * dialog instead of restarting the animation, and nextLevel and rewardCoins clear it.
     */
    protected boolean resumeTimerPending = false;
    /**
     * Elapsed seconds of play: restored from saved progress by applyLevelState, written by
     * saveProgress, and read by rateElapsedTime and logLevelTime.
     */
    int levelTimeSeconds = 0;

    /**
     * Animation cursor and cell array for the water run; onPathFound resets the step to 0 and
     * sizes the array to the path length before scheduling PathStepTask.
     */
    int pathStep;
    PathCell[] pathCells;

    /**
     * Stars for the current level. buildBoardViews resets it to 3 when it creates the valve and
     * rateElapsedTime lowers it; it sets both the coins given on a win and the stars stored for
     * the level.
     */
    protected int starsValue = 3;
    protected boolean pathFound = false;
    /**
     * Keeps showLevelComplete from opening the dialog twice for one level; only nextLevel resets
     * it.
     */
    protected boolean levelCompleteShown = false;
    protected int headerHeightPx = 0;
    protected LevelData levelData;
    private View.OnClickListener watchVideoListener;


    Button soundButton;
    protected Button removeHintButton;
    protected Button constructHintButton;
    protected Button pointsButton;

    /**
     * The valve's star background; when a board has several valves, this holds the last one built.
     */
    protected ImageView valveBackground;
    /**
     * True once the watch-video dialog has been shown; setAdPlaying(false) clears it so the dialog
     * can be offered again.
     */
    private boolean watchVideoDialogShown = false;
    WatchVideoDialog watchVideoDialog;
    protected PathAnimator pathAnimator;
    protected AdView bannerAd;
    private InterstitialAd interstitialAd;

    private InterstitialAd videoAd;
    protected int levelNumber = 1;
    /**
     * While true, every tile tap is ignored; onUnityAdsStart clears it.
     */
    boolean inputLocked = false;

    @Override
    public void onClick(View v) {
        if (inputLocked){return;}
        // Any tap after a win stops the water animation and moves on: first a possible
        // interstitial, then the completion dialog. With ads disabled, showInterstitialIfDue
        // already calls showLevelComplete, and levelCompleteShown keeps the second call from
        // reopening it.
        if (levelSolved) {
            if (rotationTimer != null) {
                rotationTimer.cancel();
            }
            rotationTimer = null;
            showInterstitialIfDue();
            showLevelComplete();

            return;
        }
        int rotationRow = 0;
        int rotationCol = 0;

        // Finds the tapped cell by comparing the view with every tile view; the labeled break
        // leaves both loops at the first match.
        search:
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                if (v.equals(tileViews[i][j])) {
                    // Frozen cells ignore taps and keep their stored rotation, except the valve,
                    // which can always be tapped.
                    if(board.isFrozen(i,j) && board.getCell(i,j).getType() != TileType.VALVE){
                        return;
                    }
                    Log.i("ij", i + " " + board.getCell(i, j));
                    // The quarter count advances before the board is asked, so a tile at 3 wraps
                    // to 0 and the screen's count matches the board after its click.
                    tileRotations[i][j] = (tileRotations[i][j] + 1) % 4;
                    rotationRow = i;
                    rotationCol = j;
                    break search;
                }
            }
        }


        // The board applies the rotation and reports whether this tap completed a path.
        ClickResult clickResult = board.click(rotationRow, rotationCol);
        if (clickResult == ClickResult.ROTATED) {
            // Only a plain rotation animates here; on a found path setTileRotations redraws every
            // path tile instead.
            animateRotation(v, tileRotations[rotationRow][rotationCol]);
        }
        if (clickResult == ClickResult.PATH_FOUND) {

            Log.i("You win is ", "true");

            // Frozen cells get their normal drawables back before the water run starts.
            unfreezeTiles();
            ArrayList<PathTile> pathTiles = board.getPathTiles();

            for (PathTile tile : pathTiles) {
                Log.i("PATH : ", tile.type + " " + tile.direction + "  rotation: " + board.getCell(tile.row, tile.column).getCorrectRotation() + " " + tileRotations[tile.row][tile.column]);
            }

            // Set before onPathFound so any tap during the water animation takes the win branch
            // above.
            levelSolved = true;
            onPathFound(pathTiles);
        }

        if (clickResult == ClickResult.NO_PATH_FOUND) {

            Log.i("You win is ", "false");
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gameplay_layout);
        Bundle extras = getIntent().getExtras();
        // The level group and number come from the launching Intent; together they form the asset
        // path loadLevel reads.
        levelGroup = extras.getString("com.dralavia.waterpipes_classic.levelgroup");
        levelNumber = extras.getInt("com.dralavia.waterpipes_classic.levelnum");
        System.out.println("levelNumber = " + levelNumber);
        // Loads the board before anything reads it; on failure loadLevel finishes the activity and
        // leaves board null, which the check below catches.
        loadLevel();
        MyApplication.getGoogleApiClient(this).connect();
        achievements = new AchievementsHelper(getApplicationContext());
        boardLayout = (TableLayout) findViewById(R.id.wordsTblLayout);
        coinManager = new CoinManager("com.dralavia.waterpipes_classic", getApplicationContext());
        statsTracker = StatsTracker.getInstance(getApplicationContext());
        // Without a board or path there is nothing to play, so the activity closes and returns
        // before any view wiring.
        if (board != null && board.getPathCells() != null) {
            pathAnimator = new PathAnimator(getApplicationContext(), board.getPathCells().size());
        } else {
            finish();
            return;
        }
        // The tile grid is not built in onCreate; this listener waits for a layout pass of the
        // board container.
        boardLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
        constructHintButton = (Button) findViewById(R.id.constructHintButton);
        constructHintButton.setOnClickListener(new ConstructHintClickListener(this));
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        pointsButton = (Button) findViewById(R.id.points);
        removeHintButton = (Button) findViewById(R.id.removeHintButton);
        removeHintButton.setOnClickListener(new RemoveHintClickListener(this));
        coinsButton = (Button) findViewById(R.id.coinsButton);
        coinsButton.setTextSize(ScreenUtils.textSizeFor(getWindowManager(), 18));

        coinsButton.setOnClickListener(new CoinsClickListener(this));
        soundButton = (Button) this.findViewById(R.id.sound_btn);
        if (SoundSettings.isSoundOn(getApplicationContext())) {
            soundButton.setBackgroundResource(R.drawable.sound_on);
            soundOn = true;
        } else {
            soundButton.setBackgroundResource(R.drawable.sound_off);
            soundOn = false;
        }
        soundButton.setOnClickListener(new SoundClickListener(this));

        music = MediaPlayer.create(this, R.raw.water);

        // The interstitial needs its unit id before requestBannerAd, which loads this
        // interstitial.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.my_ad_unit_id));
        requestBannerAd();

        initAds();
        watchVideoListener = new WatchVideoDialogListener(this);

        levelStateManager = LevelStateManager.getInstance(getApplicationContext());
        // Snapshot of the level's state at entry; isLevelPassed compares it with the live state
        // later.
        levelState = levelStateManager.getLevelState(levelNumber - 1);
        System.out.println("coins__ levelState = " + levelState.toString());
        updateCoinsText();
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("activity destroyed = " + this);
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (music != null) {
            music.release();
            music = null;
        }
        levelTimer = null;
        rotationTimer = null;
        videoAd = null;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A cut-off water animation is not resumed; the flag makes onResume show the result
        // instead.
        if (rotationTimer != null) {
            rotationTimer.cancel();
            resumeTimerPending = true;
        }
        if (bannerAd != null) {
            bannerAd.pause();
        }
        if (music != null && music.isPlaying()) {
            music.stop();
        }
        if (levelTimer != null) {
            levelTimer.cancel();
        }
        // Only an unsolved level saves its board, since a win has already been recorded through
        // onLevelWon.
        if (!levelSolved) {
            saveProgress();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
        // The screen size is refreshed before any scaled size is computed.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ScreenUtils.setScreenSize(dm.widthPixels, dm.heightPixels);

        // Every resume rechecks the promoted games, so coins arrive as soon as the player returns
        // after installing one.
        awardInstallCoins();
        updateHintButtons();
        // A solved level's clock stays stopped, as onPathFound left it.
        if (!levelSolved) {
            startLevelTimer();
        }
        // The flag is not cleared here; levelCompleteShown stops later resumes from reopening the
        // dialog.
        if (resumeTimerPending) {
            showLevelComplete();
        }

        if (!AdConfig.enabled) {
            hideAdBanner();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 5 with RESULT_OK closes this screen as well.
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Pays coins once for each promoted game that is now installed. The list is stored as JSON
     * under one key. Each entry not yet rewarded has its package checked, and the whole array,
     * with its changed rewarded flags, is written back so a game pays only once.
     */
    private void awardInstallCoins() {
        SharedPreferences sharedPref = getSharedPreferences(
                "housing_ad_pref_name", MODE_PRIVATE);
        if (!sharedPref.contains("games_links_for_install")) {
            return;
        }

        ArrayList<InstalledGame> installedGames = new ArrayList<>();
        String dataFromPref = sharedPref.getString("games_links_for_install", "");
        Gson gson = new Gson();
        InstalledGame[] games = gson.fromJson(dataFromPref, InstalledGame[].class);
        System.out.println("dataFromPref =  " + dataFromPref);

        for (InstalledGame game : games) {
            if (game == null || game.link == null || game.link.isEmpty()) {
                continue;
            }
            // the package name follows the '=' of the store link
            String subStr = game.link.substring(game.link.indexOf('=') + 1).trim();
            // A link "a=b.c" is checked as "b.c"; without an '=' indexOf returns -1, so the whole
            // trimmed link is used. Already rewarded games are skipped before the package lookup.
            if(!game.rewarded && isPackageInstalled(subStr)){
                game.rewarded = true;
                installedGames.add(game);
            }
        }
        if (!installedGames.isEmpty()) {
            // Coins from every newly installed game go out in one grant and one dialog: two games
            // worth 50 and 100 give 150.
            int coins = 0;
            for (InstalledGame installedGame : installedGames) {
                coins += installedGame.coins;
            }
            coinManager.addCoins(coins);
            updateCoinsText();
            BonusCoinsDialog bonusCoinsDialog = new BonusCoinsDialog();
            bonusCoinsDialog.setMessage(getString(R.string.youhavegot) + " " + coins + " "
                    + getString(R.string.coins));
            bonusCoinsDialog.show(getFragmentManager(), "installs");
            // The full games array is written back, not installedGames, which keeps the still
            // unrewarded entries alongside the newly flagged ones.
            String data = gson.toJson(games);
            sharedPref.edit().putString("games_links_for_install", data).apply();
            if (SoundSettings.isSoundOn(getApplicationContext())) {
                statsTracker.flush();
            }
        }
    }

    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            // The lookup throws NameNotFoundException when the package is absent, which yields
            // false.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
        }
        return false;
    }

    private void updateScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ScreenUtils.setScreenSize(dm.widthPixels, dm.heightPixels);
    }

    @Override
    protected void onStart() {

        super.onStart();
        // The banner view is looked up on every start; with ads off it is hidden rather than
        // loaded, and a null request skips loading.
        bannerAd = (AdView) findViewById(R.id.adView);
        if (AdConfig.enabled) {

            AdRequest adRequest = AdHelper.buildAdRequest(this);

            if (adRequest != null) {
                bannerAd.loadAd(adRequest);
            }
        } else {
            if (bannerAd != null) {
                bannerAd.setVisibility(View.GONE);
            }
        }
        updateHintButtons();
    }

    /**
     * Loads the interstitial with a fresh request; it runs again after each interstitial shown so
     * the next one is ready.
     */
    private void requestBannerAd() {
        AdRequest adRequest = AdHelper.buildAdRequest(this);
        if(interstitialAd!=null){
            interstitialAd.loadAd(adRequest);
        }
        Log.i("My Ad:", "Request...");
    }

    /**
     * initAds must have created videoAd before this runs.
     */
    final void requestVideoAd() {
        AdRequest adRequest = AdHelper.buildAdRequest(this);
        videoAd.loadAd(adRequest);
    }

    protected void initAds() {
        videoAd = new InterstitialAd(this);
        videoAd.setAdUnitId(getString(R.string.video_ad_unit_id));
        videoAd.setAdListener(new VideoAdListener(this));
        UnityAdsListener listener = new UnityAdsListener();
        // Unity Ads is initialized once; later screens only install their own listener so the
        // callbacks reach this activity.
        if (SdkProperties.isInitialized()) {
            UnityAds.setListener(listener);
        } else {
            UnityAds.initialize(this, getString(R.string.unity_ad_id), listener);
        }
    }

    protected void loadLevel() {
        // Level 7 of the current group reads "levels/<group>/7.txt" from the assets.
        String sPath = "levels/" + levelGroup + "/" + levelNumber + ".txt";
        LevelLoader loader = new LevelLoader(this, sPath);
        Log.i("FILENAME= ", "\\levels\\" + levelGroup + "\\" + levelNumber + ".txt");
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/DimboRegular.ttf");
        TextView level = (TextView) findViewById(R.id.level_number);
        level.setTypeface(font);
        // The title is set before the load result is known, so it shows even for a level that
        // fails to load.
        String levelWord = String.format(getString(R.string.level_word), levelNumber);
        level.setText(levelWord);
        level.setTextSize(ScreenUtils.textSizeFor(getWindowManager(), 26));
        if (loader.isLoaded()) {
            levelData = loader.getLevelData();
            // The rotation array is allocated here with null entries; resetBoard must run before
            // taps can increment it.
            board = new GameBoard(levelData.getGrid(), levelData.getTileTypes(), levelData.getRows(), levelData.getColumns());
            columnCount = levelData.getColumns();
            rowCount = levelData.getRows();
            Log.i("gameWidth = ", columnCount + "");
            Log.i("gameHeight = ", rowCount + "");
            tileRotations = new Integer[rowCount][columnCount];
        } else {
            // A failed load closes the activity without touching board or the counts.
            finish();
        }
    }

    protected boolean isLevelPassed() {
        System.out.println("level_passed mLevelState = " + levelState);
        System.out.println("level_passed LSM.getLevelState = " + levelStateManager.getLevelState(levelNumber - 1));
        // True only when the level was UNLOCKED at entry and the manager no longer reports
        // UNLOCKED for it; rewardCoins and the Unity finish callback use this to decide whether to
        // advance.
        return levelState == LevelState.UNLOCKED && levelStateManager.getLevelState(levelNumber - 1) != LevelState.UNLOCKED;
    }

    public boolean isVideoReady() {
        // Either provider counts: Unity Ads is checked first, then the loaded video interstitial.
        if (UnityAds.isReady()) {
            return true;
        } else if (videoAd != null && videoAd.isLoaded()) {
            return true;
        }

        return false;
    }

    protected void resetBoard() {
        // Every count is zeroed first, then each cell with a nonzero correct rotation goes through
        // applyTileRotation, which animates and stores that value, so the stored count ends as
        // that rotation rather than 0.
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                tileRotations[i][j] = 0;
                int correctRot = board.getCell(i, j).getCorrectRotation();
                if (correctRot != 0) {
                    applyTileRotation(i, j, correctRot);
                }
            }
        }
    }

    public void nextLevel() {

        levelNumber++;
        // Past the last level, the game-over screen replaces this one.
        if (levelNumber > LevelStateManager.LEVEL_COUNT) {
            startActivity(new Intent(this, GameOverActivity.class));
            finish();
            return;
        }
        // A fresh player replaces the released one so the water sound starts from the beginning on
        // the new level.
        if (music != null) {
            music.release();
        }
        music = MediaPlayer.create(this, R.raw.water);
        levelSolved = false;
        // A water run that onPause cut off is over: onResume must not reopen the dialog.
        resumeTimerPending = false;
        rotationTimer = null;
        // Order matters: loadLevel sets the new board and counts, layoutBoard rebuilds the tiles
        // and resets starsValue to 3, and only then can the path animator, the state snapshot and
        // the saved hint tiles be applied to the new views.
        loadLevel();
        layoutBoard();
        updateCoinsText();
        pathAnimator = new PathAnimator(getApplicationContext(), board.getPathCells().size());
        levelState = levelStateManager.getLevelState(levelNumber - 1);
        // Zeroed before applyLevelState, which replaces it with the saved seconds for an
        // in-progress level; a completed level starts at 0.
        levelTimeSeconds = 0;
        applyLevelState();
        maybeShowRateDialog();
        // Star rating from the elapsed time restored by applyLevelState.
        rateElapsedTime();

        pathFound = false;
        levelCompleteShown = false;
        // The old clock is cancelled here, and startLevelTimer below starts a single new one.
        if (levelTimer != null) {
            levelTimer.cancel();
        }
        levelTimer = null;

        startLevelTimer();
    }

    /**
     * Star rating from the elapsed time. Example with a threshold of 30: 45 s gives 2 stars and
     * 60 s or more gives 1. Below 30 s, the 3 stars set by buildBoardViews stay.
     */
    void rateElapsedTime() {
        // With a threshold of 0 the first test can never hold, so every time lands in the second
        // branch and gives 1 star.
        if (levelTimeSeconds >= levelData.getStarThreshold() && levelTimeSeconds < levelData.getStarThreshold() * 2) {
            valveBackground.setBackgroundResource(R.drawable.valvebg_7);
            starsValue = 2;
        } else if (levelTimeSeconds >= levelData.getStarThreshold() * 2) {
            valveBackground.setBackgroundResource(R.drawable.valvebg_12);
            starsValue = 1;
        }
    }

    /**
     * Only sets watchVideoDialogShown; passing false lets showWatchVideoDialog open the dialog
     * again.
     */
    public void setAdPlaying(boolean adPlaying) {
        watchVideoDialogShown = adPlaying;
    }

    protected void applyLevelState() {
        // Saved boards exist only for levels still UNLOCKED; other levels open with a fresh board.
        if (levelStateManager.getLevelState(levelNumber - 1) == LevelState.UNLOCKED) {
            board.loadProgress(getApplicationContext());
            levelTimeSeconds = board.getSavedSeconds();
            // A hint left pending by an earlier visit is cleared and its animation hidden.
            if(board.isHintPending()) {
                board.clearHintPending();
                hideHintAnimation();
            }
            if (board.hasHints()) {
                // Each stored hint pipe is snapped to its rotation and drawn as correct, so bought
                // hints survive leaving the level; this needs tileViews from buildBoardViews.
                for (BoardPipe pipe : board.getHintPipes()) {
                    applyTileRotation(pipe.getRow(), pipe.getColumn(), pipe.getRotation());
                    markTileCorrect(pipe.getRow(), pipe.getColumn());
                }
            }
        }
        updateHintButtons();
    }

    public void rewardCoins() {
        SharedPreferences sharedPreferences = getSharedPreferences("com.dralavia.waterpipes_classic.preferences", MODE_PRIVATE);
        // The first rewarded video logs its own event, and the preference is flipped so every
        // later one logs the regular event.
        if (sharedPreferences.getBoolean("com.dralavia.waterpipes_classic.IS_REWARDED_FIRST_TIME", true)) {
            sharedPreferences.edit().putBoolean("com.dralavia.waterpipes_classic.IS_REWARDED_FIRST_TIME", false).apply();
            analytics.logEvent("first_time_rewarded", null);
        } else {
            analytics.logEvent("rewarded_video_watched", null);
        }
        setAdPlaying(false);
        if (soundOn) {
            statsTracker.flush();
        }

        // After a win the video pays ten coins per star and moves on, so 2 stars give 20 coins;
        // otherwise it pays a flat 10. resumeTimerPending is cleared so a later onResume does not
        // reopen the old dialog.
        if (isLevelPassed()) {
            achievements.unlock("ACHIEVEMENT_ID_REWARDED_LEVEL");
            resumeTimerPending = false;
            System.out.println("coins__ = " + starsValue);
            coinManager.addCoins(starsValue * 10);
            Toast.makeText(this, getString(R.string.youhavegot) + " " + starsValue * 10 + " "
                    + getString(R.string.coins) + " ", Toast.LENGTH_SHORT).show();

            nextLevel();
        } else {
            achievements.unlock("ACHIEVEMENT_ID_REWARDED_VIDEO");
            coinManager.addCoins(10);
            Toast.makeText(this, getString(R.string.youhavegot) + " " + 10 + " " + getString(R.string.coins) + " ", Toast.LENGTH_SHORT).show();
        }
        updateCoinsText();
    }

    /**
     * Reloads the stored count before showing it; refreshCoins does the same for GameListener
     * callers.
     */
    protected void updateCoinsText() {
        coinManager.refresh();
        coinsButton.setText(String.valueOf(coinManager.getCoins()));
    }

    /**
     * Only the listed level numbers log an event. In each case the pack number equals the level
     * divided by 16, so 48 logs "Pack_3_completed", while other multiples such as 64 log nothing.
     * Level 560 logs its own event name.
     */
    private void logPackCompleted(int level) {
        String event_name;
        switch (level) {
            case 16:
                event_name = String.format("Pack_%d_completed", 1);
                break;
            case 32:
                event_name = String.format("Pack_%d_completed", 2);
                break;
            case 48:
                event_name = String.format("Pack_%d_completed", 3);
                break;
            case 80:
                event_name = String.format("Pack_%d_completed", 5);
                break;
            case 160:
                event_name = String.format("Pack_%d_completed", 10);
                break;
            case 256:
                event_name = String.format("Pack_%d_completed", 16);
                break;
            case 320:
                event_name = String.format("Pack_%d_completed", 20);
                break;
            case 400:
                event_name = String.format("Pack_%d_completed", 25);
                break;
            case 416:
                event_name = String.format("Pack_%d_completed", 26);
                break;
            case 448:
                event_name = String.format("Pack_%d_completed", 28);
                break;
            case 480:
                event_name = String.format("Pack_%d_completed", 30);
                break;
            case 512:
                event_name = String.format("Pack_%d_completed", 32);
                break;
            case 544:
                event_name = String.format("Pack_%d_completed", 34);
                break;
            case 560:
                event_name = "all_levels_complete_35";
                break;
            default: return;
        }
        analytics.logEvent(event_name, null);
    }

    protected void saveProgress() {
        // Only an in-progress level saves its board together with the elapsed seconds.
        if (levelStateManager.getLevelState(levelNumber - 1) == LevelState.UNLOCKED) {
            board.saveProgress(getApplicationContext(), levelTimeSeconds);
        }
    }

    protected void startLevelTimer() {
        // Any running clock is cancelled first, so two timers never count the same level.
        if (levelTimer != null) {
            levelTimer.cancel();
            levelTimer = null;
        }
        levelTimer = new Timer();
        LevelTimerTask task = new LevelTimerTask(this);
        // The task first runs at once, then every 1000 ms on the Timer's background thread.
        levelTimer.schedule(task, 0, 1000);
    }

    @Override
    public void refreshCoins() {
        coinManager.refresh();
        coinsButton.setText(String.valueOf(coinManager.getCoins()));
    }

    @SuppressLint("WrongViewCast")
    protected void layoutBoard() {
        // The board height is the screen height less the header, the footer and the banner space.
        updateScreenSize();

        headerHeightPx = ScreenUtils.scaleHeight(15);

        int footerHeightPx = ScreenUtils.scaleHeight(16);
        boardHeightPx = ScreenUtils.screenHeight() - headerHeightPx - footerHeightPx;
        screenWidthPx = ScreenUtils.screenWidth();
        float smallBannerHeightDp = 90;
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, smallBannerHeightDp, getResources().getDisplayMetrics());


        // Before the banner is measured its height reads 0, so 90 dp is reserved instead; after
        // that its real height is used. With ads off, the footer is pinned to the bottom and no
        // banner space is taken.
        if (AdConfig.enabled) {
            if (bannerAd != null && bannerAd.getHeight() == 0) {
                boardHeightPx -= height;
            } else {
                if (bannerAd != null) {
                    boardHeightPx -= bannerAd.getHeight();
                }
            }
        } else {
            RelativeLayout.LayoutParams footerParams = (RelativeLayout.LayoutParams) findViewById(R.id.hintButtonsLayout).getLayoutParams();
            footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        findViewById(R.id.topPanel).getLayoutParams().height = headerHeightPx;
        findViewById(R.id.hintButtonsLayout).getLayoutParams().height = footerHeightPx;

        ViewGroup.LayoutParams boardParams = boardLayout.getLayoutParams();
        boardParams.height = boardHeightPx;

        // Example: a board 1080 px wide and 1500 px high with 6 columns and 8 rows gives 180 and
        // 187. 8 × 180 = 1440 fits the height, but 6 × 187 = 1122 exceeds the width, so tiles are
        // 180. With 4 columns and 8 rows in 1080 × 1200, 8 × 270 = 2160 is too tall, so tiles are
        // 1200 / 8 = 150.
        int newWidth = screenWidthPx / columnCount;
        int newHeight = boardHeightPx / rowCount;
        if (rowCount * newWidth <= boardHeightPx && columnCount * newHeight <= screenWidthPx) {
            // Both tests pass only when the two sizes are nearly equal; the larger one is taken.
            tileSize = Math.max(newHeight, newWidth);
        } else if (rowCount * newWidth <= boardHeightPx) {
            tileSize = newWidth;
        } else {
            tileSize = newHeight;
        }

        // Rebuilding replaces every tile view and runs resetBoard again, so marks drawn on the old
        // views are lost.
        buildBoardViews();

        RelativeLayout.LayoutParams pointsParams = (RelativeLayout.LayoutParams) pointsButton.getLayoutParams();
        RelativeLayout.LayoutParams coinsParams = (RelativeLayout.LayoutParams) coinsButton.getLayoutParams();
        pointsParams.height = ScreenUtils.scaleHeight(14);
        pointsParams.width = ScreenUtils.scaleWidth(25);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/DimboRegular.ttf");
        pointsButton.setText(String.valueOf(levelStateManager.getTotalPoints()));
        pointsButton.setTypeface(font);
        coinsButton.setTypeface(font);
        coinsButton.setPadding(0, ScreenUtils.scaleHeight(2), 0, 0);
        pointsButton.setPadding(0, ScreenUtils.scaleHeight(1), ScreenUtils.scaleWidth(1), 0);
        pointsButton.setTextSize(ScreenUtils.textSizeFor(getWindowManager(), 18));
        coinsParams.height = ScreenUtils.scaleHeight(9);
        coinsParams.width = ScreenUtils.scaleWidth(25);
        pointsParams.leftMargin = ScreenUtils.scaleWidth(5);
        coinsParams.rightMargin = ScreenUtils.scaleWidth(8);
        coinsParams.bottomMargin = ScreenUtils.scaleHeight(4);


        LinearLayout.LayoutParams soundButtonParams = (LinearLayout.LayoutParams) soundButton.getLayoutParams();
        LinearLayout.LayoutParams removeHintParams = (LinearLayout.LayoutParams) removeHintButton.getLayoutParams();
        LinearLayout.LayoutParams constructHintParams = (LinearLayout.LayoutParams) constructHintButton.getLayoutParams();
        soundButtonParams.height = soundButtonParams.width = ScreenUtils.scaleHeight(13);
        int hintButtonWidth = ScreenUtils.scaleWidth(28);
        int hintButtonHeight = ScreenUtils.scaleHeight(15);
        // The sound button and its margins fill the first third of the width. Each hint button
        // gets (third − width) / 2 of spare space: on a 1080 px screen with 280 px buttons, a
        // third is 360 px, the spare is 40 px and each right margin is 80 px.
        int soundButtonMarginRight = ScreenUtils.screenWidth() / 3 - ScreenUtils.scaleHeight(13) - ScreenUtils.scaleWidth(4);
        int hintButtonMargin = (ScreenUtils.screenWidth() / 3 - hintButtonWidth) / 2;
        constructHintParams.height = removeHintParams.height = hintButtonHeight;
        constructHintParams.width = removeHintParams.width = hintButtonWidth;
        soundButtonParams.rightMargin = soundButtonMarginRight;
        soundButtonParams.leftMargin = ScreenUtils.scaleWidth(4);
        soundButtonParams.topMargin = ScreenUtils.scaleHeight(2);
        constructHintParams.rightMargin = removeHintParams.rightMargin = 2 * hintButtonMargin;
    }

    /**
     * Receives Unity Ads events for this screen. Events for the "videoBigAd" placement, which
     * showInterstitialIfDue shows between levels, return early, so only the rewarded video affects
     * the reward flow.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {
            Log.d("UnityAd", "ready");
            // The dialog exists only once showWatchVideoDialog has run; it is told a video can now
            // be watched.
            if (watchVideoDialog != null) {
                watchVideoDialog.setVideoReady(true);
            }

        }

        @Override
        public void onUnityAdsStart(String placementId) {
            if (placementId.equals("videoBigAd")){
                return;
            }
            // When playback starts, the dialog flag is cleared and taps are unlocked.
            setAdPlaying(false);
            inputLocked = false;
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            Log.d("UnityAd", "finishState " + finishState.toString());
            if (placementId.equals("videoBigAd")){
                return;
            }
            // A completed video pays through rewardCoins; a skipped or failed one still advances a
            // level won in this visit, but without coins.
            if (finishState == UnityAds.FinishState.COMPLETED) {
                rewardCoins();
            } else {
                if (isLevelPassed()) {
                    nextLevel();
                }
            }
        }
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            if (s.equals("videoBigAd")){
                return;
            }
            // After an error the dialog may be offered again.
            setAdPlaying(false);
        }
    }

    public void showVideoAd() {
        // Unity Ads is preferred; if neither provider is ready, nothing happens.
        if (UnityAds.isReady()) {
            UnityAds.show(this);
        } else if (videoAd.isLoaded()) {
            videoAd.show();
        }
    }

    final void showInterstitialIfDue() {
        if (AdConfig.enabled) {


            // An ad shows only from AdConfig.minLevel onward and once minIntervalMs has passed
            // since the last ad on any screen, because AdConfig's fields are static and shared.
            // With a 60000 ms interval, an ad at time T blocks further ads until T + 60000.
            long currentTime = System.currentTimeMillis();
            System.out.println("FREQUENCY = mLevelsWithoutAd " + AdConfig.levelsWithoutAd );
            System.out.println("FREQUENCY = currentTime " + currentTime );
            System.out.println("FREQUENCY = last ad shown time" + AdConfig.lastAdShownTime );
            // Counts every win that reaches this check, and is reset whenever an ad is actually
            // shown.
            AdConfig.levelsWithoutAd++;

            if (levelNumber >= AdConfig.minLevel && currentTime - AdConfig.lastAdShownTime >= AdConfig.minIntervalMs) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    AdConfig.levelsWithoutAd = 0;
                    AdConfig.lastAdShownTime =currentTime;
                    requestBannerAd();
                } else {
                    // A missing interstitial is requested unless one is already loading, and the
                    // Unity placement fills in when ready; the time is stamped before showing, so
                    // the interval starts at once.
                    if (!interstitialAd.isLoading()) {
                        requestBannerAd();
                    }
                    if (UnityAds.isReady("videoBigAd")) {
                        AdConfig.lastAdShownTime = currentTime;
                        UnityAds.show(this, "videoBigAd");
                        AdConfig.levelsWithoutAd = 0;

                    }
                }
            }
        } else {
            // With ads off, this path opens the completion dialog itself unless the activity is
            // closing.
            if (!isFinishing()) {
                showLevelComplete();
            }
        }
    }

    /**
     * Restores every frozen cell; resetTileImage also unfreezes it in the board.
     */
    private void unfreezeTiles() {
        Log.i("Freezed:", "Unfreeze " + boardHeightPx + " " + screenWidthPx);
        for(int r=0; r<rowCount; r++){
            for (int c=0; c<columnCount; c++){
                if(board.isFrozen(r,c)){
                    resetTileImage(r,c);
                }
            }
        }
    }

    public void updateHintButtons() {
        // Only the backgrounds change. Construct looks enabled when 25 coins are affordable and
        // the board can construct; remove looks enabled when 50 are affordable and no hint is
        // pending. The click listeners stay attached either way.
        if(coinManager.canAfford(25) && board.canConstruct()){
            constructHintButton.setBackgroundResource(R.drawable.hint_construct);
        }else{
            constructHintButton.setBackgroundResource(R.drawable.hint_construct_disabled);
        }
        if(coinManager.canAfford(50) && !board.isHintPending()){
            removeHintButton.setBackgroundResource(R.drawable.hint_remove);
        }else{
            removeHintButton.setBackgroundResource(R.drawable.hint_remove_disabled);
        }
    }

    @Override
    public void hideAdBanner() {
        // Clearing the shared flag also affects later screens. layoutBoard then rebuilds all tile
        // views to reclaim the banner space. A board laid out with ads off has it already, and a
        // rebuild would drop its marks, so only the call that clears the flag rebuilds.
        if (AdConfig.enabled) {
            AdConfig.enabled = false;
            layoutBoard();
        }
        if (bannerAd != null) {
            bannerAd.setVisibility(View.GONE);
        }
    }

    public void showWatchVideoDialog() {

        if (watchVideoDialogShown) {
            return;
        }

        // One dialog instance is kept for the activity's life and gets its listener only once.
        if (watchVideoDialog == null) {
            watchVideoDialog = new WatchVideoDialog();
            watchVideoDialog.setListener(watchVideoListener);
        }

        System.out.println("watchVideoBug is added" + watchVideoDialog.isAdded());

        // Readiness is recomputed on each showing, since a video may have loaded since the last
        // one.
        watchVideoDialog.setVideoReady(isVideoReady());
        // Showing a dialog after the activity has saved its state throws IllegalStateException.
        // The dialog is then not shown, so the flag stays clear.
        try {
            watchVideoDialog.show(getFragmentManager(), "watchVideoDialog");
        } catch (IllegalStateException e) {
            return;
        }
        watchVideoDialogShown = true;
    }

    void markTileCorrect(int row, int col) {
        // Pipe cells change their background and the valve its image, so a correct valve keeps its
        // valve1 background underneath; empty tubes and other types are left unchanged.
        switch (board.getCell(row, col).getType()) {
            case TUBE:
                tileViews[row][col].setBackgroundResource(R.drawable.correct_tube);
                break;
            case ANGLE:
                tileViews[row][col].setBackgroundResource(R.drawable.correct_angle);
                break;
            case DOUBLE_TUBE:
                tileViews[row][col].setBackgroundResource(R.drawable.correct_double_tube);
                break;
            case DOUBLE_ANGLE:
                tileViews[row][col].setBackgroundResource(R.drawable.correct_double_angle);
                break;
            case VALVE:
                tileViews[row][col].setImageResource(R.drawable.correct_valve);
                break;
            default:
                break;
        }
    }

    private void resetTileImage(int row, int column) {
        // The board cell is unfrozen first, then the view gets the same default drawable
        // buildBoardViews gave that type.
        board.unfreezeTile(row, column);
        switch (board.getCell(row, column).getType()){
            case TUBE:
                tileViews[row][column].setBackgroundResource(R.drawable.pipe1);
                break;
            case ANGLE:
                tileViews[row][column].setBackgroundResource(R.drawable.pipe90_1);
                break;
            case DOUBLE_TUBE:
                tileViews[row][column].setBackgroundResource(R.drawable.cross1);
                break;
            case DOUBLE_ANGLE:
                tileViews[row][column].setBackgroundResource(R.drawable.pipe290_1);
                break;
            case VALVE:
                tileViews[row][column].setImageResource(R.drawable.valve1);
                break;
            default:
                break;
        }
    }

    protected void onPathFound(ArrayList<PathTile> pathTiles) {
        // The clock stops first, so levelTimeSeconds is final when onLevelWon logs it.
        if (levelTimer != null) {
            levelTimer.cancel();
        }
        logPackCompleted(levelNumber);
        pathFound = true;

        // onLevelWon records stars and coins with the current starsValue before the animation
        // starts.
        onLevelWon();

        // Only the highest threshold reached is unlocked in one win: 600 points unlocks the 500
        // achievement, not the 100, 50 or 20 ones.
        if (levelStateManager.getTotalPoints() >= 1000) {
            achievements.unlock("ACHIEVEMENT_ID_POINTS_1000");
        } else if (levelStateManager.getTotalPoints() >= 500) {
            achievements.unlock("ACHIEVEMENT_ID_POINTS_500");
        } else if (levelStateManager.getTotalPoints() >= 100) {
            achievements.unlock("ACHIEVEMENT_ID_POINTS_100");
        } else if (levelStateManager.getTotalPoints() >= 50) {
            achievements.unlock("ACHIEVEMENT_ID_POINTS_50");
        } else if (levelStateManager.getTotalPoints() >= 20) {
            achievements.unlock("ACHIEVEMENT_ID_POINTS_20");
        }


        int count = pathTiles.size();
        // Path tiles are snapped to their final angles before the water animation begins.
        setTileRotations(pathTiles);
        if(pathTiles.size()>=40){
            achievements.unlock("ACHIEVEMENT_ID_LONG_PATH");
        }
        pathCells = new PathCell[count];
        if (music != null && soundOn) {
            music.start();
        }
        // A new animator sized to the board's path replaces the one made by onCreate or nextLevel.
        pathAnimator = new PathAnimator(getApplicationContext(), board.getPathCells().size());
        pathStep = 0;

        // The step task runs at once and then every getDelay() ms; onClick, onPause and
        // onBackPressed cancel it.
        rotationTimer = new Timer();
        PathStepTask pathStepTask = new PathStepTask(this, pathTiles, count);
        rotationTimer.schedule(pathStepTask, 0, pathAnimator.getDelay());
    }

    /**
     * Snaps each path tile to a fixed angle for the water animation. Each DOUBLE_ANGLE reads the
     * direction of the tile after it, so the loop stops one short and the last path tile is left
     * as it is.
     */
    public void setTileRotations(ArrayList<PathTile> pathTiles) {
        System.out.println("SETIMAGEROTATIONS__");
        for (int i = 0; i < pathTiles.size() - 1; i++) {
            PathTile pathTile= pathTiles.get(i);
            PathTile nextTile = pathTiles.get(i + 1);
            int row = pathTile.row;
            int col = pathTile.column;
            if (pathTile.type != TileType.VALVE) {
                // A 360 falls into animateRotation's default branch, which sets the tile to 0 at
                // once and replaces the quarter-turn animation kept by fillAfter.
                animateRotation(tileViews[row][col], 360);
            }
            // Only tiles marked rotated get a view angle, chosen by direction and type; a TUBE
            // with direction LEFT is set to 90°. setRotation is the view property, separate from
            // the animation angle reset above.
            if (pathTile.rotated) {
                switch (pathTile.direction) {
                    case LEFT:
                        switch (pathTile.type) {
                            case TUBE:
                                tileViews[row][col].setRotation(90);
                                break;

                            case ANGLE:
                                if (tileRotations[row][col] == 2) {
                                    tileViews[row][col].setRotation(180);
                                } else if (tileRotations[row][col] == 3) {
                                    tileViews[row][col].setRotation(270);
                                }
                                break;

                            case DOUBLE_TUBE:
                                // Odd quarter counts, 1 or 3, use the cross1_back drawable here;
                                // the UP and DOWN cases below pick the two drawables the other way
                                // round.
                                if (tileRotations[row][col] != 0 && tileRotations[row][col] != 2) {
                                    tileViews[row][col].setBackgroundResource(R.drawable.cross1_back);
                                } else {
                                    tileViews[row][col].setBackgroundResource(R.drawable.cross1);
                                }

                                break;

                            case DOUBLE_ANGLE:
                                // The angle follows where the path goes next: UP gives 0° and DOWN
                                // 90°; any other next direction leaves the rotation unchanged.
                                switch (nextTile.direction) {
                                    case UP:
                                        tileViews[row][col].setRotation(0);
                                        break;
                                    case DOWN:
                                        tileViews[row][col].setRotation(90);
                                        break;

                                }
                                break;
                            default:
                                break;
                        }
                        break;

                    case RIGHT:
                        switch (pathTile.type) {
                            case TUBE:
                                tileViews[row][col].setRotation(-90);
                                break;

                            case ANGLE:
                                // For RIGHT, only a count of 1 changes an ANGLE tile; other counts
                                // keep the view rotation it already had.
                                if (tileRotations[row][col] == 1) {
                                    tileViews[row][col].setRotation(90);
                                }
                                break;

                            case DOUBLE_TUBE:
                                // DOUBLE_TUBE tiles also turn the view itself here; the UP and
                                // DOWN cases below use 90° and 270°.
                                tileViews[row][col].setRotation(180);
                                if (tileRotations[row][col] != 0 && tileRotations[row][col] != 2) {
                                    tileViews[row][col].setBackgroundResource(R.drawable.cross1_back);
                                } else {
                                    tileViews[row][col].setBackgroundResource(R.drawable.cross1);
                                }
                                break;

                            case DOUBLE_ANGLE:
                                switch (nextTile.direction) {
                                    case UP:
                                        tileViews[row][col].setRotation(270);
                                        break;
                                    case DOWN:
                                        tileViews[row][col].setRotation(180);
                                        break;

                                }
                                break;

                            default:
                                break;
                        }
                        break;

                    case UP:
                        switch (pathTile.type) {
                            case TUBE:
                                tileViews[row][col].setRotation(180);
                                break;

                            case ANGLE:
                                if (tileRotations[row][col] == 3) {
                                    tileViews[row][col].setRotation(270);
                                }
                                break;

                            case DOUBLE_TUBE:
                                tileViews[row][col].setRotation(90);
                                if (tileRotations[row][col] != 0 && tileRotations[row][col] != 2) {
                                    tileViews[row][col].setBackgroundResource(R.drawable.cross1);
                                } else {
                                    tileViews[row][col].setBackgroundResource(R.drawable.cross1_back);
                                }
                                break;

                            case DOUBLE_ANGLE:
                                switch (nextTile.direction) {
                                    case LEFT:
                                        tileViews[row][col].setRotation(180);
                                        break;
                                    case RIGHT:
                                        tileViews[row][col].setRotation(90);
                                        break;

                                }
                                break;
                            default:
                                break;
                        }
                        break;

                    case DOWN:
                        switch (pathTile.type) {
                            case TUBE:
                                tileViews[row][col].setRotation(0);
                                break;

                            case ANGLE:
                                if (tileRotations[row][col] == 1) {
                                    tileViews[row][col].setRotation(90);
                                } else if (tileRotations[row][col] == 2) {
                                    tileViews[row][col].setRotation(180);
                                }
                                break;

                            case DOUBLE_TUBE:
                                tileViews[row][col].setRotation(270);
                                if (tileRotations[row][col] != 0 && tileRotations[row][col] != 2) {
                                    tileViews[row][col].setBackgroundResource(R.drawable.cross1);
                                } else {
                                    tileViews[row][col].setBackgroundResource(R.drawable.cross1_back);
                                }
                                break;

                            case DOUBLE_ANGLE:
                                switch (nextTile.direction) {
                                    case LEFT:
                                        tileViews[row][col].setRotation(270);
                                        break;
                                    case RIGHT:
                                        tileViews[row][col].setRotation(0);
                                        break;

                                }
                                break;
                            default:
                                break;
                        }
                        break;
                }
            }
            System.out.println("Rotations = _____________________");
        }
    }

    /**
     * The new value picks the animation first and is then stored.
     */
    protected void applyTileRotation(int row, int col, int rotation) {
        animateRotation(tileViews[row][col], rotation);
        tileRotations[row][col] = rotation;
    }

    protected void buildBoardViews() {
        // A new array each time; views from an earlier build are dropped by removeAllViews.
        tileViews = new ImageView[rowCount][columnCount];

        boardLayout.removeAllViews();
        for (int i = 0; i < rowCount; i++) {
            TableRow tableRow = new TableRow(this);
            for (int j = 0; j < columnCount; j++) {
                tileViews[i][j] = new ImageView(this);

                // Empty cells get a blank view with no listener that only holds the grid spacing.
                if (board.getCell(i, j).getType() != TileType.EMPTY_TUBE) {
                    tileViews[i][j].setBackgroundResource(tileDrawables[board.getCell(i, j).getImageIndex() - 1]);
                    // The valve is stacked over valveBackground in its own RelativeLayout so
                    // rateElapsedTime can change the star art beneath it; creating it also resets
                    // the rating to 3 stars.
                    if (board.getCell(i, j).getType() == TileType.VALVE) {
                        RelativeLayout relativeLayout = new RelativeLayout(this);

                        valveBackground = new ImageView(this);
                        valveBackground.setBackgroundResource(R.drawable.valvebg_1);
                        starsValue = 3;
                        tileViews[i][j].setBackgroundResource(R.drawable.valve1);
                        relativeLayout.addView(valveBackground, tileSize, tileSize);
                        relativeLayout.addView(tileViews[i][j], tileSize, tileSize);
                        tableRow.addView(relativeLayout, tileSize, tileSize);
                    }
                    tileViews[i][j].setOnClickListener(this);
                }
                // The valve was already added through its wrapper; every other cell, empty ones
                // included, is added directly.
                if (board.getCell(i, j).getType() != TileType.VALVE) {
                    tableRow.addView(tileViews[i][j], tileSize, tileSize);
                }
            }
            boardLayout.addView(tableRow);
        }

        // Initial rotations are applied only after all the views exist.
        resetBoard();
    }

    protected void onLevelWon() {

        // levelNumber counts from 1 and the manager from 0, so index levelNumber is the next level
        // and levelNumber - 1 this one.
        LevelState nextLevelState = levelStateManager.getLevelState(levelNumber);
        LevelState currentLevelState = levelStateManager.getLevelState(levelNumber - 1);

        // A replay of a level that already has points only updates its stars and gives no coins.
        if (currentLevelState == LevelState.POINTS1 || currentLevelState == LevelState.POINTS2 || currentLevelState == LevelState.POINTS3) {
            levelStateManager.setLevelStars(levelNumber - 1, starsValue);
        }
        // A locked next level is unlocked both in SoundSettings, which takes the number counted
        // from 1, and in the manager.
        if (nextLevelState == LevelState.LOCKED) {
            SoundSettings.unlockLevel(this.getApplicationContext(), levelNumber + 1);
            levelStateManager.setLevelState(levelNumber, LevelState.UNLOCKED);
        }

        // First win of this level: time and level-up are logged, starsValue coins are added (3
        // stars give 3), the stars are stored and the board is marked complete.
        if (currentLevelState == LevelState.UNLOCKED) {
            logLevelTime();
            logLevelUp();
            System.out.println("coinsCount = " + starsValue);
            coinManager.addCoins(starsValue);
            levelStateManager.setLevelStars(levelNumber - 1, starsValue);
            board.markLevelComplete(getApplicationContext());

        }
    }

    protected void logLevelUp() {
        Bundle params = new Bundle();
        // Reports levelNumber - 1, the manager's index for this level.
        params.putInt(FirebaseAnalytics.Param.LEVEL, levelNumber - 1);
        analytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, params);
    }

    protected void logLevelTime() {
        Bundle params = new Bundle();
        params.putInt("level_number", levelNumber - 1);
        params.putLong("time", levelTimeSeconds);
        analytics.logEvent("level_time_event", params);
    }

    public void hideHintAnimation() {
        // The animation is loaded on the caller's thread and started on the UI thread, so timer
        // tasks may call this.
        Animation hide = AnimationUtils.loadAnimation(this, R.anim.hide);
        runOnUiThread(new HintAnimationRunnable(this, hide));
    }

    @Override
    public void onBackPressed() {
        // The same save rule as onPause applies; both timers are stopped so no task touches the
        // views after finish.
        if (!this.levelSolved) {
            saveProgress();
        }
        if (levelTimer != null) {
            levelTimer.cancel();
        }
        if (rotationTimer != null) {
            rotationTimer.cancel();
        }
        levelTimer = null;
        rotationTimer = null;
        pathAnimator = null;
        finish();
        System.out.println("activity onbackpressed");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    void logHintSpent(String hintType, int coinsSpent) {
        Bundle spendBonus = new Bundle();
        spendBonus.putString(FirebaseAnalytics.Param.ITEM_NAME, hintType);
        spendBonus.putInt(FirebaseAnalytics.Param.VALUE, coinsSpent);
        analytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, spendBonus);
        // The bundle is reused, cleared after the first event so the second carries only the level
        // number and the hint type.
        spendBonus.clear();
        spendBonus.putString("level_number", "" + levelNumber);
        spendBonus.putString(FirebaseAnalytics.Param.ITEM_NAME, hintType);
        analytics.logEvent("hint_event", spendBonus);
    }

    protected void animateRotation(View v, int rotation) {
        // The view is switched to a software layer before its animation starts.
        v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Animation animation;
        // Values 0 to 3 animate one 90° step from the previous quarter over 500 ms: a count of 2
        // turns from 90° to 180°, and 0 finishes the turn from 270° to 360°.
        switch (rotation) {
            case 1:
                animation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(500);
                break;

            case 2:
                animation = new RotateAnimation(90, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                animation.setDuration(500);
                break;

            case 3:
                animation = new RotateAnimation(180, 270, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(500);
                break;

            case 0:
                animation = new RotateAnimation(270, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(500);
                break;
            default:
                // any other value is an absolute angle applied at once
                ImageView tView = (ImageView) v;
                // The image is cleared and the background detached while the instant animation
                // starts, then the same drawable is put back.
                tView.setImageResource(android.R.color.transparent);
                Drawable rotationBackground = v.getBackground();
                v.setBackgroundResource(0);
                int actualRotation = rotation;
                // 360 is a full turn, so it is applied as 0.
                if (actualRotation == 360) {
                    actualRotation = 0;
                }
                animation = new RotateAnimation(0, actualRotation, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(0);
                animation.setRepeatCount(0);
                animation.setFillAfter(true);
                v.startAnimation(animation);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    v.setBackground(rotationBackground);
                } else {
                    v.setBackgroundDrawable(rotationBackground);
                }
                return;

        }
        // fillAfter keeps the end angle, since a RotateAnimation changes only the drawing, not the
        // view's rotation property.
        animation.setRepeatCount(0);
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    protected void showLevelComplete() {
        // The water sound stops even when the dialog was already shown.
        if (music != null && music.isPlaying()) {
            music.stop();
        }
        if (!levelCompleteShown) {
            levelCompleteShown = true;
            LevelCompletion.show(this, levelNumber, levelState, starsValue);
        }
    }

    protected void maybeShowRateDialog() {
        // Levels 1 to 15 never ask for a rating and do not advance the counter.
        if (levelNumber <= 15) {
            return;
        }

        SharedPreferences sharedPreferences = getSharedPreferences("com.dralavia.waterpipes_classic.RATE_NAME", MODE_PRIVATE);
        int rate_like_counter = sharedPreferences.getInt("com.dralavia.waterpipes_classic.FREC_PREF", 0);
        // A missing counter reads as 0 and is treated as 1.
        if (rate_like_counter == 0) {
            rate_like_counter = 1;
        }


        System.out.println("FREQUENCY = rate_like_counter " + rate_like_counter);

        // Each call adds 1, so the dialog is considered every 16th call: a stored 15 is written
        // back as 16, and the next call reads 16 and shows the dialog unless the app was rated.
        // The liked and invited flags are read only for logging.
        if (rate_like_counter % 16 == 0) {

            boolean liked = sharedPreferences.getBoolean("com.dralavia.waterpipes_classic.APP_LIKED", false);
            boolean rated = sharedPreferences.getBoolean("com.dralavia.waterpipes_classic.APP_RATED", false);
            boolean isInvited = sharedPreferences.getBoolean("com.dralavia.waterpipes_classic.APP_INVITED", false);

            System.out.println("FREQUENCY = liked " + liked);
            System.out.println("FREQUENCY = rate " + rated);
            System.out.println("FREQUENCY = invite " + isInvited);
            if (!rated && (rate_like_counter % 16) == 0 && !isFinishing()) {
                RateDialogHelper.showRateDialog(this);
            }
        }
        rate_like_counter++;
        sharedPreferences.edit().putInt("com.dralavia.waterpipes_classic.FREC_PREF", rate_like_counter).apply();
    }
}
