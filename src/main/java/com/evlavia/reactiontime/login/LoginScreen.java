package com.evlavia.reactiontime.login;

import com.a.a.p;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.screens.gameplay.GameplayScreen;
import com.evlavia.reactiontime.tutorial.TutorialScreen;
import com.evlavia.reactiontime.layers.AnimationGroup;
import com.evlavia.reactiontime.layers.ParticleEffects;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.e.f;
import com.badlogic.gdx.g.a.g;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.k;
import com.badlogic.gdx.o;
import com.badlogic.gdx.utils.ah;
import com.badlogic.gdx.utils.c.b_2;
import com.badlogic.gdx.utils.c.c_2;
import com.badlogic.gdx.utils.t;

import de.tomgrill.gdxfacebook.a.d_2;
import de.tomgrill.gdxfacebook.a.h;
import de.tomgrill.gdxfacebook.a.i;
import de.tomgrill.gdxfacebook.a.l;
import de.tomgrill.gdxfacebook.a.q;
import de.tomgrill.gdxfacebook.a.r;

public class LoginScreen implements com.badlogic.gdx.d.a_2.b_2, o {

	private static final String logTag = "a";

	private m mainStage;

	private MainGame game;

	private g buttonGroup, textGroup, hudGroup, backgroundGroup;

	private j camera;

	private ButtonActor loginButton;

	private b_2 worldViewport;

	private c_2 stageViewport;

	private com.badlogic.gdx.utils.c.d_2 hudViewport;

	private o backScreen;

	private AnimationGroup cartoonLayer;

	private ParticleEffects effectsLayer;

	private d_2 facebookClient;

	private ToggleElement pressedActor;

	private com.badlogic.gdx.utils.a_2<String> requestedPermissions = new com.badlogic.gdx.utils.a_2<String>();

	public LoginScreen(MainGame game, j camera, o backScreen) {
		this.game = game;
		this.camera = camera;
		this.backScreen = backScreen;
		Gdx.input.a(true);

		this.game.assets.c("maps/1_1_social_login/map.tmx", com.badlogic.gdx.e.b.b_2.class);
		this.game.assets.b();

	}

	@Override
	public void b() {
		h config = new h();
		config.b = "YOUR_FACEBOOK_APP_ID";

		facebookClient = l.a(config);

		// The HUD height is never below 1920 and grows with taller screens. For example, a
		// 2400-pixel-tall display gives a 1080 x 2400 HUD viewport.
		int baseHUDHeight = 1920;
		if (Gdx.graphics.c() > baseHUDHeight)
			baseHUDHeight = Gdx.graphics.c();

		// The stage and world viewports stay fixed at 1080 x 1920, while the HUD can stretch
		// vertically.
		hudViewport = new com.badlogic.gdx.utils.c.d_2(ah.fillX, 1080, baseHUDHeight);
		stageViewport = new c_2(1080, 1920);
		worldViewport = new b_2(1080, 1920);

		com.badlogic.gdx.e.b.b_2 tileMap = game.getMap("maps/1_1_social_login/map.tmx");

		mainStage = new m();

		effectsLayer = new ParticleEffects(worldViewport, game.getBatch());

		buttonGroup = new g(stageViewport);

		hudGroup = new g(hudViewport);

		backgroundGroup = new g(worldViewport);

		loginButton = new ButtonActor(tileMap.a().a("btn"));
		buttonGroup.b(loginButton);
		ButtonActor bg = new ButtonActor(tileMap.a().a("bg"));
		backgroundGroup.b(bg);

		textGroup = new g(stageViewport);

		com.badlogic.gdx.graphics.g2d.c_2[] fonts = game.getFonts();

		LabelGroup labels = new LabelGroup(tileMap.a().a("text"), fonts);
		labels.setLabelTextAndSize("fb_login_coin_bonus", "20 RC", 1);
		labels.d(true);
		textGroup.b(labels);

		// The coin-bonus label is hidden once Facebook is already connected, because the bonus is
		// only granted on first registration.
		if (game.isFacebookConnected())
			labels.d(false);

		cartoonLayer = new AnimationGroup(stageViewport);
		SkeletonActor actor = null;
		for (f mo : tileMap.a().a("anim").g()) {
			if (mo instanceof com.badlogic.gdx.e.a.d_2) {
				com.badlogic.gdx.e.a.d_2 ta = (com.badlogic.gdx.e.a.d_2) mo;

				// The atlas and skeleton JSON are both resolved from the tile object's name, using
				// the pattern cartoon/<name>/<name>.
				n atlas = new n(Gdx.files.b("cartoon/" + ta.a() + "/" + ta.a() + ".atlas"));
				com.a.a.o skeletonData = new p(atlas).a(Gdx.files.b("cartoon/" + ta.a() + "/" + ta.a() + ".json"));
				actor = new SkeletonActor(ta, skeletonData);

				// Exactly one of the two cartoons stays visible. "log_in_facebook" shows when not
				// connected, and "in_facebook" shows when connected.
				if (ta.a().equals("log_in_facebook") && game.isFacebookConnected())
					actor.d(false);
				if (ta.a().equals("in_facebook") && !game.isFacebookConnected())
					actor.d(false);

				// Every skeleton starts looping its "active" animation on track 0, including
				// hidden ones.
				actor.skeleton.a(0, "active", true);
				cartoonLayer.b(actor);
			}
		}

		setupInput();

	}

	@Override
	public void a(float delta) {

		// leave this screen as soon as the Facebook session is signed in
		if (facebookClient.b()) {

			// Routing: if the first game has not been played, go to gameplay. If it has and the
			// tutorial is done, go to the main menu. Otherwise go to the tutorial.
			if (game.isFirstGamePlayed()) {
				if (game.isTutorialCompleted())
					game.setScreen((o) new MainMenuScreen(game, camera, null));
				else
					game.setScreen((o) new TutorialScreen(game, camera));
			} else
				game.setScreen((o) new GameplayScreen(game, camera, null));
		}

		Gdx.gl.glClearColor(1, 1, 1, 1);
		// color buffer bit
		Gdx.gl.glClear(16384);

		effectsLayer.a(delta);
		buttonGroup.a(delta);
		textGroup.a(delta);
		hudGroup.a(delta);
		backgroundGroup.a(delta);
		cartoonLayer.a(delta);
		worldViewport.a();

		// This is the first pass, drawn with the world viewport: particle effects, then the
		// background. The stage pass below draws over it, so the buttons, HUD, cartoons and text
		// always appear on top of the background.
		mainStage.a(worldViewport.b().f);
		mainStage.a();
		effectsLayer.a();
		backgroundGroup.a();
		mainStage.b();

		stageViewport.a();
		mainStage.a(stageViewport.b().f);
		mainStage.a();
		buttonGroup.a();
		hudGroup.a();
		// The cartoon layer draws with the stage camera between the HUD and the text, so labels
		// appear above the animations.
		cartoonLayer.draw(stageViewport.b().f);
		textGroup.a();
		mainStage.b();
	}

	@Override
	public void a(int width, int height) {
		stageViewport.a(width, height);

		hudViewport.a(width, height);
		worldViewport.a(width, height, true);

		// The HUD group is positioned using the stage viewport value less the game's bottom inset,
		// so it stays clear of that inset.
		int aspectBottom = stageViewport.i() - (int) game.getBottomInset().d;
		hudGroup.l().b(hudViewport.e(), aspectBottom);
	}

	public void a() {

		mainStage.d();
		buttonGroup.d();
		hudGroup.d();
		effectsLayer.d();
		textGroup.d();
		backgroundGroup.d();
		cartoonLayer.d();
	}

	@Override
	public void g() {
	}

	@Override
	public void c() {
	}

	@Override
	public void e() {
	}

	@Override
	public void d() {

	}

	private void setupInput() {
		Gdx.input.a(true);
		k adapter = new k() {

			@Override
			public boolean a(int keycode) {

				// Android back key
				if (keycode == 4) {
					// Key code 4 is the Android back key. Returning true consumes it so later
					// processors never see it.
					goBack();

					return true;
				}

				return false;
			}

			@Override
			public boolean a(int x, int y, int pointer, int button) {
				return false;
			}

			@Override
			public boolean b(int x, int y, int pointer, int button) {
				return false;
			}

			@Override
			public boolean a(int x, int y, int pointer) {
				return false;
			}

			@Override
			public boolean c(int amount) {
				return false;
			}

			@Override
			public boolean b(int keycode) {
				return false;
			}

			@Override
			public boolean a(char character) {
				return false;
			}

			@Override
			public boolean a(int x, int y) {
				return false;
			}
		};

		com.badlogic.gdx.d.a_2 detector = new com.badlogic.gdx.d.a_2(this);
		com.badlogic.gdx.j multiplexer = new com.badlogic.gdx.j();
		// The gesture detector is added before the key adapter. Touches reach this screen's
		// gesture callbacks, and the adapter only handles keys.
		multiplexer.a(detector);
		multiplexer.a(adapter);

		Gdx.input.a(multiplexer);

	}

	private void goBack() {

		game.setScreen(backScreen);
	}

	@Override
	public boolean a(float x, float y, int pointer, int button) {
		com.badlogic.gdx.math.n pos = new com.badlogic.gdx.math.n(x, y);
		pos = buttonGroup.b(pos);

		// The hit test runs only against loginButton, in buttonGroup coordinates. Any actor it
		// returns is cast to ToggleElement. Its active flag is flipped and saved under its A()
		// key.
		pressedActor = (ToggleElement) loginButton.a(pos.d, pos.e, true);

		if (pressedActor != null) {
			pressedActor.setActiveShifted(!pressedActor.getActive());
			game.saveFlag(pressedActor.A(), pressedActor.getActive());
		}

		// The HUD group is hit-tested only when the login button returned nothing. pressedActor
		// keeps the last hit until the next touch-down replaces it.
		if (pressedActor == null) {
			pressedActor = (ToggleElement) hudGroup.a(pos.d, pos.e, true);
		}

		return false;
	}

	@Override
	public boolean b(float x, float y, int pointer, int button) {

		// onButtonTap fires only when the pressed actor's type is "btn". This callback and the one
		// below can both fire, so one gesture may trigger it more than once.
		if (pressedActor != null)
			if (pressedActor.type.equals("btn"))
				onButtonTap();

		return false;
	}

	@Override
	public boolean a(float x, float y, int pointer) {

		if (pressedActor != null)
			if (pressedActor.type.equals("btn"))
				onButtonTap();

		return false;
	}

	private void onButtonTap() {

		if (pressedActor != null) {
			game.playClickSound();
			String type = pressedActor.A();

			if (type.equals("fb_login"))
				requestFacebookPermissions();

			if (type.equals("guest_login")) {
				if (game.isFirstGamePlayed()) {
					if (game.isTutorialCompleted())
						game.setScreen((o) new MainMenuScreen(game, camera, null));
					else
						game.setScreen((o) new TutorialScreen(game, camera));
				} else
					game.setScreen((o) new GameplayScreen(game, camera, null));
				// Resources are disposed right after the next screen is set, so this screen must
				// not be shown again afterwards.
				a();
			}
		}
	}

	private void requestFacebookPermissions() {

		requestedPermissions.a("email");
		requestedPermissions.a("public_profile");
		// This requests read permissions. On success the profile is fetched. A cancel is only
		// logged, while errors and exceptions reset the client state.
		facebookClient.a(q.READ, requestedPermissions, new de.tomgrill.gdxfacebook.a.g<r>() {

			@Override
			public void a(r result) {
				fetchFacebookProfile();

			}

			@Override
			public void a() {
				Gdx.app.c(logTag, "SIGN IN (read permissions): User canceled login process");

			}

			@Override
			public void a(Throwable exception) {
				Gdx.app.b(logTag, "SIGN IN (read permissions): Technical error occured:");
				resetFacebookState();
				Gdx.app.b(logTag, "SIGN IN (read permissions): Technical error occured:");
				exception.printStackTrace();

			}

			@Override
			public void a(i error) {
				Gdx.app.b(logTag, "SIGN IN (read permissions): Error login: " + error.a());
				resetFacebookState();
			}
		});
	}

	private void fetchFacebookProfile() {
		// The first Graph call reads the "me" node for the user's id and name. The e-mail is
		// requested separately in registerFacebookUser.
		de.tomgrill.gdxfacebook.a.j request = new de.tomgrill.gdxfacebook.a.j().c("me").k();

		facebookClient.a(request, new de.tomgrill.gdxfacebook.a.g<de.tomgrill.gdxfacebook.a.m>() {
			@Override
			public void a(de.tomgrill.gdxfacebook.a.m result) {
				t r = result.a();
				String name = r.e("name");

				String uid = r.e("id");

				registerFacebookUser(uid, name);
			}

			@Override
			public void a() {
				resetFacebookState();
				Gdx.app.c(logTag, "Graph Reqest: Request cancelled. Reason unknown.");
			}

			@Override
			public void a(Throwable exception) {
				Gdx.app.b(logTag, "Graph Reqest: Failed with exception.");
				resetFacebookState();
				exception.printStackTrace();
			}

			@Override
			public void a(i error) {
				Gdx.app.b(logTag, error.a());
				Gdx.app.b(logTag, "Graph Reqest: Error. Something went wrong with the access token.");
				resetFacebookState();
			}

		});
	}

	private void registerFacebookUser(final String uid, String name) {
		// The first-time branch runs only while the stored Facebook id is still "empty". That is
		// the only path that marks the account connected and grants the 20-coin bonus.
		// setFacebookId(uid) is called here, before the email request returns, so a second sign-in
		// skips this branch.
		if (game.getFacebookId().equals("empty")) {
			game.setFacebookId(uid);

			de.tomgrill.gdxfacebook.a.j request = new de.tomgrill.gdxfacebook.a.j().c(uid).b("fields", "email").k();

			facebookClient.a(request, new de.tomgrill.gdxfacebook.a.g<de.tomgrill.gdxfacebook.a.m>() {
				@Override
				public void a(de.tomgrill.gdxfacebook.a.m result) {
					t r = result.a();
					String email = r.e("email");

					Gdx.app.b(logTag, "email" + email);
					game.setFacebookConnected(true);
					// The e-mail address returned by the Graph request is stored as the player
					// name.
					game.saveString("player_name", email);
					// This amount matches the "20 RC" promised by the label built in b().
					game.addInteger("coins", 20);
					Gdx.app.c(logTag, "coins add");
				}

				@Override
				public void a() {
					resetFacebookState();
					Gdx.app.c(logTag, "Graph Reqest: Request cancelled. Reason unknown.");
				}

				@Override
				public void a(Throwable exception) {
					Gdx.app.b(logTag, "Graph Reqest: Failed with exception.");
					resetFacebookState();
					exception.printStackTrace();
				}

				@Override
				public void a(i error) {
					Gdx.app.b(logTag, error.a());
					Gdx.app.b(logTag, "Graph Reqest: Error. Something went wrong with the access token.");
					resetFacebookState();
				}

			});

			Gdx.app.c("TEST FB", "TRUE");

		}
		Gdx.app.c(logTag, "coins add false");
		// This runs on both paths, so the stored id ends up as the signed-in uid either way.
		game.setFacebookId(uid);
	}

	private void resetFacebookState() {
		facebookClient.a();
	}

	@Override
	public boolean a(float x, float y) {
		return false;
	}

	@Override
	public boolean c(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean a(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public boolean b(float x, float y) {
		return false;
	}

	@Override
	public boolean a(com.badlogic.gdx.math.n initialPointer1, com.badlogic.gdx.math.n initialPointer2,
			com.badlogic.gdx.math.n pointer1, com.badlogic.gdx.math.n pointer2) {
		return false;
	}

}
