package com.evlavia.reactiontime.screen;

import com.a.a.p;
import com.evlavia.reactiontime.EventTracker;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.helper.EnergyPanel;
import com.evlavia.reactiontime.helper.GiftPanel;
import com.evlavia.reactiontime.helper.RatingPanel;
import com.evlavia.reactiontime.helper.SettingsScreen;
import com.evlavia.reactiontime.scenes.gameplay.GameplayScreen;
import com.evlavia.reactiontime.login.LoginScreen;
import com.evlavia.reactiontime.stages.AnimationGroup;
import com.evlavia.reactiontime.stages.ParticleEffects;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.e.b.b_2;
import com.badlogic.gdx.e.b.i;
import com.badlogic.gdx.e.f;
import com.badlogic.gdx.g.a.g;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.graphics.n;
import com.badlogic.gdx.o;
import com.badlogic.gdx.utils.ar;
import com.badlogic.gdx.utils.c.c_2;

public class LoadingScreen implements o {

    private MainGame gameState;
    private b_2 map;
    private g bottomStage;
    private g topStage;
    private j game;
    private n[] textures = new n[20];
    private m spriteBatch;
    private ButtonActor buttonGroup;
    private c_2 worldCamera;
    private ParticleEffects uiStage;
    private com.badlogic.gdx.utils.c.b_2 topViewport;
    private AnimationGroup animationStage;
    private com.badlogic.gdx.utils.c.a_2 bottomViewport;

    public LoadingScreen(MainGame mainGame, j screen){
        gameState = mainGame;
        game = screen;
    }

    @Override
    public void b() {

        // The start time is recorded only the first time this screen is shown, so a second visit
        // keeps the original value.
        if(!gameState.isStartTimeSet()) {
            gameState.setStartTimeSet(true);
            long delayBetweenCalls = ar.b();
            gameState.setStartTime(delayBetweenCalls);
        }


        /** CAMERA AND STAGE SETUP **/
        worldCamera = new c_2(1080.0F, 1920.0F);
        topViewport = new com.badlogic.gdx.utils.c.b_2(1080.0F, 1920.0F);
        bottomViewport = new com.badlogic.gdx.utils.c.a_2(1080.0F, 1920.0F);
        map = new i()
                .b("maps/1_0_loading/map.tmx");

        topStage = new g(worldCamera);
        bottomStage = new g(bottomViewport);
        animationStage = new AnimationGroup(worldCamera);

        BackgroundActor back = new BackgroundActor(map.a().a("top_back"));
        topStage.b(back);

        BackgroundActor backBtm = new BackgroundActor(map.a().a("bottom_back"));
        bottomStage.b(backBtm);

        /** BUTTON LAYER **/
        buttonGroup = new ButtonActor(map.a().a("btn"));
        topStage.b(buttonGroup);

        /** ANIMATION LAYER **/
        for(f element : map.a().a("anim").g()){
            // Each d_2 object in the "anim" layer names a folder under cartoon/ holding an atlas
            // and json of that same name, and it is loaded right away.
            if(element instanceof com.badlogic.gdx.e.a.d_2){
                com.badlogic.gdx.e.a.d_2 rectMapObject = (com.badlogic.gdx.e.a.d_2)element;

                com.badlogic.gdx.graphics.g2d.n atlas = new com.badlogic.gdx.graphics.g2d.n(Gdx.files.b("cartoon/"+rectMapObject.a()+
                        "/"+rectMapObject.a()+".atlas"));
                com.a.a.o skeletonData = new p(atlas).a(Gdx.files.b("cartoon/"+rectMapObject.a()+
                        "/"+rectMapObject.a()+".json"));
                SkeletonActor skeletonActor = new SkeletonActor(rectMapObject, skeletonData);
                // Track 0 plays "active" once without looping.
                skeletonActor.animationState.a(0, "active", false);

                animationStage.b(skeletonActor);
            }
        }

        EventTracker.init();


        /** SOUND **/
        if(gameState.getBoolean("music")){
            gameState.playMusic();
        }else{
            gameState.stopMusic();

        }

        if(gameState.getBoolean("sound")){
            gameState.enableSound();
        }else{
            gameState.disableSound();
        }

        /**ASSET MANAGEMENT **/
        spriteBatch = new m();

        // Only the slots set here hold textures; the rest of the 20-entry array stays null, and
        // consumers must read only these indices.
        textures[7] = new n("maps/8_3_game_play/dispose.png");
        textures[8] = new n("maps/8_3_game_play/8.png");
        textures[9] = new n("maps/8_3_game_play/flash_anim.png");
        textures[10] = new n("maps/8_3_game_play/elements/skill_boom.png");


        textures[14] = new n("maps/8_3_game_play/elements/disabled_1.png");
        textures[15] = new n("maps/8_3_game_play/elements/disabled_2.png");
        textures[16] = new n("maps/8_3_game_play/elements/disabled_3.png");
        textures[17] = new n("maps/8_3_game_play/game_elements/game_element_1_field.png");



        gameState.setTextures(textures);

        // Sized 6x6 but filled only for rows 1 to 5 and columns 0 to 4, so row 0 and column 5 stay
        // null.
        n[][] elements = new n[6][6];

        for(int e = 1; e<=5; e++) {
            for (int i = 0; i <= 4; i++) {
                elements[e][i] = new n("maps/8_3_game_play/elements/"+e+"_"+i+".png");
            }
        }


        gameState.setElementTextures(elements);

        // Filled for rows 1 to 3 and columns 1 to 4, plus [4][1]; every other slot stays null.
        n[][] special = new n[5][5];

        for(int e = 1; e<=3; e++) {
            for (int i = 1; i <= 4; i++) {
                special[e][i] = new n("maps/8_3_game_play/special/special_" + e + "_" + i + ".png");
            }
        }

        special[4][1] = new n("maps/8_3_game_play/elements/black_hole.png");

        gameState.setSpecialTextures(special);

        n gameElement = new n("maps/8_3_game_play/game_elements/game_element.png");
        gameState.setGameElementTexture(gameElement);
        gameState.setSecondaryElementTexture(gameElement);

        // Both flags are read before updateRunState so they reflect the state before this run is
        // recorded.
        boolean isFirstRun = gameState.isFirstRun();
        boolean isSkillsShowed = gameState.isSkillsShowed();

        gameState.updateRunState();

        initNewPlayer();

        // A returning player gets the skills screen only if it was already shown; a first run gets
        // the tutorial instead.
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

        n back2 = new n("maps/0_preload/back.jpg");
        n rock = new n("maps/0_preload/rock.png");
        n r1 = new n("maps/0_preload/rock_1.png");
        n r2 = new n("maps/0_preload/rock_2.png");
        n r3 = new n("maps/0_preload/rock_3.png");
        n r4 = new n("maps/0_preload/rock_4.png");
        n r5 = new n("maps/0_preload/rock_5.png");
        n r6 = new n("maps/0_preload/rock_6.png");
        n r7 = new n("maps/0_preload/rock_7.png");
        n s1 = new n("maps/0_preload/star_1.png");
        n s2 = new n("maps/0_preload/star_2.png");
        n s3 = new n("maps/0_preload/star_3.png");

        n[] effects = {back2,rock,r1,r2,r3,r4,r5,r6,r7,s1,s2,s3};

        gameState.setEffects(effects);

        // The map loader must be registered before any .tmx is queued, so those files load with
        // it.
        gameState.assetManager.a(b_2.class, new i(new com.badlogic.gdx.a.a.a.a_2()));
        gameState.assetManager.c("maps/3_tutoring/test23.tmx", b_2.class);
        gameState.assetManager.c("maps/3_tutoring/test28.tmx", b_2.class);

        gameState.assetManager.c("maps/8_3_game_play/map.tmx", b_2.class);
        gameState.assetManager.c("maps/8_4_game_pause/map.tmx", b_2.class);
        gameState.assetManager.c("maps/8_1_level_select/map.tmx", b_2.class);

        /** SCREEN ELEMENT PRELOAD **/

        gameState.assetManager.c("cartoon/station_solar/station_solar.atlas", com.badlogic.gdx.graphics.g2d.n.class);
        gameState.assetManager.c("cartoon/system_done/system_done.atlas", com.badlogic.gdx.graphics.g2d.n.class);
        gameState.assetManager.c("cartoon/1_reaction_coin/1_reaction_coin.atlas", com.badlogic.gdx.graphics.g2d.n.class);
        gameState.assetManager.c("cartoon/1_energy/1_energy.atlas", com.badlogic.gdx.graphics.g2d.n.class);
        gameState.assetManager.c("cartoon/minus_1_reaction_coin/minus_1_reaction_coin.atlas", com.badlogic.gdx.graphics.g2d.n.class);
        gameState.assetManager.c("cartoon/2_reaction_coin/2_reaction_coin.atlas", com.badlogic.gdx.graphics.g2d.n.class);
        gameState.assetManager.c("cartoon/4_reaction_coin/4_reaction_coin.atlas", com.badlogic.gdx.graphics.g2d.n.class);

        gameState.assetManager.c("cartoon/100_continue/100_continue.atlas", com.badlogic.gdx.graphics.g2d.n.class);
        gameState.assetManager.c("cartoon/20_reaction_coin/20_reaction_coin.atlas", com.badlogic.gdx.graphics.g2d.n.class);

        gameState.assetManager.c("cartoon/bomb_add_field/bomb_add_field.atlas", com.badlogic.gdx.graphics.g2d.n.class);
        gameState.assetManager.c("cartoon/flash_add_field/flash_add_field.atlas", com.badlogic.gdx.graphics.g2d.n.class);
        gameState.assetManager.c("cartoon/ice_add_field/ice_add_field.atlas", com.badlogic.gdx.graphics.g2d.n.class);

        // The font loader is likewise registered before the .fnt files are queued.
        gameState.assetManager.a(com.badlogic.gdx.graphics.g2d.c_2.class, new com.badlogic.gdx.a.a.c_2(new com.badlogic.gdx.a.a.a.a_2()));

        gameState.assetManager.c("fonts/fredoka/Fredoka_One_24.fnt", com.badlogic.gdx.graphics.g2d.c_2.class);
        gameState.assetManager.c("fonts/fredoka/Fredoka_One_36.fnt", com.badlogic.gdx.graphics.g2d.c_2.class);
        gameState.assetManager.c("fonts/fredoka/Fredoka_One_48.fnt", com.badlogic.gdx.graphics.g2d.c_2.class);
        gameState.assetManager.c("fonts/fredoka/Fredoka_One_72.fnt", com.badlogic.gdx.graphics.g2d.c_2.class);
        gameState.assetManager.c("fonts/fredoka/Fredoka_One_gold_48.fnt", com.badlogic.gdx.graphics.g2d.c_2.class);
        gameState.assetManager.c("fonts/fredoka/Fredoka_One_green_64.fnt", com.badlogic.gdx.graphics.g2d.c_2.class);
        gameState.assetManager.c("fonts/fredoka/Fredoka_One_yellow_64.fnt", com.badlogic.gdx.graphics.g2d.c_2.class);
        gameState.assetManager.c("fonts/fredoka/Fredoka_One_pink_64.fnt", com.badlogic.gdx.graphics.g2d.c_2.class);
        gameState.assetManager.c("fonts/fredoka/Fredoka_One_white_64.fnt", com.badlogic.gdx.graphics.g2d.c_2.class);

        // Built after setEffects so it receives the preload textures set above.
        uiStage = new ParticleEffects(topViewport, gameState.getEffects());

	    // The planet model path depends on the current planet name, so it is whatever is stored at
	    // the time this screen is shown.
	    gameState.assetManager.c("models/planet/"+gameState.getPlanetName()+".g3db", com.badlogic.gdx.graphics.a.e_2.class);
        gameState.assetManager.c("models/ships/1/ship_1.g3db", com.badlogic.gdx.graphics.a.e_2.class);
        gameState.assetManager.c("maps/helper/energy.tmx", b_2.class);
        gameState.assetManager.c("maps/helper/back_btn.tmx", b_2.class);
        gameState.assetManager.c("maps/helper/gift_video.tmx", b_2.class);
        gameState.assetManager.c("maps/helper/rating.tmx", b_2.class);
        /** END OF ASSET MANAGEMENT **/

    }

    private void initNewPlayer() {

        // New players start with 5 energy and 2 of each skill; clearing the flag keeps this from
        // running twice.
        if(gameState.isNewPlayer()){
            gameState.setEnergy(5);
            gameState.setNewPlayer(false);

            gameState.putInteger("skill_bombs", 2);
            gameState.putInteger("skill_flashs", 2);
            gameState.putInteger("skill_ices", 2);
        }

    }


    @Override
    public void a(float delta) {
        Gdx.gl.glClearColor(1,1,1, 1);
        Gdx.gl.glClear(com.badlogic.gdx.graphics.GL20.GL_COLOR_BUFFER_BIT);


        // Progress 0..1 is scaled to 0..10, so each step is 10%. Only even values move the bar:
        // for example 0.6 gives 6 and frame 3.
        int percent = (int) ((gameState.assetManager.c()*10f) );

        // the loading bar advances one frame for every 20% of progress
        if(percent % 2 == 0){
            int setPercent = percent / 2;
            ToggleElement actor = (ToggleElement) buttonGroup.G().a(0);
            // Moves the region's y by whole frame heights, so frame k shows the k-th strip of a
            // vertically stacked texture.
            actor.drawable.j().a(0, (int)actor.r() * setPercent, (int)actor.q(), (int)actor.r());
        }

        // When loading finishes, the shared panels are built, the next screen is chosen by login
        // state, and this screen's resources are released.
        if(gameState.assetManager.a()){

            gameState.energyPanel = new EnergyPanel(gameState);
            gameState.settingsScreen = new SettingsScreen(gameState, game);
            gameState.giftPanel = new GiftPanel(gameState, game);
            gameState.ratingPanel = new RatingPanel(gameState, game);


            if(gameState.isLoggedIn()){
                gameState.a((o) new GameplayScreen(gameState, game, null));
            }else{
                gameState.a((o) new LoginScreen(gameState, game, null));
            }

            // Stages are disposed after the screen switch is requested, but the draw calls below
            // still run in this same frame.
            disposeStages();
        }

        game.a();
        uiStage.a(delta);
        animationStage.a(delta);
        topStage.a(delta);

        // Each viewport is applied and its projection set before the batch is begun, so every
        // layer draws in its own coordinate space.
        topViewport.a();
        spriteBatch.a(topViewport.b().f);
        spriteBatch.a();

        uiStage.a();

        spriteBatch.b();

        bottomViewport.a();
        spriteBatch.a(bottomViewport.b().f);
        spriteBatch.a();

        bottomStage.a();

        spriteBatch.b();

        worldCamera.a();
        spriteBatch.a(worldCamera.b().f);
        spriteBatch.a();

        topStage.a();

        // Drawn while the batch from the previous begin is still open, using the world camera's
        // matrix.
        animationStage.drawWithProjection(worldCamera.b().f);

        spriteBatch.b();

    }

    @Override
    public void a(int width, int height) {
        topViewport.a(width,height, true);
        worldCamera.a(width,height, true);
        bottomViewport.a(width,height, true);
        int cameraWidth = worldCamera.g();
        int cameraHeight = worldCamera.h();
        int guiWidth = topViewport.g();
        int guiHeight = topViewport.h();

        // Only when the world viewport is smaller than the GUI one in both axes with the same
        // aspect ratio, the animation camera is moved 240 units below the world camera's position.
        if(cameraWidth < guiWidth && cameraHeight < guiHeight){
            if((float)cameraWidth/(float)cameraHeight == (float)guiWidth/(float)guiHeight){
                animationStage.l().b(worldCamera.e(), worldCamera.f()-240);
            }
        }
    }

    /**
     * The bottom stage is not disposed here.
     */
    public void disposeStages(){
        spriteBatch.d();
        topStage.d();
        animationStage.d();
        uiStage.d();
        map.d();
    }

    @Override
    public void c() {

    }

    @Override
    public void d() {

    }

    @Override
    public void e() {

    }
}
