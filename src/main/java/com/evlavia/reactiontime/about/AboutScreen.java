package com.evlavia.reactiontime.about;

import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.effects.ParticleEffects;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.math.n;
import com.badlogic.gdx.o;
import com.badlogic.gdx.utils.c.b_2;
import com.badlogic.gdx.utils.c.c_2;

/**
 * Screen for the about page: a full-screen view that also takes gesture input. Each gesture
 * callback returns false, so no gesture is reported as consumed.
 */
public class AboutScreen implements com.badlogic.gdx.d.a_2.b_2, o
{
    private m batch;
    private com.badlogic.gdx.g.a.g titleGroup, logoGroup;
    private BackgroundActor block;

    private b_2 worldCamera;
    private c_2 uiCamera;
    /**
     * Both cameras are built on a fixed 1080x1920 virtual area, so map layout coordinates stay the
     * same on every display size.
     */
    private float virtualWidth = 1080f, virtualHeight = 1920f;

    private MainGame game;
    private j screenListener;
    private o parent;
    private ParticleEffects effects;

    private com.badlogic.gdx.g.a.g infoGroup, backgroundGroup;

    public AboutScreen(MainGame game, j screenListener, o parent)
    {
        this.game = game;
        this.screenListener = screenListener;
        this.parent = parent;
        // The map is queued in the constructor and the queue is processed straight away, so it
        // must be available before the view is built.
        this.game.assets.c("maps/10_about/map.tmx", com.badlogic.gdx.e.b.b_2.class);
        this.game.assets.b();
    }

    @Override
    public void b()
    {
        uiCamera = new c_2(virtualWidth, virtualHeight);

        worldCamera = new b_2(virtualWidth, virtualHeight);

        com.badlogic.gdx.e.b.b_2 map = game.getMap("maps/10_about/map.tmx");

        batch = new m();

        effects = new ParticleEffects(worldCamera, game.getEffectAssets());

        titleGroup = new com.badlogic.gdx.g.a.g(uiCamera);
        logoGroup = new com.badlogic.gdx.g.a.g(uiCamera);
        backgroundGroup = new com.badlogic.gdx.g.a.g(uiCamera);
        infoGroup = new com.badlogic.gdx.g.a.g(uiCamera);

        // block is reassigned, so the field ends up holding only the second actor; both actors
        // stay in backgroundGroup.
        block = new BackgroundActor(map.a().a("link_bg_block"));
        backgroundGroup.b(block);

        block = new BackgroundActor(map.a().a("bg_block"));
        backgroundGroup.b(block);

        com.badlogic.gdx.graphics.g2d.c_2[] fonts =  game.getFonts();

        LabelGroup infoLabels = new LabelGroup(map.a().a("info"), fonts);

        infoLabels.setLabel("marketing", "marketing", 1);
        infoLabels.setLabel("developers", "All Rights Reserved \n \u00a9 Sample Studio", 1);
        // The technology label is set only on Android and iOS; on any other platform it keeps
        // whatever the map gives it.
        if(Gdx.app.d() == com.badlogic.gdx.a_2.a_3.Android)
        {
            infoLabels.setLabel("technology", "Graphics/Core/Android - LibGDX\nAnimations - Spine", 1);
        }else if(Gdx.app.d() == com.badlogic.gdx.a_2.a_3.iOS){
            infoLabels.setLabel("technology", "Graphics/Core - LibGDX\nIOS - Intel Multi OS Engine\nAnimations - Spine", 1);
        }
        infoGroup.b(infoLabels);

        // Attaching last ties the shared overlay to this screen and its parent once every group
        // exists.
        game.overlay.attach(parent, this);
    }

    @Override
    public void a(float delta)
    {
        // A white clear is needed every frame because nothing else fills the whole area before
        // drawing.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(com.badlogic.gdx.graphics.GL20.GL_COLOR_BUFFER_BIT);

        effects.act(delta);

        titleGroup.a(delta);
        logoGroup.a(delta);

        game.overlay.act(delta);

        backgroundGroup.a(delta);

        infoGroup.a(delta);

        // Effects are drawn in their own pass with the world camera's matrix, ending before the UI
        // matrix is loaded.
        worldCamera.a();
        batch.a(worldCamera.b().f);
        batch.a();

        effects.draw();

        batch.b();

        uiCamera.a();
        batch.a(uiCamera.b().f);
        batch.a();

        // Draw order sets layering: background, then overlay, then info, logo and title on top.
        backgroundGroup.a();
        game.overlay.draw();

        infoGroup.a();

        logoGroup.a();
        titleGroup.a();

        batch.b();
    }

    @Override
    public void a(int width, int height)
    {
        // Resizing both cameras keeps the two passes aligned; the listener is told after both are
        // updated.
        uiCamera.a(width, height, true);
        worldCamera.a(width, height, true);
        screenListener.a();
    }

    @Override
    public void c()
    {

    }

    @Override
    public void d()
    {

    }

    @Override
    public void e()
    {

    }

    @Override
    public void g()
    {

    }

    @Override
    public boolean a(float screenX, float screenY, int pointer, int button)
    {
        return false;
    }

    @Override
    public boolean b(float screenX, float screenY, int pointer, int button)
    {
        // touches are forwarded to the shared overlay
        game.overlay.touchDown(screenX, screenY);
        return false;
    }

    @Override
    public boolean c(float screenX, float screenY, int pointer, int button)
    {
        return false;
    }

    @Override
    public boolean a(float screenX, float screenY)
    {
        return false;
    }

    @Override
    public boolean a(float screenX, float screenY, int amount)
    {
        return false;
    }

    @Override
    public boolean b(float screenX, float screenY)
    {
        return false;
    }

    @Override
    public boolean a(float x, float y, float deltaX, float deltaY)
    {
        return false;
    }

    @Override
    public boolean a(n initialFirstPointer, n initialSecondPointer, n firstPointer, n secondPointer)
    {
        return false;
    }
}
