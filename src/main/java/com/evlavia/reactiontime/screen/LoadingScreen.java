/*
 * Shows an animated loading scene while it queues the game's assets, then hands off to the next
 * screen. show() builds three viewports and their stages from a Tiled map and loads Spine
 * skeletons. It also creates textures that it hands to the shared MainGame, resets per-game state
 * and queues maps, atlases, fonts and models on the game's asset manager. render() advances that
 * manager each frame and moves a frame strip on the first button actor to show progress. When
 * loading finishes, it builds the helper panels, switches to gameplay or login depending on login
 * state, and disposes its own stage resources.
 */
package com.evlavia.reactiontime.screen;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.evlavia.reactiontime.EventTracker;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.helper.EnergyPanel;
import com.evlavia.reactiontime.helper.GiftPanel;
import com.evlavia.reactiontime.helper.RatingPanel;
import com.evlavia.reactiontime.helper.SettingsScreen;
import com.evlavia.reactiontime.tutorial.GameplayScreen;
import com.evlavia.reactiontime.login.LoginScreen;
import com.evlavia.reactiontime.actors2.AnimationGroup;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;

public class LoadingScreen implements Screen {

    private MainGame gameState;
    private TiledMap map;
    private Stage bottomStage;
    private Stage topStage;
    private OrthographicCamera camera;
    /**
     * Only indices 7 to 10 and 14 to 17 are filled in show(); the remaining slots stay null when
     * the array is passed to gameState.
     */
    private Texture[] textures = new Texture[20];
    private SpriteBatch spriteBatch;
    private ButtonActor buttonGroup;
    private FitViewport worldViewport;
    private ParticleEffects particles;
    private FillViewport fillViewport;
    private AnimationGroup animationStage;
    private ExtendViewport bottomViewport;
    /**
     * Holds the atlases built for the "anim" layer so that disposeStages can release them; atlases
     * queued on gameState.assets are not kept here.
     */
    private Array<TextureAtlas> atlases = new Array<TextureAtlas>();

    public LoadingScreen(MainGame mainGame, OrthographicCamera camera){
        gameState = mainGame;
        this.camera = camera;
    }

    @Override
    public void show() {

        // The start time is recorded only the first time any LoadingScreen is shown, because the
        // flag lives on the shared MainGame.
        if(!gameState.isStartTimeSet()) {
            gameState.setStartTimeSet(true);
            gameState.setStartTime(TimeUtils.millis());
        }


        /** CAMERA AND STAGE SETUP **/
        worldViewport = new FitViewport(1080.0F, 1920.0F);
        // All three viewports use the same 1080 by 1920 portrait world size but scale differently:
        // fit, fill, and extend.
        fillViewport = new FillViewport(1080.0F, 1920.0F);
        bottomViewport = new ExtendViewport(1080.0F, 1920.0F);
        // Loaded synchronously, unlike the queued maps below, because its layers are read at once
        // to build the stages; disposeStages releases it.
        map = new TmxMapLoader()
                .load("maps/1_0_loading/map.tmx");

        topStage = new Stage(worldViewport);
        bottomStage = new Stage(bottomViewport);
        animationStage = new AnimationGroup(worldViewport);

        BackgroundActor back = new BackgroundActor(map.getLayers().get("top_back"));
        topStage.addActor(back);

        BackgroundActor backBtm = new BackgroundActor(map.getLayers().get("bottom_back"));
        bottomStage.addActor(backBtm);

        /** BUTTON LAYER **/
        buttonGroup = new ButtonActor(map.getLayers().get("btn"));
        topStage.addActor(buttonGroup);

        /** ANIMATION LAYER **/
        for(MapObject element : map.getLayers().get("anim").getObjects()){
            // Each RectangleMapObject in the "anim" layer names a folder under cartoon/ holding an atlas
            // and json of that same name, and it is loaded right away.
            if(element instanceof RectangleMapObject){
                RectangleMapObject rectMapObject = (RectangleMapObject)element;

                // For an object named "x", this reads cartoon/x/x.atlas and then cartoon/x/x.json;
                // the JSON is resolved against that same atlas.
                TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("cartoon/"+rectMapObject.getName()+
                        "/"+rectMapObject.getName()+".atlas"));
                atlases.add(atlas);
                SkeletonData skeletonData = new SkeletonJson(atlas).readSkeletonData(Gdx.files.internal("cartoon/"+rectMapObject.getName()+
                        "/"+rectMapObject.getName()+".json"));
                SkeletonActor skeletonActor = new SkeletonActor(rectMapObject, skeletonData);
                // Track 0 plays "active" once without looping.
                skeletonActor.animationState.setAnimation(0, "active", false);

                animationStage.addActor(skeletonActor);
            }
        }

        EventTracker.init();


        /** SOUND **/
        if(gameState.getSetting("music")){
            gameState.playMusic();
        }else{
            gameState.stopMusic();

        }

        if(gameState.getSetting("sound")){
            gameState.enableSound();
        }else{
            gameState.disableSound();
        }

        /**ASSET MANAGEMENT **/
        spriteBatch = new SpriteBatch();

        textures[7] = new Texture("maps/8_3_game_play/dispose.png");
        textures[8] = new Texture("maps/8_3_game_play/8.png");
        textures[9] = new Texture("maps/8_3_game_play/flash_anim.png");
        textures[10] = new Texture("maps/8_3_game_play/elements/skill_boom.png");


        textures[14] = new Texture("maps/8_3_game_play/elements/disabled_1.png");
        textures[15] = new Texture("maps/8_3_game_play/elements/disabled_2.png");
        textures[16] = new Texture("maps/8_3_game_play/elements/disabled_3.png");
        textures[17] = new Texture("maps/8_3_game_play/game_elements/game_element_1_field.png");



        gameState.setTextures(textures);

        // Sized 6 by 6 but filled only at rows 1 to 5 and columns 0 to 4, so files 1_0.png through
        // 5_4.png give 25 textures; row 0 and column 5 stay null.
        Texture[][] elements = new Texture[6][6];

        for(int e = 1; e<=5; e++) {
            for (int i = 0; i <= 4; i++) {
                elements[e][i] = new Texture("maps/8_3_game_play/elements/"+e+"_"+i+".png");
            }
        }


        gameState.setElementTextures(elements);

        // Rows 1 to 3 and columns 1 to 4 give 12 textures, and [4][1] adds the black hole; every
        // other slot stays null.
        Texture[][] special = new Texture[5][5];

        for(int e = 1; e<=3; e++) {
            for (int i = 1; i <= 4; i++) {
                special[e][i] = new Texture("maps/8_3_game_play/special/special_" + e + "_" + i + ".png");
            }
        }

        special[4][1] = new Texture("maps/8_3_game_play/elements/black_hole.png");

        gameState.setSpecialTextures(special);

        Texture gameElement = new Texture("maps/8_3_game_play/game_elements/game_element.png");
        // The same Texture instance is stored as both the primary and the secondary element
        // texture.
        gameState.setGameElementTexture(gameElement);
        gameState.setSecondaryElementTexture(gameElement);

        // Both flags are captured before updateRunState(), so the branch below sees their values
        // from before this run's update.
        boolean isFirstRun = gameState.isFirstRun();
        boolean isSkillsShowed = gameState.isSkillsShowed();

        gameState.updateRunState();

        initNewPlayer();

        // On a first run only the tutorial flag is set; otherwise showSkills ends up equal to the
        // isSkillsShowed value captured above.
        if(!isFirstRun){
            gameState.setShowSkills(false);

            if(!isSkillsShowed){
                gameState.setShowSkills(false);
            }else{
                gameState.setShowSkills(true);
            }
        }else{
            gameState.setShowTutorial(true);
        }

        /** INITIAL DATA **/
        gameState.setTimer(0.0F);
        gameState.setScore(0);
        gameState.setLives(3);
        gameState.setMaxLives(3);
        gameState.setGameOver(false);
        gameState.setCombo(0);
        gameState.setPaused(false);
        gameState.setContinued(false);
        gameState.setBombActive(false);
        gameState.setCanContinue(true);
        gameState.setFlashActive(false);
        gameState.setIceActive(false);
        gameState.setFirstTap(true);
        gameState.setLevelComplete(false);
        gameState.setLevelFailed(false);
        gameState.setStartCountdown(3);
        gameState.setBonusActive(false);
        gameState.setRewardShown(false);
        gameState.setVideoShown(false);
        gameState.setRatingShown(false);
        gameState.setAdShown(Boolean.valueOf(false));

        Texture back2 = new Texture("maps/0_preload/back.jpg");
        Texture rock = new Texture("maps/0_preload/rock.png");
        Texture r1 = new Texture("maps/0_preload/rock_1.png");
        Texture r2 = new Texture("maps/0_preload/rock_2.png");
        Texture r3 = new Texture("maps/0_preload/rock_3.png");
        Texture r4 = new Texture("maps/0_preload/rock_4.png");
        Texture r5 = new Texture("maps/0_preload/rock_5.png");
        Texture r6 = new Texture("maps/0_preload/rock_6.png");
        Texture r7 = new Texture("maps/0_preload/rock_7.png");
        Texture s1 = new Texture("maps/0_preload/star_1.png");
        Texture s2 = new Texture("maps/0_preload/star_2.png");
        Texture s3 = new Texture("maps/0_preload/star_3.png");

        // setEffects must run before the ParticleEffects constructor below, which reads this array
        // back through getEffects().
        Texture[] effects = {back2,rock,r1,r2,r3,r4,r5,r6,r7,s1,s2,s3};

        gameState.setEffects(effects);

        // The custom loader has to be registered before the first TiledMap load call; load() only
        // queues the file, and the work happens in render() through assets.update().
        gameState.assets.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
        gameState.assets.load("maps/3_tutoring/test23.tmx", TiledMap.class);
        gameState.assets.load("maps/3_tutoring/test28.tmx", TiledMap.class);

        gameState.assets.load("maps/8_3_game_play/map.tmx", TiledMap.class);
        gameState.assets.load("maps/8_4_game_pause/map.tmx", TiledMap.class);
        gameState.assets.load("maps/8_1_level_select/map.tmx", TiledMap.class);

        /** SCREEN ELEMENT PRELOAD **/

        gameState.assets.load("cartoon/station_solar/station_solar.atlas", TextureAtlas.class);
        gameState.assets.load("cartoon/system_done/system_done.atlas", TextureAtlas.class);
        gameState.assets.load("cartoon/1_reaction_coin/1_reaction_coin.atlas", TextureAtlas.class);
        gameState.assets.load("cartoon/1_energy/1_energy.atlas", TextureAtlas.class);
        gameState.assets.load("cartoon/minus_1_reaction_coin/minus_1_reaction_coin.atlas", TextureAtlas.class);
        gameState.assets.load("cartoon/2_reaction_coin/2_reaction_coin.atlas", TextureAtlas.class);
        gameState.assets.load("cartoon/4_reaction_coin/4_reaction_coin.atlas", TextureAtlas.class);

        gameState.assets.load("cartoon/100_continue/100_continue.atlas", TextureAtlas.class);
        gameState.assets.load("cartoon/20_reaction_coin/20_reaction_coin.atlas", TextureAtlas.class);

        gameState.assets.load("cartoon/bomb_add_field/bomb_add_field.atlas", TextureAtlas.class);
        gameState.assets.load("cartoon/flash_add_field/flash_add_field.atlas", TextureAtlas.class);
        gameState.assets.load("cartoon/ice_add_field/ice_add_field.atlas", TextureAtlas.class);

        gameState.assets.setLoader(BitmapFont.class, new BitmapFontLoader(new InternalFileHandleResolver()));

        gameState.assets.load("fonts/fredoka/Fredoka_One_24.fnt", BitmapFont.class);
        gameState.assets.load("fonts/fredoka/Fredoka_One_36.fnt", BitmapFont.class);
        gameState.assets.load("fonts/fredoka/Fredoka_One_48.fnt", BitmapFont.class);
        gameState.assets.load("fonts/fredoka/Fredoka_One_72.fnt", BitmapFont.class);
        gameState.assets.load("fonts/fredoka/Fredoka_One_gold_48.fnt", BitmapFont.class);
        gameState.assets.load("fonts/fredoka/Fredoka_One_green_64.fnt", BitmapFont.class);
        gameState.assets.load("fonts/fredoka/Fredoka_One_yellow_64.fnt", BitmapFont.class);
        gameState.assets.load("fonts/fredoka/Fredoka_One_pink_64.fnt", BitmapFont.class);
        gameState.assets.load("fonts/fredoka/Fredoka_One_white_64.fnt", BitmapFont.class);

        particles = new ParticleEffects(fillViewport, gameState.getEffects());

	    // The planet model path depends on the current planet name, so a different planet queues a
	    // different file.
	    gameState.assets.load("models/planet/"+gameState.getPlanetName()+".g3db", Model.class);
        gameState.assets.load("models/ships/1/ship_1.g3db", Model.class);
        gameState.assets.load("maps/helper/energy.tmx", TiledMap.class);
        gameState.assets.load("maps/helper/back_btn.tmx", TiledMap.class);
        gameState.assets.load("maps/helper/gift_video.tmx", TiledMap.class);
        gameState.assets.load("maps/helper/rating.tmx", TiledMap.class);
        /** END OF ASSET MANAGEMENT **/

    }

    /**
     * The new-player flag is cleared here, so the starting grant of 5 energy and 2 of each skill
     * happens only once.
     */
    private void initNewPlayer() {

        if(gameState.isNewPlayer()){
            gameState.setEnergy(5);
            gameState.setNewPlayer(false);

            gameState.setStat("skill_bombs", 2);
            gameState.setStat("skill_flashs", 2);
            gameState.setStat("skill_ices", 2);
        }

    }


    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1,1,1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);


        // Progress from 0 to 1 becomes an integer from 0 to 10; for example, 0.47 becomes 4, which
        // selects frame 2 below. Odd values leave the previous frame in place, so the bar moves
        // through frames 0 to 5.
        int percent = (int) ((gameState.assets.getProgress()*10f) );

        // the loading bar advances one frame for every 20% of progress
        if(percent % 2 == 0){
            int frame = percent / 2;
            // The first child of the button layer must be a ToggleElement. Its texture is a
            // vertical strip, and the region is moved down by one actor height per frame.
            ToggleElement actor = (ToggleElement) buttonGroup.getChildren().get(0);
            actor.element.getTextureRegion().setRegion(0, (int)actor.getHeight() * frame, (int)actor.getWidth(), (int)actor.getHeight());
        }

        // update() loads part of the queue and returns true only when everything queued is loaded;
        // the panels are built only after that point.
        if(gameState.assets.update()){

            gameState.energyPanel = new EnergyPanel(gameState);
            gameState.settingsScreen = new SettingsScreen(gameState, camera);
            gameState.giftPanel = new GiftPanel(gameState, camera);
            gameState.ratingPanel = new RatingPanel(gameState, camera);


            // A logged-in player goes straight to GameplayScreen, and anyone else goes to
            // LoginScreen.
            if(gameState.isLoggedIn()){
                gameState.setScreen(new GameplayScreen(gameState, camera));
            }else{
                gameState.setScreen(new LoginScreen(gameState, camera, null));
            }

            // Stages are disposed after the screen switch is requested, so this frame draws no
            // more.
            disposeStages();
            return;
        }

        camera.update();
        particles.act(delta);
        animationStage.act(delta);
        topStage.act(delta);

        // The draw order sets the layers: fill-viewport particles at the back, then the bottom
        // stage, then the top stage, with skeleton animations drawn last. Each viewport is applied
        // just before its own drawing.
        fillViewport.apply();
        spriteBatch.setProjectionMatrix(fillViewport.getCamera().combined);
        spriteBatch.begin();

        particles.draw();

        spriteBatch.end();

        bottomViewport.apply();
        spriteBatch.setProjectionMatrix(bottomViewport.getCamera().combined);
        spriteBatch.begin();

        bottomStage.draw();

        spriteBatch.end();

        worldViewport.apply();
        spriteBatch.setProjectionMatrix(worldViewport.getCamera().combined);
        spriteBatch.begin();

        topStage.draw();

        animationStage.renderWith(worldViewport.getCamera().combined);

        spriteBatch.end();

    }

    @Override
    public void resize(int width, int height) {
        // The true argument centres each camera on its world, so a resize keeps the 1080 by 1920
        // scene centred.
        fillViewport.update(width,height, true);
        worldViewport.update(width,height, true);
        bottomViewport.update(width,height, true);
        int cameraWidth = worldViewport.getScreenWidth();
        int cameraHeight = worldViewport.getScreenHeight();
        int guiWidth = fillViewport.getScreenWidth();
        int guiHeight = fillViewport.getScreenHeight();

        // The animation viewport is moved 240 pixels down from the world viewport only when the
        // world viewport is smaller than the fill viewport in both dimensions and the two aspect
        // ratios compare exactly equal as floats.
        if(cameraWidth < guiWidth && cameraHeight < guiHeight){
            if((float)cameraWidth/(float)cameraHeight == (float)guiWidth/(float)guiHeight){
                animationStage.getViewport().setScreenPosition(worldViewport.getScreenX(), worldViewport.getScreenY()-240);
            }
        }
    }

    /**
     * Releases only what show() created for this screen. The textures, arrays and queued assets
     * handed to gameState are not released here; this runs once loading is complete.
     */
    public void disposeStages(){
        spriteBatch.dispose();
        topStage.dispose();
        bottomStage.dispose();
        animationStage.dispose();
        particles.dispose();
        map.dispose();
        for (TextureAtlas atlas : atlases) {
            atlas.dispose();
        }
    }

    /**
     * pause, resume, hide and dispose do nothing, so resources are released only through
     * disposeStages.
     */
    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

    }
}
