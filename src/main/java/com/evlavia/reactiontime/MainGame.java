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
        prefs = Gdx.app.getPreferences("reactiontime");
        camera = new OrthographicCamera();
        assets = new AssetManager();
        batch = new SpriteBatch();
        platform = new MobileServices();
        music = Gdx.audio.newMusic(Gdx.files.internal("sounds/music.wav"));
        music.setLooping(true);
        click = Gdx.audio.newSound(Gdx.files.internal("sounds/click.wav"));
        setScreen(new LoadingScreen(this, camera));
    }

    /** A map that the caller has loaded on {@link #assets}. */
    public TiledMap getMap(String path) {
        return assets.get(path, TiledMap.class);
    }

    /**
     * The loaded fonts, indexed by the "size" property of the map labels: the plain fonts at their
     * size, gold 48 at 49 and the 64 fonts at 64 (green), 65 (yellow), 66 (pink) and 67 (white).
     */
    public BitmapFont[] getFonts() {
        if (fonts == null) {
            String dir = "fonts/fredoka/Fredoka_One_";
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
        return new TextureRegion(gameElementTexture);
    }

    /** The platform's safe-area insets; a desktop window has none. */
    public Vector2 getSafeInsets() {
        return new Vector2();
    }

    /** The hook every screen calls after one of its buttons was hit. */
    public void playClickSound() {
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

    /** Set as the input's gesture listener by screens that take gestures themselves. */
    public void setGestureListener(GestureDetector.GestureListener listener) {
        Gdx.input.setInputProcessor(new GestureDetector(listener));
    }

    // --- stored values ---

    public int getStat(String key) {
        return prefs.getInteger(key, 0);
    }

    public void setStat(String key, int value) {
        prefs.putInteger(key, value).flush();
    }

    public void addStat(String key, int value) {
        setStat(key, getStat(key) + value);
    }

    /** A toggle kept under its button's name; music, sound and vibration start on. */
    public boolean getSetting(String key) {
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

    // --- progress: levels and planets (solar map, station, level select) ---

    // --- energy and gifts (helper panels, profile) ---

    // --- purchases (shops, settings) ---

    // --- station, ads and online ---

    // --- tutorial ---

    // --- board (GameBoard) and this run's flags ---
}
