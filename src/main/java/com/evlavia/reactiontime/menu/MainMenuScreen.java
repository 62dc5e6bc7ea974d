/*
 * Runs the main menu from a Tiled map: the constructors load the map, and show() builds three
 * stages, the planet and segment animations, the Spine skeletons, the status panels and gesture
 * input from its named layers. render() advances everything and then draws it in layers across two
 * viewports. The gesture callbacks share one field, selectedActor, which holds the pressed
 * element; handleSelection() acts on that element's name by toggling dialogs, exiting or switching
 * screens. hide() disposes everything show() created, so render() and the gesture callbacks may
 * only run between a show() and the next hide().
 */
package com.evlavia.reactiontime.menu;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SegmentElement;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.helper.EnergyPanel;
import com.evlavia.reactiontime.helper.RatingPanel;
import com.evlavia.reactiontime.shop.EnergyShopScreen;
import com.evlavia.reactiontime.screen.rating.RatingScreen;
import com.evlavia.reactiontime.h.profile.ProfileScreen;
import com.evlavia.reactiontime.settings.SettingsScreen;
import com.evlavia.reactiontime.shop2.CoinShopScreen;
import com.evlavia.reactiontime.shop3.ShopScreen;
import com.evlavia.reactiontime.screen.skill.SkillScreen;
import com.evlavia.reactiontime.solarmap.SolarMapScreen;
import com.evlavia.reactiontime.actors2.AnimationGroup;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class MainMenuScreen implements GestureDetector.GestureListener, Screen{
    /**
     * Shared game object; it holds the asset manager, the state flags, the platform hooks and the
     * active screen.
     */
    private MainGame game;
    private OrthographicCamera camera;
    PolygonSpriteBatch renderer;
    private OrthogonalTiledMapRenderer mapRenderer;
    private SpriteBatch batch;
    /**
     * titleGroup and actionGroup use the world viewport and modalGroup uses the UI viewport.
     * render() draws modalGroup before actionGroup, so the share and quit dialogs sit above the
     * modal backdrop.
     */
    private Stage titleGroup, modalGroup, actionGroup;
    private ButtonActor mainButton;
    private ButtonActor otherButton;
    private LabelGroup textLabel;
    private BackgroundActor modalBackground, shareButton, quitButton;
    /**
     * Element under the current press. touchDown, pan and panStop set it, and handleSelection
     * clears it once it has acted on it.
     */
    private ToggleElement selectedActor = null;
    private AnimationGroup cartoonGroup;
    private ParticleEffects planetAnimator;
    private FillViewport uiViewport;
    private FitViewport worldViewport;
    /**
     * Zero-based planet position, taken as game.getCurrentPlanet() minus one. For example, current
     * planet 3 gives index 2, which highlights Earth and labels it "EARTH".
     */
    private int planetIndex;
    private EnergyPanel energyPanel;
    private RatingPanel ratingPanel;
    /**
     * Holds each atlas loaded for the Spine skeletons so hide() can dispose them, then clears them
     * so the next show() starts empty.
     */
    private final Array<TextureAtlas> atlases = new Array<TextureAtlas>();

    /**
     * Virtual world size shared by both viewports; 1080 by 1920 is a portrait layout.
     */
    private float worldWidth = 1080;
    private float worldHeight = 1920;

    /**
     * While false, render() hides the "dev_button" skeleton and handleSelection ignores the
     * "refresh" action.
     */
    private boolean refreshEnabled = false;

    /**
     * finishLoading() blocks until the queued map is loaded, so game.getMap() in show() finds it
     * ready.
     */
    public MainMenuScreen(MainGame g, OrthographicCamera camera) {
        game = g;
        this.camera = camera;
        game.assets.load("maps/4_main/menu_map.tmx", TiledMap.class);
        game.assets.finishLoading();
    }

    public MainMenuScreen(MainGame g, OrthographicCamera camera, Screen gameScreen) {
        game = g;
        this.camera = camera;
        game.assets.load("maps/4_main/menu_map.tmx", TiledMap.class);
        game.assets.finishLoading();
    }
    
    @Override
    public void show() {       
        // Clears the level, tutorial, bonus and pause flags and marks the menu active, so no state
        // from a level carries over into the menu.
        game.setMenuActive(true);
        game.setPlaying(false);
        game.setBackgroundVisible(true);
        game.setLevelStarted(false);
        game.setLevelComplete(false);
        game.setLevelFailed(false);
        game.setTutorialActive(false);
        game.setBonusActive(false);
        game.setPauseActive(false);

        // FitViewport keeps the aspect ratio and letterboxes, while FillViewport scales until the
        // screen is covered and crops the overflow. The planets therefore fill the screen, while
        // the buttons keep their proportions.
        worldViewport = new FitViewport(worldWidth, worldHeight);
        uiViewport = new FillViewport(worldWidth, worldHeight);

        // Every layer name looked up below must exist in this map. MapLayers.get returns null for
        // an unknown name, and the constructors that follow would then receive null.
        TiledMap map = game.getMap("maps/4_main/menu_map.tmx");
        BitmapFont[] fonts = game.getFonts();
        
        // This batch is used by the map renderer and is also begun and ended by hand several times
        // in each render() call.
        batch = new SpriteBatch();
        mapRenderer = new OrthogonalTiledMapRenderer(map, batch);
        
        // The planet effects draw through the UI viewport, so they scale with the cropping
        // FillViewport rather than the letterboxed world.
        planetAnimator = new ParticleEffects(uiViewport, game.getEffects());

        titleGroup = new Stage(worldViewport);
        actionGroup = new Stage(worldViewport);
        modalGroup = new Stage(uiViewport);
        
        energyPanel = new EnergyPanel(game, map);

        ratingPanel = new RatingPanel(game, camera, map);
 
        BackgroundActor topBack = new BackgroundActor(map.getLayers().get("top_back"));

        mainButton = new ButtonActor(map.getLayers().get("btn"));
        otherButton = new ButtonActor(map.getLayers().get("other"));

        textLabel = new LabelGroup(map.getLayers().get("txt"), fonts);

        // The modal backdrop and both dialog buttons start hidden and untouchable;
        // handleSelection() shows and enables them on request.
        modalBackground = new BackgroundActor(map.getLayers().get("modalBack"));
        modalBackground.setVisible(false);
        modalBackground.setTouchable(Touchable.disabled);

        shareButton = new BackgroundActor(map.getLayers().get("share"));
        shareButton.setVisible(false);
        shareButton.setTouchable(Touchable.disabled);

        quitButton = new BackgroundActor(map.getLayers().get("quit"));
        quitButton.setVisible(false);
        quitButton.setTouchable(Touchable.disabled);
        
        BackgroundActor bottomPlanet = new BackgroundActor(map.getLayers().get("bottom_planet"));
        
         /**
             * Begin: create and prepare Planets to animation effects
             * */

            planetAnimator.addActor(bottomPlanet);

            // findActor returns null when no child has that name. Each of these ten names must be
            // present in the bottom_planet layer, or the setVisible calls below fail.
            Actor mercury = bottomPlanet.findActor("mercury_pl");
            Actor earth = bottomPlanet.findActor("earth_pl");
            Actor venus = bottomPlanet.findActor("venus_pl");
            Actor mars = bottomPlanet.findActor("mars_pl");
            Actor jupiter = bottomPlanet.findActor("jupiter_pl");
            Actor saturn = bottomPlanet.findActor("saturn_pl");
            Actor uranus = bottomPlanet.findActor("uran_pl");
            Actor neptune = bottomPlanet.findActor("neptun_pl");
            Actor pluto = bottomPlanet.findActor("pluton_pl");
            Actor universe = bottomPlanet.findActor("universe_pl");

            // Every planet is hidden first, so afterwards only the current planet is visible.
            venus.setVisible(false);
            mars.setVisible(false);
            jupiter.setVisible(false);
            saturn.setVisible(false);
            uranus.setVisible(false);
            neptune.setVisible(false);
            pluto.setVisible(false);
            earth.setVisible(false);
            mercury.setVisible(false);
            universe.setVisible(false);

            // At most one branch matches. An index outside 0 to 8 highlights nothing, and universe
            // is not highlighted by any branch.
            planetIndex = game.getCurrentPlanet() - 1;

            if(planetIndex == 0){
                highlightPlanet(mercury);
            }

            if(planetIndex == 1){
                highlightPlanet(venus);
            }

            if(planetIndex == 2){
                highlightPlanet(earth);
            }

            if(planetIndex == 3){
                highlightPlanet(mars);
            }

            if(planetIndex == 4){
                highlightPlanet(jupiter);
            }

            if(planetIndex == 5){
                highlightPlanet(saturn);
            }

            if(planetIndex == 6){
                highlightPlanet(uranus);
            }

            if(planetIndex == 7){
                highlightPlanet(neptune);
            }

            if(planetIndex == 8){
                highlightPlanet(pluto);
            }
          
            // Only TextureMapObjects in the anim layer become segments. The one named "planet"
            // rotates 360 degrees every 40 seconds, forever.
            for(MapObject object : map.getLayers().get("anim").getObjects()) {
                if (!(object instanceof TextureMapObject)) {
                    continue;
                }

                TextureMapObject textureObject = (TextureMapObject) object;

                SegmentElement segment = new SegmentElement(textureObject);

                if(textureObject.getName().equals("planet")){
                    segment.addAction(
                            Actions.repeat(RepeatAction.FOREVER,
                                    Actions.rotateBy(360,40)
                            )
                    );
                }

                planetAnimator.addActor(segment);
            }
            
         /**
             * End
             * */



        titleGroup.addActor(topBack);
        // Actors draw in the order they are added, so topBack lies underneath and the text label
        // sits on top.
        titleGroup.addActor(otherButton);
        titleGroup.addActor(mainButton);
        titleGroup.addActor(textLabel);

        modalGroup.addActor(modalBackground);

        actionGroup.addActor(shareButton);
        actionGroup.addActor(quitButton);

        // The multiplexer holds only the gesture detector; the stages are not input processors, so
        // their actors get no scene2d events. Buttons are instead hit-tested by hand in touchDown,
        // pan and panStop.
        GestureDetector inputHandler = new GestureDetector(this);

        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(inputHandler);

        Gdx.input.setInputProcessor(inputMultiplexer);
        // Catching BACK keeps the Android back key from being passed to the system.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        
        renderer = new PolygonSpriteBatch();

        //animation group
        cartoonGroup = new AnimationGroup(worldViewport);

       // Each rectangle in the spine layer names a folder. For example, an object named X loads
       // cartoon/X/X.atlas and cartoon/X/X.json, then loops the "active" animation on track 0. The
       // atlas is recorded before parsing so that hide() disposes it.
       for(MapObject object : map.getLayers().get("spine").getObjects()) {

        if (!(object instanceof RectangleMapObject)) {
            continue;
        }

        RectangleMapObject animObject = (RectangleMapObject) object;

        TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("cartoon/" + animObject.getName() + "/" + animObject.getName() + ".atlas"));
        atlases.add(atlas);
        SkeletonJson json = new SkeletonJson(atlas);

        SkeletonData skeletonData = json.readSkeletonData(Gdx.files.internal("cartoon/" + animObject.getName() + "/" + animObject.getName() + ".json"));

        SkeletonActor alien = new SkeletonActor(animObject,skeletonData);
        alien.animationState.setAnimation(0,"active", true);

        cartoonGroup.addActor(alien);
}

        // Registers this screen as the game's gesture listener as well as the input processor's.
        game.setGestureListener(this);

        game.platform.initForPlatform();
        // The update check runs only when initForPlatform() has left a client in place.
        if (game.platform.client != null) {
            game.platform.client.checkUpdate(new Object(), "");
        }
    }

    /**
     * Shows the actor and loops a drift of 100 right and 10 down over 14 seconds, then the same
     * distance back over 18 seconds. Each cycle nets zero, so the planet never wanders away from
     * its spot.
     */
    private void highlightPlanet(Actor actor){
        //anim
        actor.setVisible(true);

        actor.addAction(
                Actions.repeat(
                     RepeatAction.FOREVER,
                        Actions.sequence(
                                Actions.moveBy(100, -10, 14),
                                Actions.moveBy(-100, 10, 18)
                        )
                )
        );

    }
    
    @Override
    public void render(float delta){
        // The label is reset every frame from planetIndex; for an index outside 0 to 8
        // getPlanetName gives an empty string, so the label shows nothing.
        textLabel.setLabelText("lastplanet", getPlanetName(planetIndex).toUpperCase());

        if(!refreshEnabled){
            // Requires a spine object named dev_button; findActor would otherwise return null
            // here.
            cartoonGroup.findActor("dev_button").setVisible(false);
        }

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The panels update before anything is drawn, so this frame's draw shows this frame's
        // values.
        energyPanel.update(delta);
        ratingPanel.update(delta);

        camera.update();

        // Points the polygon batch at the world camera for the skeleton drawing further down.
        renderer.getProjectionMatrix().set(worldViewport.getCamera().combined);
        // Every group acts before any group draws, so all drawing reflects the same frame's state.
        titleGroup.act(delta);
        modalGroup.act(delta);
        actionGroup.act(delta);

        //update animation
        planetAnimator.act(delta);
        cartoonGroup.act(delta);

        //anim draw
        uiViewport.apply();
        batch.setProjectionMatrix(uiViewport.getCamera().combined);
        batch.begin();
        planetAnimator.draw();
        batch.end();

        worldViewport.apply();
        batch.setProjectionMatrix(worldViewport.getCamera().combined);
        batch.begin();

        renderer.begin();
        cartoonGroup.renderWith(worldViewport.getCamera().combined);
        renderer.end();

        titleGroup.draw();

        energyPanel.show();
        ratingPanel.show();

        batch.end();

        uiViewport.apply();
        batch.setProjectionMatrix(uiViewport.getCamera().combined);
        batch.begin();
        modalGroup.draw();
        batch.end();

        worldViewport.apply();
        batch.setProjectionMatrix(worldViewport.getCamera().combined);
        batch.begin();
        actionGroup.draw();
        batch.end();
    }

    @Override
    public void resize(int width, int height) {
        // Both viewports follow the new window size; titleGroup shares worldViewport and gets the
        // same screen offset.
        uiViewport.update(width, height);
        worldViewport.update(width, height);
        titleGroup.getViewport().setScreenPosition(worldViewport.getScreenX(), worldViewport.getScreenY());
    }

    @Override
    public void pause() { }
    
    @Override
    public void resume() { }
    
    @Override
    public void dispose() { }
    
    @Override
    public void hide() {
        // Drops the pressed look from any held element before the screen is left.
        if (selectedActor != null) {
            selectedActor.setActiveShifted(false);
        }
        // show() builds all of these again, so they are released each time the screen is left.
        batch.dispose();
        renderer.dispose();
        titleGroup.dispose();
        modalGroup.dispose();
        actionGroup.dispose();
        planetAnimator.dispose();
        cartoonGroup.dispose();
        energyPanel.dispose();
        ratingPanel.dispose();
        for (TextureAtlas atlas : atlases) {
            atlas.dispose();
        }
        atlases.clear();
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        // titleGroup shares worldViewport with actionGroup, so one converted point serves all
        // three buttons. Checks run in order: mainButton while enabled, otherwise the share dialog
        // while enabled, otherwise quit. With touchable set to true, hit returns null over empty
        // or disabled areas.
        Vector2 point = titleGroup.screenToStageCoordinates(new Vector2(x, y));

        if (mainButton.isTouchable()) {
            selectedActor = (ToggleElement) mainButton.hit(point.x, point.y, true);
        }
        else if (shareButton.isTouchable()) {
            selectedActor = (ToggleElement) shareButton.hit(point.x, point.y, true);
        }
        else {
             selectedActor = (ToggleElement)quitButton.hit(point.x, point.y, true);
        }
        
        if(selectedActor != null){
            selectedActor.setActiveShifted(true);
        }
        
        // Returning false lets the detector go on to report tap, pan or fling for the same press.
        return false;
    }

    @Override
    public boolean tap(float x, float y, int pointer, int button) {
        // The rating panel gets raw screen coordinates; the panel does its own hit test whether or
        // not a button was pressed.
        ratingPanel.onTouch(x, y);

        if(selectedActor != null){
            selectedActor.setActiveShifted(false);
            handleSelection();
        }

        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        if(selectedActor != null){
            selectedActor.setActiveShifted(false);
            handleSelection();
        }

        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        // The element under the finger is picked again on every move, so the pressed look follows
        // a drag. Only mainButton is tested, and while a dialog has it disabled, hit returns null.
        Vector2 point = titleGroup.screenToStageCoordinates(new Vector2(x, y));
        
        if(selectedActor != null){
            selectedActor.setActiveShifted(false);
        }
        
        selectedActor = (ToggleElement)mainButton.hit(point.x, point.y, true);
        
        if(selectedActor != null){
            selectedActor.setActiveShifted(true);
        }
        
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button){
        Vector2 point = titleGroup.screenToStageCoordinates(new Vector2(x, y));

        if(selectedActor != null){
            selectedActor.setActiveShifted(false);
        }

        // A drag that ends over a main button runs that button, just as a tap would.
        selectedActor = (ToggleElement)mainButton.hit(point.x, point.y, true);

        if(selectedActor != null){
            selectedActor.setActiveShifted(true);
            handleSelection();
        }

        return false;
    }

    /**
     * The action is chosen by the element's name. For example, a first "share" shows the backdrop
     * and share dialog and disables mainButton, and a second "share" reverses all three. "cancel"
     * closes only the quit dialog; "ok" exits the app.
     */
    private void handleSelection(){
        if(selectedActor != null) {
            String action = selectedActor.getName();

            if(action.equals("refresh") && refreshEnabled){
                game.refresh(5);
            }

            if(action.equals("share")){
                modalBackground.setVisible(!modalBackground.isVisible());
                shareButton.setVisible(!shareButton.isVisible());

                if(shareButton.isVisible()){
                    shareButton.setTouchable(Touchable.enabled);
                    mainButton.setTouchable(Touchable.disabled);
                } else {
                    shareButton.setTouchable(Touchable.disabled);
                    mainButton.setTouchable(Touchable.enabled);
                }
            }

            if(action.equals("quit")){
                modalBackground.setVisible(!modalBackground.isVisible());
                quitButton.setVisible(!quitButton.isVisible());

                if(quitButton.isVisible()){
                    quitButton.setTouchable(Touchable.enabled);
                    mainButton.setTouchable(Touchable.disabled);
                } else {
                    quitButton.setTouchable(Touchable.disabled);
                    mainButton.setTouchable(Touchable.enabled);
                }
            }
            
            if(action.equals("cancel")){
                modalBackground.setVisible(false);

                quitButton.setVisible(false);
                quitButton.setTouchable(Touchable.disabled);

                mainButton.setTouchable(Touchable.enabled);
            }
            
            if(action.equals("ok")){
                Gdx.app.exit();
            }
            
            // Screen changes pass this screen along with the game and camera. Action names must
            // match the map's strings exactly, including "playScrore".
            if(action.equals("play")){
                // This else-if chain switches to at most one screen per selection.
                game.setScreen(new SolarMapScreen(game, camera, this, game.getCurrentPlanet()));
            } else if(action.equals("settings")){
                game.setScreen(new SettingsScreen(game, camera, this));
            } else if(action.equals("market")){
                game.setScreen(new EnergyShopScreen(game, camera));
            } else if(action.equals("personal")){
               game.setScreen(new ProfileScreen(game, camera, this));
            } else if(action.equals("playScrore")){
               game.setScreen(new RatingScreen(game, camera, this));
            } else if(action.equals("skill")){
                game.setScreen(new SkillScreen(game, camera, this));
            } else if(action.equals("shop")){
                game.setScreen(new ShopScreen(game, camera, this));
            } else if(action.equals("shop_bg")){
                game.setScreen(new CoinShopScreen(game, camera, this));
            }
            // The press is spent: the fling that ends the same drag finds nothing to run again.
            selectedActor.setActiveShifted(false);
            selectedActor = null;
        }
    }

    /**
     * Maps indices 0 to 8 to planet names in order from Mercury to Pluto; any other index,
     * including -1 from a current planet of 0, returns an empty string.
     */
    private String getPlanetName(int index){
        String planetName = "";

        switch (index){
            case 0: planetName = "Mercury";
                break;
            case 1: planetName = "Venus";
                break;
            case 2: planetName = "Earth";
                break;
            case 3: planetName = "Mars";
                break;
            case 4: planetName = "Jupiter";
                break;
            case 5: planetName = "Saturn";
                break;
            case 6: planetName = "Uranus";
                break;
            case 7: planetName = "Neptune";
                break;
            case 8: planetName = "Pluto";
                break;
        }

        return planetName;
    }
}
