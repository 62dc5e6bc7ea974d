package com.evlavia.reactiontime;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.evlavia.reactiontime.helper.EnergyPanel;
import com.evlavia.reactiontime.helper.GiftPanel;
import com.evlavia.reactiontime.helper.RatingPanel;
import com.evlavia.reactiontime.helper.SettingsScreen;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.online.MobileServices;
import com.evlavia.reactiontime.screen.LoadingScreen;
import billing.Billing;

/**
 * The game: owns the shared camera, assets and panels, and keeps the player's state in
 * Preferences so it lasts between runs.
 */
public class MainGame extends Game {

    public AssetManager assets;
    public OrthographicCamera camera;
    public SpriteBatch batch;
    public MobileServices platform;

    // The four shared panels, built by LoadingScreen once the assets are loaded.
    public EnergyPanel energyPanel;
    public SettingsScreen settingsScreen;
    public GiftPanel giftPanel;
    public RatingPanel ratingPanel;

    private Preferences prefs;
    private Music music;
    private Sound click;
    private boolean soundOn = true;

    private BitmapFont[] fonts;
    private Texture[] effects;
    private Texture[] textures;
    private Texture[][] elementTextures;
    private Texture[][] specialTextures;
    private Texture gameElementTexture;
    private Texture secondaryElementTexture;

    @Override
    public void create() {
        // Opened first so that every stored getter below works as soon as the first screen is
        // built.
        prefs = Gdx.app.getPreferences("reactiontime");
        camera = new OrthographicCamera();
        assets = new AssetManager();
        batch = new SpriteBatch();
        platform = new MobileServices();
        // Looping is set once here; playMusic and stopMusic only start and stop the same track.
        music = Gdx.audio.newMusic(Gdx.files.internal("sounds/music.wav"));
        music.setLooping(true);
        click = Gdx.audio.newSound(Gdx.files.internal("sounds/click.wav"));
        // Set last so the first screen finds every field above already made.
        setScreen(new LoadingScreen(this, camera));
    }

    /** A map that the caller has loaded on {@link #assets}. */
    public TiledMap getMap(String path) {
        // AssetManager.get throws if this map has not finished loading; it never loads on demand.
        return assets.get(path, TiledMap.class);
    }

    /**
     * The loaded fonts, indexed by the "size" property of the map labels: the plain fonts at their
     * size, gold 48 at 49 and the 64 fonts at 64 (green), 65 (yellow), 66 (pink) and 67 (white).
     */
    public BitmapFont[] getFonts() {
        // Built on the first call and then cached: all nine fonts must be loaded by that call, or
        // AssetManager.get throws.
        if (fonts == null) {
            String dir = "fonts/fredoka/Fredoka_One_";
            // 73 slots so that the largest size, 72, is a valid index; every slot not set below
            // stays null.
            fonts = new BitmapFont[73];
            fonts[24] = assets.get(dir + "24.fnt", BitmapFont.class);
            fonts[36] = assets.get(dir + "36.fnt", BitmapFont.class);
            fonts[48] = assets.get(dir + "48.fnt", BitmapFont.class);
            fonts[49] = assets.get(dir + "gold_48.fnt", BitmapFont.class);
            fonts[64] = assets.get(dir + "green_64.fnt", BitmapFont.class);
            fonts[65] = assets.get(dir + "yellow_64.fnt", BitmapFont.class);
            fonts[66] = assets.get(dir + "pink_64.fnt", BitmapFont.class);
            fonts[67] = assets.get(dir + "white_64.fnt", BitmapFont.class);
            fonts[72] = assets.get(dir + "72.fnt", BitmapFont.class);
        }
        return fonts;
    }

    /** The background textures that every ParticleEffects stage draws. */
    public Texture[] getEffects() {
        return effects;
    }

    public void setEffects(Texture[] effects) {
        this.effects = effects;
    }

    /** The 20 gameplay sheets: only 7-10 and 14-17 are set. */
    public Texture[] getTextures() {
        return textures;
    }

    public void setTextures(Texture[] textures) {
        this.textures = textures;
    }

    public Texture[] getThemeTextures(int mode) {
        // mode picks a row. setElementTextures must have been called first, or this fails with a
        // null pointer.
        return elementTextures[mode];
    }

    public void setElementTextures(Texture[][] elementTextures) {
        this.elementTextures = elementTextures;
    }

    public Texture[][] getSpecialTextures() {
        return specialTextures;
    }

    public void setSpecialTextures(Texture[][] specialTextures) {
        this.specialTextures = specialTextures;
    }

    public void setGameElementTexture(Texture texture) {
        gameElementTexture = texture;
    }

    public void setSecondaryElementTexture(Texture texture) {
        secondaryElementTexture = texture;
    }

    /** The item the player searches for on a board. */
    public TextureRegion getLevelItems(int level, int difficulty) {
        // Every level and difficulty gets a region over the whole of the same texture, as a new
        // region on each call.
        return new TextureRegion(gameElementTexture);
    }

    /** The platform's safe-area insets; a desktop window has none. */
    public Vector2 getSafeInsets() {
        // A fresh zero vector on each call, so a caller may change it without affecting anyone
        // else.
        return new Vector2();
    }

    /** The hook every screen calls after one of its buttons was hit. */
    public void playClickSound() {
        // soundOn starts true on each run; applySoundSettings brings it in line with the stored
        // toggle.
        if (soundOn) {
            click.play();
        }
    }

    public void playMusic() {
        music.play();
    }

    public void stopMusic() {
        music.stop();
    }

    public void enableSound() {
        soundOn = true;
    }

    public void disableSound() {
        soundOn = false;
    }

    /** Called by the shop and settings screens when they are shown; a desktop has nothing to do. */
    public void onScreenShow() {
    }

    /**
     * Screens that take gestures register here after setting up their own input; a desktop has
     * no native gestures to pass on, so the screen's own input stays as it is.
     */
    public void setGestureListener(GestureDetector.GestureListener listener) {
    }

    // --- stored values ---

    public int getStat(String key) {
        // A key that was never written reads as 0.
        return prefs.getInteger(key, 0);
    }

    public void setStat(String key, int value) {
        // Every write is flushed at once, so the value survives the game being closed right after.
        prefs.putInteger(key, value).flush();
    }

    public void addStat(String key, int value) {
        // Read, add, write: 1000 coins plus a 250 pack stores 1250. A negative value subtracts,
        // and the sum has no bounds.
        setStat(key, getStat(key) + value);
    }

    /** A toggle kept under its button's name; music, sound and vibration start on. */
    public boolean getSetting(String key) {
        // Any key that was never saved reads as true, not only music, sound and vibration.
        return prefs.getBoolean(key, true);
    }

    public void saveSetting(String key, boolean value) {
        prefs.putBoolean(key, value).flush();
    }

    public void saveString(String key, String value) {
        prefs.putString(key, value).flush();
    }

    public String getPlayerName() {
        return prefs.getString("player_name", "");
    }

    private boolean flag(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    private void setFlag(String key, boolean value) {
        prefs.putBoolean(key, value).flush();
    }

    // --- account, start-up and menu flags (login, loading, main menu) ---

    // Set by the main menu each time it is shown (this run only).
    private boolean menuActive;
    private boolean playing;
    private boolean backgroundVisible;
    private boolean levelStarted;
    private boolean tutorialActive;
    private boolean pauseActive;
    /** Set by the loading screen on the first run: the tutorial is to be shown (this run only). */
    private boolean showTutorial;

    /** A player who has connected Facebook counts as logged in: the loading screen skips the login. */
    public boolean isLoggedIn() {
        return isFacebookConnected();
    }

    public boolean isFacebookConnected() {
        return flag("facebook_connected", false);
    }

    public void setFacebookConnected(boolean value) {
        setFlag("facebook_connected", value);
    }

    /** The signed-in Facebook user's id; "empty" until the first Facebook sign-in. */
    public String getFacebookId() {
        return prefs.getString("facebook_id", "empty");
    }

    public void setFacebookId(String id) {
        saveString("facebook_id", id);
    }

    /** True until the new player's starting energy and skills have been given. */
    public boolean isNewPlayer() {
        return flag("new_player", true);
    }

    public void setNewPlayer(boolean value) {
        setFlag("new_player", value);
    }

    /** True until a run has been recorded by {@link #updateRunState()}. */
    public boolean isFirstRun() {
        return flag("first_run", true);
    }

    public void updateRunState() {
        // Only ever clears the flag; nothing here sets it back to true.
        setFlag("first_run", false);
    }

    /** Whether the time of the first start has been stored. */
    public boolean isStartTimeSet() {
        return flag("start_time_set", false);
    }

    public void setStartTimeSet(boolean value) {
        setFlag("start_time_set", value);
    }

    /** The time of the first start, in ms. */
    public void setStartTime(long millis) {
        prefs.putLong("start_time", millis).flush();
    }

    /** Whether the skills screen is to be shown; kept between runs. */
    public boolean isSkillsShowed() {
        return flag("show_skills", false);
    }

    public void setShowSkills(boolean value) {
        setFlag("show_skills", value);
    }

    public void setShowTutorial(boolean value) {
        showTutorial = value;
    }

    public void setMenuActive(boolean value) {
        menuActive = value;
    }

    public void setPlaying(boolean value) {
        playing = value;
    }

    public void setBackgroundVisible(boolean value) {
        backgroundVisible = value;
    }

    public void setLevelStarted(boolean value) {
        levelStarted = value;
    }

    public void setTutorialActive(boolean value) {
        tutorialActive = value;
    }

    public void setPauseActive(boolean value) {
        pauseActive = value;
    }

    /** The main menu's developer "refresh" button: sets the energy to the given amount. */
    public void refresh(int energy) {
        // Writes the amount as given, even past the 5 or 10 cap.
        setEnergy(energy);
    }

    // --- progress: levels and planets (solar map, station, level select) ---

    // Progress is one stored count, "done_levels": how many stations have been paid (station n,
    // n = 0..9, costs StationScreen.planetCost(n) and opens level n + 1; station 0 is free).
    // Paying a station is what completes it; levels 1..9 are played from the level screen and
    // level 10 is the finish screen.

    private static final String[] PLANET_NAMES = {
            "Mercury", "Venus", "Earth", "Mars", "Jupiter", "Saturn", "Uranus", "Neptune", "Pluto" };

    /** The level the player travels to next (1..10): the one past the last paid station. */
    public Integer getCurrentLevel() {
        // done_levels 0 gives level 1 and 4 gives 5; 9 or more gives 10.
        return Math.min(getStat("done_levels") + 1, 10);
    }

    /** The planet the player has reached (0 before the first trip, then 1..9 = Mercury..Pluto). */
    public int getCurrentPlanet() {
        // done_levels 3 gives 3 (Earth); 9 or more stays at 9 (Pluto).
        return Math.min(getStat("done_levels"), 9);
    }

    /**
     * The highest paid station (-1 before the first trip), at most 8, so that the station one
     * past it stays within the ten stations.
     */
    public int getMaxLevel() {
        // done_levels 0 gives -1 and 1 gives 0; from 9 on it stays at 8.
        return Math.min(getStat("done_levels") - 1, 8);
    }

    /** Whether station {@code level} has been paid, so the way past it is open. */
    public boolean isLevelCompleted(int level) {
        // With done_levels 3, stations 0, 1 and 2 are paid and station 3 is not.
        return level < getStat("done_levels");
    }

    /** Marks station {@code level} paid: the player may now travel to level + 1. */
    public void setLevelPaid(Integer level) {
        // Progress only grows, so paying an earlier station again leaves the count unchanged.
        // Paying a later station counts every station below it as paid: level 4 on a count of 2
        // stores 5. A null level fails on unboxing.
        if (level + 1 > getStat("done_levels")) {
            setStat("done_levels", level + 1);
        }
    }

    /** True while level {@code level} still lies behind an unpaid station (drawn locked). */
    public boolean isUnlocked(int level) {
        // With done_levels 2, level 3 gives true, and levels 1 and 2 give false.
        return level > getStat("done_levels");
    }

    /** The challenge planets, whose level tips ask for shapes or colours only. */
    public boolean isSpecial(int level) {
        // This covers levels 5 and up, including the finish level 10.
        return level >= 5;
    }

    /** The file name (without ".g3db") of the current level's planet model. */
    public String getPlanetName() {
        // This follows getCurrentLevel, so the model changes as soon as a station is paid. "10" is
        // the highest name it returns.
        return String.valueOf(getCurrentLevel());
    }

    /** The planet of level 1..9 (Mercury..Pluto); "" for any other level. */
    public String getPlanetName(int level) {
        // Level 3 gives "Earth"; levels 0 and 10 give "".
        return level >= 1 && level <= 9 ? PLANET_NAMES[level - 1] : "";
    }

    /** The station texts of a level; [0][2] is the line shown once the trip there is paid. */
    public String[][] getLevelTexts(int level) {
        String name = getPlanetName(level);
        // A level without a planet gets three empty strings instead of a "Next stop" line.
        return new String[][] { { name, "", name.isEmpty() ? "" : "Next stop:\n" + name.toUpperCase() } };
    }

    /** A progress label's pair: equal (label lit) when its number is the index asked for. */
    public Integer[] getLabelState(int index, int number) {
        // Both numbers are returned unchanged; the caller compares them.
        return new Integer[] { index, number };
    }

    /** The gift screen's check: the loading screen asked for the tutorial this run. */
    public boolean hasTutorial() {
        return showTutorial;
    }

    /** Clears the loading screen's tutorial request once the gift screen has taken it. */
    public void clearTutorialRequest() {
        showTutorial = false;
    }

    // --- energy and gifts (helper panels, profile) ---

    /** Seconds it takes to restore one unit of energy. */
    private static final long ENERGY_PERIOD = 1200;
    /** Set when the player asks the gift panel for a rewarded video (this run only). */
    private boolean videoRequested;

    public int getEnergy() {
        // A player with nothing stored has 0 energy.
        return prefs.getInteger("energy", 0);
    }

    public void setEnergy(int energy) {
        prefs.putInteger("energy", energy).flush();
    }

    /** When the energy clock started, in ms; 0 while no unit is being restored. */
    public long getEnergyStartTime() {
        return prefs.getLong("energy_start_time", 0L);
    }

    public void setEnergyStartTime(long millis) {
        // The energy panel writes this every frame while full: store only changes.
        if (getEnergyStartTime() != millis) {
            prefs.putLong("energy_start_time", millis).flush();
        }
    }

    public void setEnergyLastTick(long tick) {
        // Written only when the tick changes, so repeating the same tick costs no disk write.
        if (prefs.getLong("energy_last_tick", 0L) != tick) {
            prefs.putLong("energy_last_tick", tick).flush();
        }
    }

    /** The countdown to the next energy unit, in seconds. */
    public float getRemainingTime() {
        return prefs.getFloat("energy_remaining_time", 0f);
    }

    public void setRemainingTime(float seconds) {
        // The comparison is exact on floats, so any change, however small, is written and flushed.
        if (getRemainingTime() != seconds) {
            prefs.putFloat("energy_remaining_time", seconds).flush();
        }
    }

    /** Restores one unit per ENERGY_PERIOD since the energy clock started, up to the cap. */
    public void refillEnergy() {
        long start = getEnergyStartTime();
        // A start of 0 or less means the clock is stopped, and nothing is restored.
        if (start <= 0) {
            return;
        }
        // Elapsed ms become s, then whole 1200 s (20 min) periods. For example, 50 min = 3,000,000
        // ms = 3000 s = 2 units, with 600 s left over. A start in the future gives 0 or fewer
        // units, and nothing changes.
        long units = (System.currentTimeMillis() - start) / 1000 / ENERGY_PERIOD;
        if (units > 0) {
            // Energy that is already above the cap is brought down to it here, and units beyond
            // the cap are lost.
            int cap = isDoubleLive() ? 10 : 5;
            setEnergy((int) Math.min(getEnergy() + units, cap));
            // The start moves on by whole periods only (2 units = 2,400,000 ms), so the 600 s left
            // over count toward the next unit. It moves even when the cap has swallowed the units.
            setEnergyStartTime(start + units * ENERGY_PERIOD * 1000);
        }
    }

    /** When the last daily gift was taken, in ms (one gift per 86400 s). */
    public long getLastGiftTime() {
        // 0 until the first gift has been taken.
        return prefs.getLong("last_gift_time", 0L);
    }

    public void setLastGiftTime(long millis) {
        prefs.putLong("last_gift_time", millis).flush();
    }

    public void setVideoRequested(boolean requested) {
        videoRequested = requested;
    }

    // --- purchases (shops, settings) ---

    /** The bought "unlimited lives" boost: energy is never used up. */
    public boolean isUnlimitedEnergy() {
        return flag("unlimited_energy", false);
    }

    /** The bought "double coins" boost. */
    public boolean isDoubleCoins() {
        return flag("double_coins", false);
    }

    /** The bought "double lives" boost: the energy cap is 10 instead of 5. */
    public boolean isDoubleLive() {
        return flag("double_lives", false);
    }

    /** Whether the full version was bought; without it the gift screen never draws the coin gift. */
    public boolean isFullVersion() {
        return flag("full_version", false);
    }

    /** Whether ads are running; the shops hub then shows its "ads_antidote" button. */
    public boolean isAdsActive() {
        return flag("ads_active", false);
    }

    /** Double scoring on the board: a wrong drop then costs 2 high-score points instead of 1. */
    public boolean isDoubleScore() {
        return flag("double_score", false);
    }

    /** Buys a coin pack (250, 500, 750 or 1000 coins); the coins are added only when paid. */
    public void buyCoins(int coins) {
        // The product id is "coins_" plus the amount, as in "coins_500". A purchase that reports
        // false adds no coins.
        if (Billing.purchase("coins_" + coins)) {
            addStat("coins", coins);
        }
    }

    /** "Double your lives": the energy cap becomes 10. */
    public void buyDoubleEnergy() {
        if (Billing.purchase("double_lives")) {
            setFlag("double_lives", true);
        }
    }

    public void buyDoubleCoins() {
        if (Billing.purchase("double_coins")) {
            setFlag("double_coins", true);
        }
    }

    public void buyUnlimitedLives() {
        if (Billing.purchase("unlimited_energy")) {
            setFlag("unlimited_energy", true);
        }
    }

    /** "Buy extra lives": fills the energy up to its cap. */
    public void buyExtraLives() {
        if (Billing.purchase("extra_lives")) {
            // Sets the energy to the cap instead of adding to it, so energy above the cap is
            // lowered.
            setEnergy(isDoubleLive() ? 10 : 5);
        }
    }

    /** Asks the store for the boosts bought before (e.g. on another install) and sets them again. */
    public void restorePurchases() {
        // This only sets flags and never clears one; double_score and ads_active are not asked
        // for.
        for (String product : new String[] {"unlimited_energy", "double_coins", "double_lives", "full_version"}) {
            if (Billing.restore(product)) {
                setFlag(product, true);
            }
        }
    }

    /** Applies the music and sound toggles as the settings screen stores them. */
    public void applySoundSettings() {
        // Both toggles default to true, so a fresh install plays music and click sounds.
        if (getSetting("music")) {
            playMusic();
        } else {
            stopMusic();
        }
        if (getSetting("sound")) {
            enableSound();
        } else {
            disableSound();
        }
    }

    /** The shops hub's menu button. */
    public void returnToMenu() {
        // A new menu screen is made each time; Game.setScreen hides the old screen but does not
        // dispose it.
        setScreen(new MainMenuScreen(this, camera));
    }

    // --- station, ads and online ---

    /**
     * The ad page (AdsScreen) runs only for a video the player asked for with the gift panel's
     * "watch_video" (setVideoRequested); otherwise it goes straight back.
     */
    public boolean shouldSkipAds() {
        // The two answers are always opposite, since both read videoRequested.
        return !videoRequested;
    }

    /** After the requested video (or its time-out) the gift screen opens once; AdsScreen then clears the request. */
    public boolean canShowGift() {
        return videoRequested;
    }

    // --- tutorial ---

    // The tutorial is one state. Lessons in order: 1 star (intro), 2 lightning (flash), 3 bomb,
    // 4 freeze, 5 item. Per lesson: demo (TutorialScreen) -> "TRY!" (tutorial.GameplayScreen) ->
    // practice (TutorialScreen2) -> praise (NextLevelScreen), which moves to the next lesson;
    // after lesson 4 the energy message sets lesson 5, whose praise card leads to LevelEndScreen.
    // A replay (Settings' "tutoring") calls setTutorialStage(1) and opens TutorialScreen.
    // Callers: isStar/IntroTutorial, isStage1, isTutorialOneActive = getTutorialStage() == 1, and
    // so on to 5 (lightning/flash 2, bomb 3, freeze 4, item 5); setStageN(true)/setState(5) =
    // setTutorialStage(N). setTutorialMode/setInTutorial = setTutorialActive (above, menu flags);
    // setLevelEndShown = setTutorialShown; setTutorialDone = setTutorialCompleted;
    // has/setPlayedBefore = is/setFirstGamePlayed.
    private boolean tutorialShown;
    private boolean tutorialRunning;
    /**
     * Both start on in every run, since neither is stored.
     */
    private boolean timerEnabled = true;
    private boolean spawnEnabled = true;

    /** The current lesson, 1 to 5; kept between runs so an interrupted tutorial goes on. */
    public int getTutorialStage() {
        // A player with no stored stage starts at lesson 1.
        return prefs.getInteger("tutorial_stage", 1);
    }

    public void setTutorialStage(int stage) {
        // This goes through setStat, so the stage is flushed at once and survives a restart.
        setStat("tutorial_stage", stage);
    }

    /** Set once the energy message has been read: the login then goes to the main menu. */
    public boolean isTutorialCompleted() {
        return flag("tutorial_completed", false);
    }

    public void setTutorialCompleted(boolean value) {
        setFlag("tutorial_completed", value);
    }

    /** Set when the first tutorial run ends (LevelEndScreen); until then the login goes to "TRY!". */
    public boolean isFirstGamePlayed() {
        return flag("first_game_played", false);
    }

    public void setFirstGamePlayed(boolean value) {
        setFlag("first_game_played", value);
    }

    /** This run: the current lesson's demo has been shown and its practice not yet started. */
    public void setTutorialShown(boolean value) {
        tutorialShown = value;
    }

    /** This run: a practice board (TutorialScreen2) is running. */
    public void setTutorialRunning(boolean value) {
        tutorialRunning = value;
    }

    /** The freeze demo stops the game timer and the spawning of stars. */
    public void setTimerEnabled(boolean value) {
        timerEnabled = value;
    }

    public void setSpawnEnabled(boolean value) {
        spawnEnabled = value;
    }

    // Practice board (TutorialScreen2) state of this run: which skill the lesson unlocks, the
    // item search, the "-1 coin" notice and whether the lesson's item pair was found.
    private boolean flashUnlocked;
    private boolean bombUnlocked;
    private boolean itemSearch;
    private boolean coinSpent;
    private boolean itemFound;
    private boolean flashTutorialDone;

    public void setFlashUnlocked(boolean value) {
        flashUnlocked = value;
    }

    public void setBombUnlocked(boolean value) {
        bombUnlocked = value;
    }

    /** The item search of lesson 5: only the item pairs match, and a found pair ends the board. */
    public boolean isItemSearch() {
        return itemSearch;
    }

    public void setItemSearch(boolean value) {
        itemSearch = value;
    }

    /** A coin was just spent on the board; the practice board shows "-1 coin" for 2 s. */
    public boolean isCoinSpent() {
        return coinSpent;
    }

    public void setCoinSpent(boolean value) {
        coinSpent = value;
    }

    /** The board matched an item pair. */
    public boolean isItemFound() {
        return itemFound;
    }

    public void setItemFound(boolean value) {
        itemFound = value;
    }

    public void setFlashTutorialDone(boolean value) {
        flashTutorialDone = value;
    }

    /** The tutorial's prize was taken (TutorialScreen2's "prize_btn"); kept between runs. */
    public void setPrizeTaken(boolean value) {
        setFlag("prize_taken", value);
    }

    // --- board (GameBoard) and this run's flags ---

    // This run's flags: plain fields, reset by LoadingScreen (and partly by MainMenuScreen).
    private float timer;
    private int score;
    private int lives;
    private int maxLives;
    private boolean gameOver;
    private int combo;
    private boolean paused;
    private boolean continued;
    private boolean bombActive;
    private boolean canContinue;
    private boolean flashActive;
    private boolean iceActive;
    private boolean firstTap;
    private boolean levelComplete;
    private boolean levelFailed;
    private int startCountdown;
    private boolean bonusActive;
    private boolean rewardShown;
    private boolean videoShown;
    private boolean ratingShown;
    /**
     * Null until setAdShown is first called.
     */
    private Boolean adShown;

    // The board's input and rule flags. Nothing switches them; the board plays in drag mode
    // (GameBoard.handleDrag), the mode in which the lightning spends its charges.
    private boolean dragMode = true;
    private boolean swapMode;
    private boolean animating;
    private boolean inputBlocked;
    private boolean consumed;
    private boolean revealed;
    private boolean marked;
    private int count;
    private int items;
    private int bonus;
    /**
     * Row 1 of the element textures; nothing here changes it.
     */
    private int gameMode = 1;

    public void setTimer(float timer) {
        this.timer = timer;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setLives(int lives) {
        this.lives = lives;
    }

    public void setMaxLives(int maxLives) {
        this.maxLives = maxLives;
    }

    public void setGameOver(boolean gameOver) {
        this.gameOver = gameOver;
    }

    public void setCombo(int combo) {
        this.combo = combo;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setContinued(boolean continued) {
        this.continued = continued;
    }

    /** A bomb run is going on (the practice board shows the bomb view while it is). */
    public boolean isBombActive() {
        return bombActive;
    }

    public void setBombActive(boolean bombActive) {
        this.bombActive = bombActive;
    }

    public void setCanContinue(boolean canContinue) {
        this.canContinue = canContinue;
    }

    public void setFlashActive(boolean flashActive) {
        this.flashActive = flashActive;
    }

    public void setIceActive(boolean iceActive) {
        this.iceActive = iceActive;
    }

    public void setFirstTap(boolean firstTap) {
        this.firstTap = firstTap;
    }

    /** This run's level was completed (not the stored progress of isLevelCompleted(int)). */
    public void setLevelComplete(boolean levelComplete) {
        this.levelComplete = levelComplete;
    }

    public void setLevelFailed(boolean levelFailed) {
        this.levelFailed = levelFailed;
    }

    public void setStartCountdown(int startCountdown) {
        this.startCountdown = startCountdown;
    }

    /** While the bonus is on, each item pair the board collects adds to getBonus(). */
    public boolean isBonusActive() {
        return bonusActive;
    }

    public void setBonusActive(boolean bonusActive) {
        this.bonusActive = bonusActive;
    }

    public void setRewardShown(boolean rewardShown) {
        this.rewardShown = rewardShown;
    }

    public void setVideoShown(boolean videoShown) {
        this.videoShown = videoShown;
    }

    public void setRatingShown(boolean ratingShown) {
        this.ratingShown = ratingShown;
    }

    public void setAdShown(Boolean adShown) {
        this.adShown = adShown;
    }

    public boolean isDragMode() {
        return dragMode;
    }

    public boolean isSwapMode() {
        return swapMode;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setInputBlocked(boolean inputBlocked) {
        this.inputBlocked = inputBlocked;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    public void setRevealed(boolean revealed) {
        this.revealed = revealed;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** Items left to collect on the board this run. */
    public int getItems() {
        return items;
    }

    public void setItems(int items) {
        this.items = items;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    /** The element theme (row of the element textures, 1 to 5) the board is drawn with. */
    public int getGameMode() {
        return gameMode;
    }

    // Skills: the stored charges "skill_bombs", "skill_flashs" and "skill_ices". A bomb
    // detonation on the board costs one bomb, a lightning hit one flash.
    public int getBombCount() {
        // A player with no stored charges has 0 of each skill.
        return getStat("skill_bombs");
    }

    public void setBombCount(int count) {
        setStat("skill_bombs", count);
    }

    public void addBombCharges(int charges) {
        // Charges add to the stored count, and a negative amount takes them away.
        addStat("skill_bombs", charges);
    }

    public int getFlashCount() {
        return getStat("skill_flashs");
    }

    public void setFlashCount(int count) {
        setStat("skill_flashs", count);
    }

    public void addFlashCharges(int charges) {
        addStat("skill_flashs", charges);
    }

    public void addFreezeCharges(int charges) {
        addStat("skill_ices", charges);
    }
}
