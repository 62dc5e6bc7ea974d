package com.evlavia.reactiontime.shop3;

import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.rendering.AnimationGroup;
import com.evlavia.reactiontime.rendering.ParticleEffects;
import com.evlavia.reactiontime.shop2.CoinShopScreen;
import com.evlavia.reactiontime.shop.ShopOffersScreen;
import com.evlavia.reactiontime.screen.skill.SkillScreen;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.e.a.d_2;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.c.b_2;
import com.badlogic.gdx.utils.c.c_2;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class ShopScreen implements Screen, GestureDetector.GestureListener {
	private MainGame game;
	private j screenFactory;
	private Screen returnScreen;

	private BackgroundActor background;
	private ButtonActor buttons;
	private LabelGroup hintText;
	private AnimationGroup cartoonLayer;

	private ParticleEffects effectsRenderer;

	private m batch;
	private Stage stage;
	private Stage overlayStage;
	private c_2 camera;
	private b_2 viewport;

	private float designWidth = 1080;
	private float designHeight = 1920;

	private Vector2 touchPoint;
	private ToggleElement selectedActor;

	private Actor gameButton;
	private Actor adsAntidoteButton;

	public ShopScreen(final MainGame game, final j screenFactory, Screen returnScreen) {
		this.game = game;
		this.screenFactory = screenFactory;
		this.returnScreen = returnScreen;
		game.assets.load("maps/7_0_shops/map.tmx", TiledMap.class);
		game.assets.finishLoading();
	}

	@Override
	public void b() {
		camera = new c_2(designWidth, designHeight);
		viewport = new b_2(designWidth, designHeight);
		TiledMap map = game.getMap("maps/7_0_shops/map.tmx");
		batch = new m();
		effectsRenderer = new ParticleEffects(viewport, game.getEffectsConfig());

		stage = new Stage(camera);
		overlayStage = new Stage(camera);
		background = new BackgroundActor(map.a().a("menu_bg"));
		stage.b(background);
		buttons = new ButtonActor(map.a().a("btn"));
		stage.b(buttons);

		gameButton = buttons.a("");
		adsAntidoteButton = buttons.a("ads_antidote");
		adsAntidoteButton.d(false);

		for (Actor actor : buttons.G()) {
			if (!actor.A().equals("ads_antidote")) {
				// pulse and wobble endlessly (-1 repeats forever)
				actor.a(Actions.repeat(-1, Actions.b(Actions.a(Actions.d(0.15f, 0.15f, 0.8f, Interpolation.a), Actions.d(-0.15f, -0.15f, 0.8f, Interpolation.K))
				, Actions.a(Actions.a(5f, 0.4f, Interpolation.K)
						, Actions.a(-10f, 0.8f, Interpolation.K)
						, Actions.a(5f, 0.4f, Interpolation.K))
			)));

			}
		}

		cartoonLayer = new AnimationGroup(camera);

		for(MapObject obj : map.a().a("anim").g()) {
			if(obj instanceof d_2) {
				d_2 animObject = (d_2)obj;
				TextureAtlas atlas =
						new TextureAtlas(Gdx.files.b("cartoon/" + animObject.a()
								+ "/" + animObject.a() + ".atlas"));

				SkeletonJson json = new SkeletonJson(atlas);
				SkeletonData skeletonData = json.readSkeletonData(Gdx.files.b("cartoon/" +
						animObject.a() + "/" + animObject.a() + ".json"));

				SkeletonActor cartoonActor = new SkeletonActor(animObject, skeletonData);
				cartoonActor.skeleton.setAnimation(0, "active", true);
				cartoonLayer.addAnimation(cartoonActor);
			}
		}

		hintText = new LabelGroup(map.a().a("txt"), game.getLabelStyle());
		overlayStage.b(hintText);

		game.inputRouter.register(returnScreen, this);
		game.onScreenReady();
	}

	@Override
	public void render(float delta) {
		if(!game.isAdsActive()) {
			hintText.setLabelText("", "");
			adsAntidoteButton.d(false);
			gameButton.setTouchable(Touchable.enabled);
		}
		else {
			hintText.setLabelText("", "");
			adsAntidoteButton.d(true);
			gameButton.setTouchable(Touchable.disabled);
		}

		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		effectsRenderer.act(delta);
		cartoonLayer.act(delta);
		game.backgroundLayer.act(delta);
		game.inputRouter.act(delta);
		game.overlay.act(delta);
		stage.a(delta);
		overlayStage.a(delta);

		// effects layer
		viewport.a();
		batch.a(viewport.b().f);
		batch.a();
		effectsRenderer.draw();
		batch.b();

		// action layer
		camera.a();
		batch.a(camera.b().f);
		batch.a();
		cartoonLayer.draw(camera.b().f);
		stage.a();
		overlayStage.a();

		// foreground layer
		game.backgroundLayer.draw();

		game.inputRouter.draw();
		game.overlay.draw();
		batch.b();
	}

	@Override
	public void resize(int width, int height) {
		camera.a(width, height);
		viewport.a(width, height, true);
		stage.l().b(camera.e(), camera.f());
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

	@Override
	public void g() {
	}

	private void openSelectedShop() {
		if (selectedActor != null) {
			game.playSound();
			String action = selectedActor.A();
			if (action.equals("")) {
				game.returnToMenu();
			}

			if(action.equals("coins")) {
				game.setScreen(new CoinShopScreen(game, screenFactory, this));
			}
			if(action.equals("skill")) {
				game.setScreen(new SkillScreen(game, screenFactory, this));
			}
			if(action.equals("energy_shop")) {
				game.setScreen(new ShopOffersScreen(game, screenFactory, this));
			}
		}
	}

	@Override
	public boolean a(float x, float y, int pointer, int button) {
		touchPoint = stage.b(new Vector2(x, y));
		selectedActor = (ToggleElement) buttons.a(touchPoint.x, touchPoint.y, true);
		if (selectedActor == null) {
			selectedActor = (ToggleElement) overlayStage.a(touchPoint.x, touchPoint.y, true);
		}

		return false;
	}

	@Override
	public boolean b(float x, float y, int pointer, int button) {
		game.inputRouter.onTouch(x, y);
		game.overlay.onTouch(x, y);

		if(selectedActor != null) {
			openSelectedShop();
		}

		return false;
	}

	@Override
	public boolean fling(float x, float y, int pointer) {
		if (selectedActor != null) {
			openSelectedShop();
		}

		return false;
	}

	@Override
	public boolean a(float x, float y) {
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		game.inputRouter.onTouch(x, y);

		if (touchPoint != null) {
			selectedActor = (ToggleElement) buttons.a(touchPoint.x, touchPoint.y, true);
			if (selectedActor == null){
				selectedActor = (ToggleElement) overlayStage.a(touchPoint.x, touchPoint.y, true);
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
	public boolean b(float x, float y) {
		return false;
	}

	@Override
	public boolean c(float x, float y, int pointer, int button) {
		if (touchPoint != null) {
			selectedActor = (ToggleElement) buttons.a(touchPoint.x, touchPoint.y, true);
			if (selectedActor != null) {
				openSelectedShop();
			}
		}

		return false;
	}
}
