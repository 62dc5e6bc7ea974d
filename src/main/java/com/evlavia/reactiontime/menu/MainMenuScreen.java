package com.evlavia.reactiontime.menu;

import com.a.a.p;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SegmentElement;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.helper.EnergyPanel;
import com.evlavia.reactiontime.helper.RatingPanel;
import com.evlavia.reactiontime.screens.market.MarketScreen;
import com.evlavia.reactiontime.screens.playscore.PlayScoreScreen;
import com.evlavia.reactiontime.h.profile.ProfileScreen;
import com.evlavia.reactiontime.settings.SettingsScreen;
import com.evlavia.reactiontime.shop2.CoinShopScreen;
import com.evlavia.reactiontime.shop3.ShopScreen;
import com.evlavia.reactiontime.screens.skill.SkillScreen;
import com.evlavia.reactiontime.solarmap.SolarMapScreen;
import com.evlavia.reactiontime.stages.AnimationGroup;
import com.evlavia.reactiontime.stages.ParticleEffects;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.e.b.b.b_2;
import com.badlogic.gdx.e.f;
import com.badlogic.gdx.g.a.g;
import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.o;
import com.badlogic.gdx.utils.c.c_2;

public class MainMenuScreen implements com.badlogic.gdx.d.a_2.b_2, o{
    private MainGame game;
    private j context;
    k renderer;
    private b_2 mapRenderer;
    private m batch;
    private g titleGroup, modalGroup, actionGroup;
    private ButtonActor mainButton;
    private ButtonActor otherButton;
    private LabelGroup textLabel;
    private BackgroundActor modalBackground, shareButton, quitButton;
    private ToggleElement selectedActor = null;
    private AnimationGroup cartoonGroup;
    private ParticleEffects planetAnimator;
    private com.badlogic.gdx.utils.c.b_2 uiViewport;
    private c_2 worldViewport;
    private int planetIndex;
    private EnergyPanel orbitController;
    private RatingPanel touchHandler;

    private float worldWidth = 1080;
    private float worldHeight = 1920;

    private boolean refreshEnabled = false;

    public MainMenuScreen(MainGame g, j context) {
        game = g;
        this.context = context;
        game.assets.c("maps/4_main/menu_map.tmx", com.badlogic.gdx.e.b.b_2.class);
        game.assets.b();
    }

    public MainMenuScreen(MainGame g, j context, o gameScreen) {
        game = g;
        this.context = context;
        game.assets.c("maps/4_main/menu_map.tmx", com.badlogic.gdx.e.b.b_2.class);
        game.assets.b();
    }
    
    @Override
    public void b() {       
        // These flags are reset each time the screen is shown, so leaving a level or a pause and
        // coming back here starts from the menu state.
        game.setMenuActive(true);
        game.setPlaying(false);
        game.setBackgroundVisible(true);
        game.setLevelStarted(false);
        game.setLevelCompleted(false);
        game.setLevelFailed(false);
        game.setTutorialActive(false);
        game.setBonusActive(false);
        game.setPauseActive(false);

        worldViewport = new c_2(worldWidth, worldHeight);
        uiViewport = new com.badlogic.gdx.utils.c.b_2(worldWidth, worldHeight);

        com.badlogic.gdx.e.b.b_2 map = game.getMap("maps/4_main/menu_map.tmx");
        com.badlogic.gdx.graphics.g2d.c_2[] regions = game.getRegions();
        
        batch = new m();
        mapRenderer = new b_2(map, batch);
        
        planetAnimator = new ParticleEffects(uiViewport, game.getBatch());

        titleGroup = new g(worldViewport);
        actionGroup = new g(worldViewport);
        modalGroup = new g(uiViewport);
        
        orbitController = new EnergyPanel(game, map);

        touchHandler = new RatingPanel(game, context, map);
 
        BackgroundActor topBack = new BackgroundActor(map.a().a("top_back"));

        mainButton = new ButtonActor(map.a().a("btn"));
        otherButton = new ButtonActor(map.a().a("other"));

        textLabel = new LabelGroup(map.a().a("txt"), regions);

        modalBackground = new BackgroundActor(map.a().a("modalBack"));
        // The modal backdrop and both dialog buttons start hidden and untouchable. handleSelection
        // shows them only on "share" or "quit".
        modalBackground.d(false);
        modalBackground.a(com.badlogic.gdx.g.a.h.disabled);

        shareButton = new BackgroundActor(map.a().a("share"));
        shareButton.d(false);
        shareButton.a(com.badlogic.gdx.g.a.h.disabled);

        quitButton = new BackgroundActor(map.a().a("quit"));
        quitButton.d(false);
        quitButton.a(com.badlogic.gdx.g.a.h.disabled);
        
        BackgroundActor bottomPlanet = new BackgroundActor(map.a().a("bottom_planet"));
        
         /**
             * Begin: create and prepare Planets to animation effects
             * */

            planetAnimator.b(bottomPlanet);

            com.badlogic.gdx.g.a.b_2 mercury = bottomPlanet.a("mercury_pl");
            com.badlogic.gdx.g.a.b_2 earth = bottomPlanet.a("earth_pl");
            com.badlogic.gdx.g.a.b_2 venus = bottomPlanet.a("venus_pl");
            com.badlogic.gdx.g.a.b_2 mars = bottomPlanet.a("mars_pl");
            com.badlogic.gdx.g.a.b_2 jupiter = bottomPlanet.a("jupiter_pl");
            com.badlogic.gdx.g.a.b_2 saturn = bottomPlanet.a("saturn_pl");
            com.badlogic.gdx.g.a.b_2 uranus = bottomPlanet.a("uran_pl");
            com.badlogic.gdx.g.a.b_2 neptune = bottomPlanet.a("neptun_pl");
            com.badlogic.gdx.g.a.b_2 pluto = bottomPlanet.a("pluton_pl");
            com.badlogic.gdx.g.a.b_2 universe = bottomPlanet.a("universe_pl");

            // Every planet starts hidden so that at most one, the current one, is made visible
            // below. "universe_pl" is hidden here and no index ever shows it.
            venus.d(false);
            mars.d(false);
            jupiter.d(false);
            saturn.d(false);
            uranus.d(false);
            neptune.d(false);
            pluto.d(false);
            earth.d(false);
            mercury.d(false);
            universe.d(false);

            // The stored planet number is 1-based; 1 maps to index 0 (Mercury) and 9 to index 8
            // (Pluto). Any other value highlights no planet, and getPlanetName returns an empty
            // name for it.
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
          
            // Only objects of this one map-object type in the "anim" layer become segments; other
            // types are skipped. Only objects named "planet" get the extra action; the rest are
            // added without it.
            for(f object : map.a().a("anim").g()) {
                if (!(object instanceof com.badlogic.gdx.e.a.e)) {
                    continue;
                }

                com.badlogic.gdx.e.a.e planet = (com.badlogic.gdx.e.a.e) object;

                SegmentElement segment = new SegmentElement(planet);

                if(planet.a().equals("planet")){
                    segment.a(
                            com.badlogic.gdx.g.a.a.a_2.a(-1,
                                    com.badlogic.gdx.g.a.a.a_2.c(360,40)
                            )
                    );
                }

                planetAnimator.b(segment);
            }
            
         /**
             * End
             * */



        titleGroup.b(topBack);
        titleGroup.b(otherButton);
        titleGroup.b(mainButton);
        titleGroup.b(textLabel);

        modalGroup.b(modalBackground);

        actionGroup.b(shareButton);
        actionGroup.b(quitButton);

        com.badlogic.gdx.d.a_2 inputHandler = new com.badlogic.gdx.d.a_2(this);

        com.badlogic.gdx.j inputMultiplexer = new com.badlogic.gdx.j();
        inputMultiplexer.a(inputHandler);

        // This screen's gesture handler becomes the only input processor, replacing any handler
        // set by the previous screen.
        Gdx.input.a(inputMultiplexer);
        Gdx.input.a(true);
        
        renderer = new k();

        //animation group
        cartoonGroup = new AnimationGroup(worldViewport);

       // The object's name is used twice to build the paths, so each cartoon must live in a folder
       // with the same name as its .atlas and .json files.
       for(f object : map.a().a("spine").g()) {

        if (!(object instanceof com.badlogic.gdx.e.a.d_2)) {
            continue;
        }

        com.badlogic.gdx.e.a.d_2 animObject = (com.badlogic.gdx.e.a.d_2) object;

        n atlas = new n(Gdx.files.b("cartoon/" + animObject.a() + "/" + animObject.a() + ".atlas"));
        p json = new p(atlas);

        com.a.a.o skeletonData = json.a(Gdx.files.b("cartoon/" + animObject.a() + "/" + animObject.a() + ".json"));

        SkeletonActor alien = new SkeletonActor(animObject,skeletonData);
        // Each skeleton starts its "active" animation as soon as it is created. The animation must
        // exist in the skeleton data under that name.
        alien.skeleton.a(0,"active", true);

        cartoonGroup.b(alien);
}

        game.setGestureListener(this);

        game.platform.prepare();
        game.platform.listener.send(new Object(), "");
    }

    private void highlightPlanet(com.badlogic.gdx.g.a.b_2 actor){
        //anim
        actor.d(true);

        // The two offsets (100, -10) and (-100, 10) cancel out, so each pass of the sequence ends
        // where it began. This keeps the repeated motion from drifting.
        actor.a(
                com.badlogic.gdx.g.a.a.a_2.a(
                     -1,
                        com.badlogic.gdx.g.a.a.a_2.a(
                                com.badlogic.gdx.g.a.a.a_2.a(100, -10, 14),
                                com.badlogic.gdx.g.a.a.a_2.a(-100, 10, 18)
                        )
                )
        );

    }
    
    @Override
    public void a(float delta){
        textLabel.setLabelText("lastplanet", getPlanetName(planetIndex).toUpperCase());

        // The "dev_button" actor is hidden on every frame while refresh is off. This matches
        // handleSelection, which ignores "refresh" in that state. findActor must find that name in
        // the cartoon group.
        if(!refreshEnabled){
            cartoonGroup.findActor("dev_button").d(false);
        }

        Gdx.gl.glClearColor(0, 0, 0, 1);
        // GL_COLOR_BUFFER_BIT
        Gdx.gl.glClear(16384);

        orbitController.update(delta);
        touchHandler.update(delta);

        context.a();

        renderer.h().a(worldViewport.b().f);
        titleGroup.a(delta);
        modalGroup.a(delta);
        actionGroup.a(delta);

        //update animation
        planetAnimator.a(delta);
        cartoonGroup.a(delta);

        //anim draw
        uiViewport.a();
        // Each viewport switch needs its own projection and its own begin/end pair on the batch.
        // Switching the matrix inside an open batch would draw the earlier items with the wrong
        // projection.
        batch.a(uiViewport.b().f);
        batch.a();
        planetAnimator.a();
        batch.b();

        worldViewport.a();
        batch.a(worldViewport.b().f);
        batch.a();

        // The cartoon group is drawn between the renderer's own begin and end while the batch is
        // also open.
        renderer.a();
        cartoonGroup.draw(worldViewport.b().f);
        renderer.b();

        titleGroup.a();

        orbitController.show();
        touchHandler.show();

        batch.b();

        uiViewport.a();
        batch.a(uiViewport.b().f);
        batch.a();
        modalGroup.a();
        batch.b();

        worldViewport.a();
        batch.a(worldViewport.b().f);
        batch.a();
        actionGroup.a();
        batch.b();
    }

    @Override
    public void a(int width, int height) {
        // Both viewports must be updated on resize, because the groups use one or the other.
        // Screen-to-world conversion in the touch handlers goes through titleGroup, so its
        // viewport is refreshed here as well.
        uiViewport.a(width, height);
        worldViewport.a(width, height);
        titleGroup.l().b(worldViewport.e(), worldViewport.f());
    }

    @Override
    public void c() { }
    
    @Override
    public void d() { }
    
    @Override
    public void g() { }
    
    @Override
    public void e() {
        // Clears the pressed look of the last selected actor, so it doesn't stay highlighted when
        // this screen is shown again.
        if (selectedActor != null) {
            selectedActor.setActiveShifted(false);
        }
    }

    @Override
    public boolean a(float x, float y) {
        return false;
    }

    @Override
    public boolean a(float x, float y, int pointer, int button) {
        // Touch coordinates are converted through titleGroup's world viewport only. The share and
        // quit buttons use the same viewport, so the converted point also hits them correctly.
        com.badlogic.gdx.math.n point = titleGroup.b(new com.badlogic.gdx.math.n(x, y));

        // Only one group is hit-tested, chosen by visibility. The main button is tried while it is
        // visible; otherwise the share button, then quit. The hit actor is cast to ToggleElement,
        // so every touchable child of these actors must be one.
        if (mainButton.l()) {
            selectedActor = (ToggleElement) mainButton.a(point.d, point.e, true);
        }
        else if (shareButton.l()) {
            selectedActor = (ToggleElement) shareButton.a(point.d, point.e, true);
        }
        else {
             selectedActor = (ToggleElement)quitButton.a(point.d, point.e, true);
        }
        
        if(selectedActor != null){
            selectedActor.setActiveShifted(true);
        }
        
        return false;
    }

    @Override
    public boolean b(float x, float y, int pointer, int button) {
        // The tap is passed to the rating panel first. After that, the pressed actor is released
        // and its action runs.
        touchHandler.handleTap(x, y);

        if(selectedActor != null){
            selectedActor.setActiveShifted(false);
            handleSelection();
        }

        return false;
    }

    @Override
    public boolean a(float x, float y, int pointer) {
        // A release also runs the action of the currently pressed actor, not only a tap.
        if(selectedActor != null){
            selectedActor.setActiveShifted(false);
            handleSelection();
        }

        return false;
    }

    @Override
    public boolean a(float x, float y, float deltaX, float deltaY) {
        com.badlogic.gdx.math.n point = titleGroup.b(new com.badlogic.gdx.math.n(x, y));
        
        // The previously pressed actor is released before a new hit test. This keeps only one
        // actor shown as pressed at a time.
        if(selectedActor != null){
            selectedActor.setActiveShifted(false);
        }
        
        // Only the main button's actors are hit-tested here, whatever overlay is showing.
        selectedActor = (ToggleElement)mainButton.a(point.d, point.e, true);
        
        if(selectedActor != null){
            selectedActor.setActiveShifted(true);
            handleSelection();
        }
        
        return false;
    }

    @Override
    public boolean a(com.badlogic.gdx.math.n initialPointer1, com.badlogic.gdx.math.n initialPointer2, com.badlogic.gdx.math.n pointer1, com.badlogic.gdx.math.n pointer2) {
        return false;
    }

    @Override
    public boolean b(float x, float y) {
        return false;
    }

    @Override
    public boolean c(float x, float y, int pointer, int button){
        com.badlogic.gdx.math.n point = titleGroup.b(new com.badlogic.gdx.math.n(x, y));

        if(selectedActor != null){
            selectedActor.setActiveShifted(false);
        }

        selectedActor = (ToggleElement)mainButton.a(point.d, point.e, true);

        if(selectedActor != null){
            selectedActor.setActiveShifted(true);
            handleSelection();
        }

        return false;
    }

    private void handleSelection(){
        if(selectedActor != null) {
            String action = selectedActor.A();

            if(action.equals("refresh") && refreshEnabled){
                game.refresh(5);
            }

            if(action.equals("share")){
                // Share and quit toggle the modal backdrop together with their own button. While
                // the overlay is visible, the main button is set to disabled so touches don't
                // reach the menu under it. The toggle on the second press restores that state.
                modalBackground.d(!modalBackground.n());
                shareButton.d(!shareButton.n());

                if(shareButton.n()){
                    shareButton.a(com.badlogic.gdx.g.a.h.enabled);
                    mainButton.a(com.badlogic.gdx.g.a.h.disabled);
                } else {
                    shareButton.a(com.badlogic.gdx.g.a.h.disabled);
                    mainButton.a(com.badlogic.gdx.g.a.h.enabled);
                }
            }

            if(action.equals("quit")){
                modalBackground.d(!modalBackground.n());
                quitButton.d(!quitButton.n());

                if(quitButton.n()){
                    quitButton.a(com.badlogic.gdx.g.a.h.enabled);
                    mainButton.a(com.badlogic.gdx.g.a.h.disabled);
                } else {
                    quitButton.a(com.badlogic.gdx.g.a.h.disabled);
                    mainButton.a(com.badlogic.gdx.g.a.h.enabled);
                }
            }
            
            // Cancel always hides the backdrop and the quit overlay, and turns the main button
            // back on, whatever its state was before.
            if(action.equals("cancel")){
                modalBackground.d(false);

                quitButton.d(false);
                quitButton.a(com.badlogic.gdx.g.a.h.disabled);

                mainButton.a(com.badlogic.gdx.g.a.h.enabled);
            }
            
            // "ok" ends the application through the Gdx application object.
            if(action.equals("ok")){
                Gdx.app.f();
            }
            
            // Screen changes pass this screen along with the game and context. Action names must
            // match the map's strings exactly, including "playScrore".
            if(action.equals("play")){
                game.a(new SolarMapScreen(game, context, this, game.getCurrentPlanet()));
            } else if(action.equals("settings")){
                game.a(new SettingsScreen(game, context, this));
            } else if(action.equals("market")){
                game.a(new MarketScreen(game, context, this));
            } else if(action.equals("personal")){
               game.a(new ProfileScreen(game, context, this));
            } else if(action.equals("playScrore")){
               game.a(new PlayScoreScreen(game, context, this));
            } else if(action.equals("skill")){
                game.a(new SkillScreen(game, context, this));
            } else if(action.equals("shop")){
                game.a(new ShopScreen(game, context, this));
            } else if(action.equals("shop_bg")){
                game.a(new CoinShopScreen(game, context, this));
            }
        }
    }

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
