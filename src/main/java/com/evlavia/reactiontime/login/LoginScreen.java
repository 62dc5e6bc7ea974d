/*
 * Shows a social-login screen built from a Tiled map. show() loads the map's "btn", "bg", "text"
 * and "anim" layers into separate stages and a Spine animation layer, and render() draws them in
 * two passes through different viewports. Touches reach this class through a GestureDetector:
 * touchDown records the pressed ToggleElement, and tap or fling then acts on its name. "fb_login"
 * chains a read-permission sign-in, a Graph request for "me" and a request for the email field,
 * while "guest_login" moves on at once. Once the Facebook client reports signed in, render picks
 * the next screen from the game's first-game and tutorial flags.
 */
package com.evlavia.reactiontime.login;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.tutorial.GameplayScreen;
import com.evlavia.reactiontime.tutorial.TutorialScreen;
import com.evlavia.reactiontime.actors2.AnimationGroup;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import de.tomgrill.gdxfacebook.core.GDXFacebook;
import de.tomgrill.gdxfacebook.core.GDXFacebookCallback;
import de.tomgrill.gdxfacebook.core.GDXFacebookConfig;
import de.tomgrill.gdxfacebook.core.GDXFacebookError;
import de.tomgrill.gdxfacebook.core.GDXFacebookGraphRequest;
import de.tomgrill.gdxfacebook.core.GDXFacebookSystem;
import de.tomgrill.gdxfacebook.core.JsonResult;
import de.tomgrill.gdxfacebook.core.SignInMode;
import de.tomgrill.gdxfacebook.core.SignInResult;

public class LoginScreen implements GestureDetector.GestureListener, Screen {

	/**
	 * Tag for every Gdx.app log call in this class except the one tagged "TEST FB".
	 */
	private static final String logTag = "a";

	private SpriteBatch batch;

	private MainGame game;

	/**
	 * buttonGroup and textGroup share stageViewport, hudGroup uses hudViewport, and
	 * backgroundGroup uses worldViewport, so each group scales differently on screens that are not
	 * 9:16.
	 */
	private Stage buttonGroup, textGroup, hudGroup, backgroundGroup;

	private OrthographicCamera camera;

	private ButtonActor loginButton;

	private FillViewport worldViewport;

	private FitViewport stageViewport;

	private ScalingViewport hudViewport;

	private Screen backScreen;

	private AnimationGroup cartoonLayer;

	private ParticleEffects effectsLayer;

	private GDXFacebook facebookClient;

	/**
	 * Set by touchDown and read by the following tap or fling; it keeps the last hit result until
	 * the next touchDown replaces it.
	 */
	private ToggleElement pressedActor;

	/**
	 * Every atlas created in show() is kept here because the skeleton data reads regions from it,
	 * and disposeResources frees them all at the end.
	 */
	private Array<TextureAtlas> atlases = new Array<TextureAtlas>();

	/**
	 * requestFacebookPermissions appends the two permission names to this list on each call.
	 */
	private Array<String> requestedPermissions = new Array<String>();

	public LoginScreen(MainGame game, OrthographicCamera camera, Screen backScreen) {
		this.game = game;
		this.camera = camera;
		this.backScreen = backScreen;
		// Catching BACK stops the platform from handling the key itself, so keyDown in setupInput
		// decides what it does.
		Gdx.input.setCatchKey(Input.Keys.BACK, true);

		// The map is loaded synchronously here, because show() fetches it straight away with
		// game.getMap and needs it ready.
		this.game.assets.load("maps/1_1_social_login/map.tmx", TiledMap.class);
		this.game.assets.finishLoading();

	}

	@Override
	public void show() {
		GDXFacebookConfig config = new GDXFacebookConfig();
		config.APP_ID = "YOUR_FACEBOOK_APP_ID";

		facebookClient = GDXFacebookSystem.install(config);

		// The HUD world is at least 1920 units tall and grows with taller screens: a
		// 2400-pixel-high screen gives a 1080x2400 HUD world, while a 1600-pixel one keeps 1920.
		int baseHUDHeight = 1920;
		if (Gdx.graphics.getHeight() > baseHUDHeight)
			baseHUDHeight = Gdx.graphics.getHeight();

		hudViewport = new ScalingViewport(Scaling.fillX, 1080, baseHUDHeight);
		// FitViewport keeps the whole 1080x1920 area visible and adds gutters, while FillViewport
		// covers the screen and crops; resize uses the fit viewport's bottom gutter to place the
		// HUD.
		stageViewport = new FitViewport(1080, 1920);
		worldViewport = new FillViewport(1080, 1920);

		TiledMap tileMap = game.getMap("maps/1_1_social_login/map.tmx");

		batch = new SpriteBatch();

		effectsLayer = new ParticleEffects(worldViewport, game.getEffects());

		buttonGroup = new Stage(stageViewport);

		hudGroup = new Stage(hudViewport);

		backgroundGroup = new Stage(worldViewport);

		loginButton = new ButtonActor(tileMap.getLayers().get("btn"));
		buttonGroup.addActor(loginButton);
		ButtonActor bg = new ButtonActor(tileMap.getLayers().get("bg"));
		backgroundGroup.addActor(bg);

		textGroup = new Stage(stageViewport);

		// When the game already reports a Facebook connection, the whole text group, including the
		// coin bonus label, is hidden.
		LabelGroup labels = new LabelGroup(tileMap.getLayers().get("text"), game.getFonts());
		labels.setLabelTextAndAlignment("fb_login_coin_bonus", "20 RC", 1);
		labels.setVisible(true);
		textGroup.addActor(labels);

		if (game.isFacebookConnected())
			labels.setVisible(false);

		cartoonLayer = new AnimationGroup(stageViewport);
		SkeletonActor actor = null;
		// Each rectangle object names a folder under cartoon/ with matching files: an object named
		// "in_facebook" loads cartoon/in_facebook/in_facebook.atlas and
		// cartoon/in_facebook/in_facebook.json. Objects of other shapes are skipped.
		for (MapObject mapObject : tileMap.getLayers().get("anim").getObjects()) {
			if (mapObject instanceof RectangleMapObject) {
				RectangleMapObject rectObject = (RectangleMapObject) mapObject;

				TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("cartoon/" + rectObject.getName() + "/" + rectObject.getName() + ".atlas"));
				atlases.add(atlas);
				SkeletonData skeletonData = new SkeletonJson(atlas).readSkeletonData(Gdx.files.internal("cartoon/" + rectObject.getName() + "/" + rectObject.getName() + ".json"));
				actor = new SkeletonActor(rectObject, skeletonData);

				// These two checks make the variants mutually exclusive: "log_in_facebook" shows
				// only while not connected, and "in_facebook" only while connected.
				if (rectObject.getName().equals("log_in_facebook") && game.isFacebookConnected())
					actor.setVisible(false);
				if (rectObject.getName().equals("in_facebook") && !game.isFacebookConnected())
					actor.setVisible(false);

				// Every skeleton named in the "anim" layer must define an animation called
				// "active"; it loops on track 0.
				actor.animationState.setAnimation(0, "active", true);
				cartoonLayer.addActor(actor);
			}
		}

		// Input is wired last because the handlers read loginButton and hudGroup, which must exist
		// by then.
		setupInput();

	}

	@Override
	public void render(float delta) {

		// leave this screen as soon as the Facebook session is signed in
		if (facebookClient.isSignedIn()) {

			// The next screen depends on two flags: if the first game was not played, it is
			// GameplayScreen; if it was played but the tutorial is unfinished, TutorialScreen;
			// otherwise MainMenuScreen. The guest_login branch in onButtonTap uses the same
			// choice.
			if (game.isFirstGamePlayed()) {
				if (game.isTutorialCompleted())
					game.setScreen(new MainMenuScreen(game, camera, null));
				else
					game.setScreen(new TutorialScreen(game, camera));
			} else
				game.setScreen(new GameplayScreen(game, camera));
		}

		Gdx.gl.glClearColor(1, 1, 1, 1);
		// color buffer bit
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// All layers advance their actions and animations before anything is drawn.
		effectsLayer.act(delta);
		buttonGroup.act(delta);
		textGroup.act(delta);
		hudGroup.act(delta);
		backgroundGroup.act(delta);
		cartoonLayer.act(delta);
		// The first pass uses the world camera and draws effects and then the background, so both
		// sit behind everything in the second pass.
		worldViewport.apply();

		batch.setProjectionMatrix(worldViewport.getCamera().combined);
		batch.begin();
		effectsLayer.draw();
		backgroundGroup.draw();
		batch.end();

		// The second pass uses the fit camera and draws back to front: buttons, HUD, skeleton
		// animations and then text on top.
		stageViewport.apply();
		batch.setProjectionMatrix(stageViewport.getCamera().combined);
		batch.begin();
		buttonGroup.draw();
		hudGroup.draw();
		cartoonLayer.renderWith(stageViewport.getCamera().combined);
		textGroup.draw();
		batch.end();
	}

	@Override
	public void resize(int width, int height) {
		stageViewport.update(width, height);

		hudViewport.update(width, height);
		// Only the world viewport is told to recenter its camera on each resize.
		worldViewport.update(width, height, true);

		// The HUD's bottom edge is the fit viewport's lower gutter minus the x value of the safe
		// insets: a 100-pixel gutter with an inset of 40 places the HUD at screen y 60.
		int hudBottom = stageViewport.getBottomGutterHeight() - (int) game.getSafeInsets().x;
		hudGroup.getViewport().setScreenPosition(hudViewport.getScreenX(), hudBottom);
	}

	/**
	 * Frees everything show() created. Only the guest_login branch calls it; dispose() itself does
	 * nothing.
	 */
	public void disposeResources() {

		batch.dispose();
		buttonGroup.dispose();
		hudGroup.dispose();
		effectsLayer.dispose();
		textGroup.dispose();
		backgroundGroup.dispose();
		cartoonLayer.dispose();
		for (TextureAtlas atlas : atlases)
			atlas.dispose();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void resume() {

	}

	private void setupInput() {
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
		// Only BACK is consumed here; every other callback returns false so the event is left
		// unhandled.
		InputProcessor adapter = new InputProcessor() {

			@Override
			public boolean keyDown(int keycode) {

				// Android back key
				if (keycode == Input.Keys.BACK) {
					goBack();

					return true;
				}

				return false;
			}

			@Override
			public boolean touchDown(int x, int y, int pointer, int button) {
				return false;
			}

			@Override
			public boolean touchUp(int x, int y, int pointer, int button) {
				return false;
			}

			@Override
			public boolean touchCancelled(int x, int y, int pointer, int button) {
				return false;
			}

			@Override
			public boolean touchDragged(int x, int y, int pointer) {
				return false;
			}

			@Override
			public boolean scrolled(float amountX, float amountY) {
				return false;
			}

			@Override
			public boolean keyUp(int keycode) {
				return false;
			}

			@Override
			public boolean keyTyped(char character) {
				return false;
			}

			@Override
			public boolean mouseMoved(int x, int y) {
				return false;
			}
		};

		// The detector comes first in the multiplexer; the keyboard events it does not use fall
		// through to the adapter, which is how BACK reaches keyDown.
		GestureDetector detector = new GestureDetector(this);
		InputMultiplexer multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(detector);
		multiplexer.addProcessor(adapter);

		Gdx.input.setInputProcessor(multiplexer);

	}

	private void goBack() {

		// The only caller (LoadingScreen) passes no back screen, so back leaves the game, as the
		// first screen does.
		Gdx.app.exit();
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		// Screen coordinates have y pointing down; the conversion maps them into buttonGroup's
		// 1080x1920 stage space.
		Vector2 pos = new Vector2(x, y);
		pos = buttonGroup.screenToStageCoordinates(pos);

		// The hit test runs only against loginButton, in buttonGroup coordinates. Any actor it
		// returns is cast to ToggleElement. Its active flag is flipped and saved under its getName()
		// key.
		pressedActor = (ToggleElement) loginButton.hit(pos.x, pos.y, true);

		if (pressedActor != null) {
			// The toggle flips on touchDown, before any tap or fling, so every press that hits the
			// button flips and saves it whether or not a tap follows.
			pressedActor.setActiveShifted(!pressedActor.getActive());
			game.saveSetting(pressedActor.getName(), pressedActor.getActive());
		}

		if (pressedActor == null) {
			// The HUD hit test reuses the coordinates computed for buttonGroup rather than
			// converting again for hudGroup.
			pressedActor = (ToggleElement) hudGroup.hit(pos.x, pos.y, true);
		}

		// Returning false leaves the touch unconsumed, so the detector keeps tracking it and can
		// still report tap or fling.
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {

		// Only actors whose type is "btn" react, and a tap and a fling are treated the same.
		if (pressedActor != null)
			if (pressedActor.type.equals("btn"))
				onButtonTap();

		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {

		if (pressedActor != null)
			if (pressedActor.type.equals("btn"))
				onButtonTap();

		return false;
	}

	private void onButtonTap() {

		// Actions are chosen by the pressed actor's name; a name that matches neither case only
		// plays the click sound.
		if (pressedActor != null) {
			game.playClickSound();
			String type = pressedActor.getName();

			// No screen change happens here: render moves on once the client reports signed in.
			if (type.equals("fb_login"))
				requestFacebookPermissions();

			if (type.equals("guest_login")) {
				if (game.isFirstGamePlayed()) {
					if (game.isTutorialCompleted())
						game.setScreen(new MainMenuScreen(game, camera, null));
					else
						game.setScreen(new TutorialScreen(game, camera));
				} else
					game.setScreen(new GameplayScreen(game, camera));
				// The next screen is already set, so this screen's batch, stages and atlases are
				// freed right after the switch.
				disposeResources();
			}
		}
	}

	/**
	 * Sign-in, profile fetch and email fetch run as a chain of callbacks. Errors and failures sign
	 * out; a cancelled sign-in is only logged.
	 */
	private void requestFacebookPermissions() {

		requestedPermissions.add("email");
		requestedPermissions.add("public_profile");
		facebookClient.signIn(SignInMode.READ, requestedPermissions, new GDXFacebookCallback<SignInResult>() {

			@Override
			public void onSuccess(SignInResult result) {
				fetchFacebookProfile();

			}

			@Override
			public void onCancel() {
				Gdx.app.debug(logTag, "SIGN IN (read permissions): User canceled login process");

			}

			@Override
			public void onFail(Throwable exception) {
				Gdx.app.error(logTag, "SIGN IN (read permissions): Technical error occured:");
				resetFacebookState();
				Gdx.app.error(logTag, "SIGN IN (read permissions): Technical error occured:");
				exception.printStackTrace();

			}

			@Override
			public void onError(GDXFacebookError error) {
				Gdx.app.error(logTag, "SIGN IN (read permissions): Error login: " + error.getErrorMessage());
				resetFacebookState();
			}
		});
	}

	private void fetchFacebookProfile() {
		// The "name" and "id" fields of the "me" node are passed on to registerFacebookUser.
		GDXFacebookGraphRequest request = new GDXFacebookGraphRequest().setNode("me").useCurrentAccessToken();

		facebookClient.graph(request, new GDXFacebookCallback<JsonResult>() {
			@Override
			public void onSuccess(JsonResult result) {
				JsonValue json = result.getJsonValue();
				String name = json.getString("name");

				String uid = json.getString("id");

				registerFacebookUser(uid, name);
			}

			@Override
			public void onCancel() {
				resetFacebookState();
				Gdx.app.debug(logTag, "Graph Reqest: Request cancelled. Reason unknown.");
			}

			@Override
			public void onFail(Throwable exception) {
				Gdx.app.error(logTag, "Graph Reqest: Failed with exception.");
				resetFacebookState();
				exception.printStackTrace();
			}

			@Override
			public void onError(GDXFacebookError error) {
				Gdx.app.error(logTag, error.getErrorMessage());
				Gdx.app.error(logTag, "Graph Reqest: Error. Something went wrong with the access token.");
				resetFacebookState();
			}

		});
	}

	private void registerFacebookUser(final String uid, String name) {
		// Coins and the email request happen only while the stored id is still "empty"; the id is
		// written before the request, so a second call skips this branch and only stores the uid
		// again.
		if (game.getFacebookId().equals("empty")) {
			game.setFacebookId(uid);

			// Asks the user's own node for the email field with the same access token.
			GDXFacebookGraphRequest request = new GDXFacebookGraphRequest().setNode(uid).putField("fields", "email").useCurrentAccessToken();

			facebookClient.graph(request, new GDXFacebookCallback<JsonResult>() {
				@Override
				public void onSuccess(JsonResult result) {
					JsonValue json = result.getJsonValue();
					String email = json.getString("email");

					Gdx.app.error(logTag, "email" + email);
					game.setFacebookConnected(true);
					// The email address is stored as the player name.
					game.saveString("player_name", email);
					// This amount matches the "20 RC" promised by the label built in show().
					game.addStat("coins", 20);
					Gdx.app.debug(logTag, "coins add");
				}

				@Override
				public void onCancel() {
					resetFacebookState();
					Gdx.app.debug(logTag, "Graph Reqest: Request cancelled. Reason unknown.");
				}

				@Override
				public void onFail(Throwable exception) {
					Gdx.app.error(logTag, "Graph Reqest: Failed with exception.");
					resetFacebookState();
					exception.printStackTrace();
				}

				@Override
				public void onError(GDXFacebookError error) {
					Gdx.app.error(logTag, error.getErrorMessage());
					Gdx.app.error(logTag, "Graph Reqest: Error. Something went wrong with the access token.");
					resetFacebookState();
				}

			});

			Gdx.app.debug("TEST FB", "TRUE");

		}
		Gdx.app.debug(logTag, "coins add false");
		game.setFacebookId(uid);
	}

	/**
	 * Signs the client out, so isSignedIn in render stays false and the screen does not move on.
	 */
	private void resetFacebookState() {
		facebookClient.signOut();
	}

	/**
	 * The remaining gesture callbacks do nothing and return false, leaving those gestures
	 * unhandled.
	 */
	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2,
			Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	public void pinchStop() {
	}

}
