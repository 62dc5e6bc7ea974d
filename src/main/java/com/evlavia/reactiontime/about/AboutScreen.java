/*
 * Displays an informational screen whose backgrounds and text labels are laid out from layers of a
 * Tiled map loaded in the constructor. show builds a fresh sprite batch, four stages on a fit
 * viewport and a particle layer on a fill viewport, and hide disposes all of them, so the two must
 * be called in pairs. Each frame, render advances everything, then draws the particles in one pass
 * and the stages plus the shared settings overlay in a second pass. Taps are passed on to that
 * overlay, which also receives the parent screen and this one through showBackInput.
 */
package com.evlavia.reactiontime.about;

import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class AboutScreen implements GestureDetector.GestureListener, Screen
{
    private SpriteBatch batch;
    private Stage titleGroup, logoGroup;
    private BackgroundActor block;

    private FillViewport fillViewport;
    private FitViewport fitViewport;
    /**
     * Both viewports are built on a fixed 1080x1920 virtual area, so map layout coordinates stay the
     * same on every display size.
     */
    private float virtualWidth = 1080f, virtualHeight = 1920f;

    private MainGame game;
    private OrthographicCamera camera;
    private Screen parent;
    private ParticleEffects effects;

    private Stage infoGroup, backgroundGroup;

    /**
     * The map is loaded and finishLoading is called here so that getMap in show can return it
     * without waiting.
     */
    public AboutScreen(MainGame game, OrthographicCamera camera, Screen parent)
    {
        this.game = game;
        this.camera = camera;
        this.parent = parent;
        this.game.assets.load("maps/10_about/map.tmx", TiledMap.class);
        this.game.assets.finishLoading();
    }

    @Override
    public void show()
    {
        fitViewport = new FitViewport(virtualWidth, virtualHeight);

        fillViewport = new FillViewport(virtualWidth, virtualHeight);

        TiledMap map = game.getMap("maps/10_about/map.tmx");

        batch = new SpriteBatch();

        effects = new ParticleEffects(fillViewport, game.getEffects());

        titleGroup = new Stage(fitViewport);
        logoGroup = new Stage(fitViewport);
        backgroundGroup = new Stage(fitViewport);
        infoGroup = new Stage(fitViewport);

        // The block field is reused: link_bg_block is added first and bg_block second, so bg_block
        // is drawn above link_bg_block within the background stage.
        block = new BackgroundActor(map.getLayers().get("link_bg_block"));
        backgroundGroup.addActor(block);

        block = new BackgroundActor(map.getLayers().get("bg_block"));
        backgroundGroup.addActor(block);

        BitmapFont[] fonts =  game.getFonts();

        LabelGroup infoLabels = new LabelGroup(map.getLayers().get("info"), fonts);

        infoLabels.setLabelTextAndAlignment("marketing", "marketing", Align.center);
        infoLabels.setLabelTextAndAlignment("developers", "All Rights Reserved \n \u00a9 Sample Studio", Align.center);
        // On platforms other than Android and iOS the technology label keeps whatever text
        // LabelGroup gave it.
        if(Gdx.app.getType() == Application.ApplicationType.Android)
        {
            infoLabels.setLabelTextAndAlignment("technology", "Graphics/Core/Android - LibGDX\nAnimations - Spine", Align.center);
        }else if(Gdx.app.getType() == Application.ApplicationType.iOS){
            infoLabels.setLabelTextAndAlignment("technology", "Graphics/Core - LibGDX\nIOS - Intel Multi OS Engine\nAnimations - Spine", Align.center);
        }
        infoGroup.addActor(infoLabels);

        // Passes the parent screen along with this one to the shared settings overlay.
        game.settingsScreen.showBackInput(parent, this);
    }

    @Override
    public void render(float delta)
    {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // All state advances before anything is drawn, so both passes show the same frame.
        effects.act(delta);

        titleGroup.act(delta);
        logoGroup.act(delta);

        // The overlay is updated among the stages here and drawn between the background and the
        // info stage below, so it sits above the background but under the text, logo and title.
        game.settingsScreen.update(delta);

        backgroundGroup.act(delta);

        infoGroup.act(delta);

        // Effects are drawn in their own pass with the fill viewport's matrix, ending before the UI
        // matrix is loaded.
        fillViewport.apply();
        batch.setProjectionMatrix(fillViewport.getCamera().combined);
        batch.begin();

        effects.draw();

        batch.end();

        fitViewport.apply();
        batch.setProjectionMatrix(fitViewport.getCamera().combined);
        batch.begin();

        // Stages draw in this order, with later ones on top.
        backgroundGroup.draw();
        game.settingsScreen.draw();

        infoGroup.draw();

        logoGroup.draw();
        titleGroup.draw();

        batch.end();
    }

    @Override
    public void resize(int width, int height)
    {
        // Resizing both viewports keeps the two passes aligned; the camera is updated after both are
        // updated.
        fitViewport.update(width, height, true);
        // Passing true recenters each viewport's camera on its 1080x1920 virtual area; the camera
        // given to the constructor is then updated on its own.
        fillViewport.update(width, height, true);
        camera.update();
    }

    @Override
    public void pause()
    {

    }

    @Override
    public void resume()
    {

    }

    @Override
    public void hide()
    {
        // Everything created in show is released here, so showing the screen again rebuilds it;
        // dispose itself frees nothing.
        batch.dispose();
        titleGroup.dispose();
        logoGroup.dispose();
        backgroundGroup.dispose();
        infoGroup.dispose();
        effects.dispose();
    }

    @Override
    public void dispose()
    {

    }

    @Override
    public void pinchStop()
    {

    }

    @Override
    public boolean touchDown(float screenX, float screenY, int pointer, int button)
    {
        // Like the other gesture callbacks below, this only reports the event as unhandled.
        return false;
    }

    @Override
    public boolean tap(float screenX, float screenY, int pointer, int button)
    {
        // touches are forwarded to the shared overlay
        game.settingsScreen.handleTap(screenX, screenY);
        // Returning false leaves the tap unconsumed, so other listeners may still receive it.
        return false;
    }

    @Override
    public boolean panStop(float screenX, float screenY, int pointer, int button)
    {
        return false;
    }

    @Override
    public boolean longPress(float screenX, float screenY)
    {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button)
    {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance)
    {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY)
    {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer)
    {
        return false;
    }
}
