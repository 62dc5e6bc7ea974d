/*
 * Shop hub screen: a tiled map supplies the background, pulsing buttons, hint labels and skeleton
 * animations, drawn over particle effects and with the game's shared energy, settings and gift
 * panels on top. touchDown() records the pressed button and its stage position. tap(), fling(),
 * pan() and panStop() re-check that position and call openSelectedShop(), which switches to the
 * coin, skill or offers shop, or back to the menu. Every frame, render() uses the game's ads state
 * to decide whether the ads-removal button shows and whether the main game button accepts touches.
 * show() builds the resources and hide() disposes them.
 */
package com.evlavia.reactiontime.shop3;

import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.actors2.AnimationGroup;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.shop2.CoinShopScreen;
import com.evlavia.reactiontime.shop.ShopOffersScreen;
import com.evlavia.reactiontime.screen.skill.SkillScreen;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class ShopScreen implements Screen, GestureDetector.GestureListener {
	private MainGame game;
	private OrthographicCamera camera;
	private Screen returnScreen;

	private BackgroundActor background;
	private ButtonActor buttons;
	private LabelGroup hintText;
	private AnimationGroup cartoonLayer;

	private ParticleEffects effectsRenderer;

	private SpriteBatch batch;
	private Stage stage;
	private Stage overlayStage;
	private FitViewport fitViewport;
	private FillViewport fillViewport;

	private float designWidth = 1080;
	private float designHeight = 1920;

	/**
	 * Stage coordinates of the last touchDown(); pan() and panStop() hit-test this press point,
	 * not where the finger is now. It is null until the first touch.
	 */
	private Vector2 touchPoint;
	private ToggleElement selectedActor;

	/**
	 * render() rewrites both buttons' visibility and touchability every frame.
	 */
	private Actor gameButton;
	private Actor adsAntidoteButton;
	private Array<TextureAtlas> atlases = new Array<>();

	/**
	 * The map is loaded synchronously so that show() can fetch it at once.
	 */
	public ShopScreen(final MainGame game, final OrthographicCamera camera, Screen returnScreen) {
		this.game = game;
		this.camera = camera;
		this.returnScreen = returnScreen;
		game.assets.load("maps/7_0_shops/map.tmx", TiledMap.class);
		game.assets.finishLoading();
	}

	@Override
	public void show() {
		fitViewport = new FitViewport(designWidth, designHeight);
		fillViewport = new FillViewport(designWidth, designHeight);
		TiledMap map = game.getMap("maps/7_0_shops/map.tmx");
		batch = new SpriteBatch();
		effectsRenderer = new ParticleEffects(fillViewport, game.getEffects());

		stage = new Stage(fitViewport);
		// Shares the fit viewport with the main stage, so one viewport update in resize() covers
		// both.
		overlayStage = new Stage(fitViewport);
		background = new BackgroundActor(map.getLayers().get("menu_bg"));
		stage.addActor(background);
		buttons = new ButtonActor(map.getLayers().get("btn"));
		stage.addActor(buttons);

		gameButton = buttons.findActor("");
		adsAntidoteButton = buttons.findActor("ads_antidote");
		// Starts hidden; the first render() call sets its real visibility from the ads state.
		adsAntidoteButton.setVisible(false);

		for (Actor actor : buttons.getChildren()) {
			if (!actor.getName().equals("ads_antidote")) {
				// pulse and wobble endlessly (-1 repeats forever)
				actor.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.parallel(Actions.sequence(Actions.scaleBy(0.15f, 0.15f, 0.8f, Interpolation.linear), Actions.scaleBy(-0.15f, -0.15f, 0.8f, Interpolation.swing))
				, Actions.sequence(Actions.rotateBy(5f, 0.4f, Interpolation.swing)
						, Actions.rotateBy(-10f, 0.8f, Interpolation.swing)
						, Actions.rotateBy(5f, 0.4f, Interpolation.swing))
			)));

			}
		}

		cartoonLayer = new AnimationGroup(fitViewport);

		// Loads the same folder-per-name skeletons as the other screens, keeping each atlas for
		// hide() to dispose.
		for(MapObject obj : map.getLayers().get("anim").getObjects()) {
			if(obj instanceof RectangleMapObject) {
				RectangleMapObject animObject = (RectangleMapObject)obj;
				TextureAtlas atlas =
						new TextureAtlas(Gdx.files.internal("cartoon/" + animObject.getName()
								+ "/" + animObject.getName() + ".atlas"));
				atlases.add(atlas);

				SkeletonJson json = new SkeletonJson(atlas);
				SkeletonData skeletonData = json.readSkeletonData(Gdx.files.internal("cartoon/" +
						animObject.getName() + "/" + animObject.getName() + ".json"));

				SkeletonActor cartoonActor = new SkeletonActor(animObject, skeletonData);
				cartoonActor.animationState.setAnimation(0, "active", true);
				cartoonLayer.addActor(cartoonActor);
			}
		}

		// Labels from the "txt" layer go on the overlay stage so they draw above the buttons.
		hintText = new LabelGroup(map.getLayers().get("txt"), game.getFonts());
		overlayStage.addActor(hintText);

		game.settingsScreen.showBackInput(returnScreen, this);
		game.onScreenShow();
	}

	@Override
	public void render(float delta) {
		// Rechecked each frame, so a change in the ads state shows up without leaving and
		// re-entering the screen.
		if(!game.isAdsActive()) {
			hintText.setLabelText("", "");
			adsAntidoteButton.setVisible(false);
			gameButton.setTouchable(Touchable.enabled);
		}
		else {
			hintText.setLabelText("", "");
			adsAntidoteButton.setVisible(true);
			gameButton.setTouchable(Touchable.disabled);
		}

		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		effectsRenderer.act(delta);
		cartoonLayer.act(delta);
		// The shared panels advance before anything is drawn, so this frame draws their updated
		// state.
		game.energyPanel.update(delta);
		game.settingsScreen.update(delta);
		game.giftPanel.update(delta);
		stage.act(delta);
		overlayStage.act(delta);

		// effects layer
		fillViewport.apply();
		batch.setProjectionMatrix(fillViewport.getCamera().combined);
		batch.begin();
		effectsRenderer.draw();
		batch.end();

		// action layer
		fitViewport.apply();
		batch.setProjectionMatrix(fitViewport.getCamera().combined);
		batch.begin();
		// Here the animations are drawn before the stages, which puts them behind the buttons and
		// hint text.
		cartoonLayer.renderWith(fitViewport.getCamera().combined);
		stage.draw();
		overlayStage.draw();

		// foreground layer
		game.energyPanel.show();

		game.settingsScreen.draw();
		game.giftPanel.show();
		batch.end();
	}

	@Override
	public void resize(int width, int height) {
		fitViewport.update(width, height);
		fillViewport.update(width, height, true);
		stage.getViewport().setScreenPosition(fitViewport.getScreenX(), fitViewport.getScreenY());
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
		// No null check is needed because show() always creates all of these.
		batch.dispose();
		stage.dispose();
		overlayStage.dispose();
		effectsRenderer.dispose();
		cartoonLayer.dispose();
		for (TextureAtlas atlas : atlases) {
			atlas.dispose();
		}
		atlases.clear();
	}

	@Override
	public void dispose() {
	}

	/**
	 * Plays the click for any selected actor, then dispatches by its name. A name that matches no
	 * branch only clicks. Each shop gets this screen as its return target.
	 */
	private void openSelectedShop() {
		if (selectedActor != null) {
			game.playClickSound();
			String action = selectedActor.getName();
			// one release opens one shop, though both panStop and fling report it
			selectedActor = null;
			if (action.equals("")) {
				game.returnToMenu();
			}

			if(action.equals("coins")) {
				game.setScreen(new CoinShopScreen(game, camera, this));
			}
			if(action.equals("skill")) {
				game.setScreen(new SkillScreen(game, camera, this));
			}
			if(action.equals("energy_shop")) {
				game.setScreen(new ShopOffersScreen(game, camera, this));
			}
		}
	}

	/**
	 * Buttons are hit-tested before the overlay stage; the overlay is checked only when no button
	 * is under the press.
	 */
	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		touchPoint = stage.screenToStageCoordinates(new Vector2(x, y));
		selectedActor = (ToggleElement) buttons.hit(touchPoint.x, touchPoint.y, true);
		if (selectedActor == null) {
			selectedActor = (ToggleElement) overlayStage.hit(touchPoint.x, touchPoint.y, true);
		}

		return false;
	}

	@Override
	public boolean tap(float x, float y, int pointer, int button) {
		// Raw screen coordinates go to the settings and gift panels before any shop is opened.
		game.settingsScreen.handleTap(x, y);
		game.giftPanel.onTouch(x, y);

		if(selectedActor != null) {
			openSelectedShop();
		}

		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		// A release with a fling still opens the shop pressed at touchDown().
		if (selectedActor != null) {
			openSelectedShop();
		}

		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		// Every pan step is also passed to the settings panel as a tap.
		game.settingsScreen.handleTap(x, y);

		if (touchPoint != null) {
			// Re-selects at the original press point, so dragging off a button does not deselect
			// it.
			selectedActor = (ToggleElement) buttons.hit(touchPoint.x, touchPoint.y, true);
			if (selectedActor == null){
				selectedActor = (ToggleElement) overlayStage.hit(touchPoint.x, touchPoint.y, true);
			}
		}

		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2,
					 Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		if (touchPoint != null) {
			// Only buttons are checked here, not the overlay. Pressing "skill", dragging away and
			// releasing still hits "skill" at touchPoint and opens SkillScreen.
			selectedActor = (ToggleElement) buttons.hit(touchPoint.x, touchPoint.y, true);
			if (selectedActor != null) {
				openSelectedShop();
			}
		}

		return false;
	}

	@Override
	public void pinchStop() {
	}
}
