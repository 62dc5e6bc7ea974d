package com.evlavia.reactiontime.helper;

import com.a.a.o;
import com.a.a.p;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.animation.AnimationGroup;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.e.a.d_2;
import com.badlogic.gdx.e.b.b_2;
import com.badlogic.gdx.e.f;
import com.badlogic.gdx.g.a.g;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.c.c_2;

/**
 * Energy HUD: a background stage, an icon stage, a timer stage and a group of looping skeleton
 * animations, all sharing one 1080x1920 viewport. update() picks which parts show for the current
 * energy and modifier state.
 */
public class EnergyPanel {
    private o skeletonData;
    private p skeletonLoader;
    private TextureAtlas textureAtlas;
    private g energyBgStage;
    private g energyIconStage;
    private BackgroundActor energyBg;
    private BackgroundActor energyIcon;
    private AnimationGroup fonGroup;
    private d_2 currentActor;
    private b_2 map;
    private com.badlogic.gdx.e.g children;
    private SkeletonActor energyAnimation;
    private com.badlogic.gdx.g.a.b_2 energyFullTop;
    private com.badlogic.gdx.g.a.b_2 energyFullBottom;
    private com.badlogic.gdx.g.a.b_2 energyFull;
    private com.badlogic.gdx.g.a.b_2 dangerEnergy;
    private com.badlogic.gdx.g.a.b_2 energyAll;
    private com.badlogic.gdx.g.a.b_2 dangerElementEnergy;
    private com.badlogic.gdx.g.a.b_2 doubleCoinsElement;
    private com.badlogic.gdx.g.a.b_2 doubleLiveElement;
    private com.badlogic.gdx.g.a.b_2 unlimitedEnergyElement;
    private com.badlogic.gdx.g.a.b_2 standardElementEnergy;
    private com.badlogic.gdx.g.a.b_2 unlimitedEnergy;
    private com.badlogic.gdx.g.a.b_2 bottomView;
    private com.badlogic.gdx.g.a.b_2 doubleLive;
    private float remainingTime;
    private Color timerColor;
    private LabelGroup timerLabel;

    private final MainGame game;

    public EnergyPanel(MainGame game) {
        this.game = game;
        // Every stage here is built on this one viewport, so it must be created before any of
        // them; initElements() also reads it for the icon stage and the animation group.
        viewport = new c_2(1080f, 1920f);
        energyBgStage = new g(viewport);
        timerStage = new g(viewport);
        map = (b_2) this.game.assets.a("maps/helper/energy.tmx");
        initElements();
    }

    /**
     * Takes a map that is already loaded instead of fetching the fixed energy map from the asset
     * manager.
     */
    public EnergyPanel(MainGame game, b_2 map) {
        this.game = game;
        viewport = new c_2(1080f, 1920f);
        energyBgStage = new g(viewport);
        timerStage = new g(viewport);
        this.map = map;
        initElements();
    }

    private void initElements() {
        energyBg = new BackgroundActor(map.a().a("energy_bg"));
        energyBgStage.b(energyBg);
        energyIconStage = new g(viewport);
        timerLabel = new LabelGroup(map.a().a("energy_txt"), game.getLabelStyle());
        timerStage.b(timerLabel);
        energyFullTop = energyBg.findActor("energy_full_top");
        energyFullTop.d(false);
        energyFullBottom = energyBg.findActor("energy_full_bottom");
        energyFullBottom.d(false);
        energyFull = energyBg.findActor("energy_full");
        bottomView = energyBg.findActor("bottom_view");
        bottomView.d(true);
        energyIcon = new BackgroundActor(this.map.a().a("energy_icon_spec"));
        energyIconStage.b(energyIcon);

        doubleCoinsElement = energyIcon.findActor("double_coins_element_energy");
        doubleLiveElement = energyIcon.findActor("double_live_element");
        doubleCoinsElement.d(true);
        doubleLiveElement.d(true);

        fonGroup = new AnimationGroup(viewport);
        // Each object on the "energy_fon" layer names its own folder, atlas and json. A new atlas
        // is loaded for every object, and the loop keeps only the last one in the field.
        children = this.map.a().a("energy_fon").g();
        for (f child : children) {
            if (child instanceof d_2) {
                currentActor = (d_2) child;
                textureAtlas = new TextureAtlas(Gdx.files.b("cartoon/energy/fon_energy/" + currentActor.a() + "/" + currentActor.a() + ".atlas"));
                skeletonLoader = new p(textureAtlas);
                skeletonData = skeletonLoader.a(Gdx.files.b("cartoon/energy/fon_energy/" + currentActor.a() + "/" + currentActor.a() + ".json"));
                energyAnimation = new SkeletonActor(currentActor, skeletonData);
                energyAnimation.skeleton.a(0, "active", true);
                fonGroup.addActor(energyAnimation);
            }
        }
        // These lookups need the loops above to have added actors under these names. A name
        // missing from the map leaves the field null, and the visibility call on the next lines
        // fails.
        dangerEnergy = fonGroup.findActor("danger_energy");
        energyAll = fonGroup.findActor("energy_all");
        unlimitedEnergy = fonGroup.findActor("unlimited_energy");
        doubleLive = fonGroup.findActor("double_live");
        dangerEnergy.d(false);
        energyAll.d(false);
        unlimitedEnergy.d(false);
        doubleLive.d(false);

        children = this.map.a().a("energy_icon").g();
        for (f child : children) {
            if (child instanceof d_2) {
                currentActor = (d_2) child;
                textureAtlas = new TextureAtlas(Gdx.files.b("cartoon/energy/icon_energy/" + currentActor.a() + "/" + currentActor.a() + ".atlas"));
                skeletonLoader = new p(textureAtlas);
                skeletonData = skeletonLoader.a(Gdx.files.b("cartoon/energy/icon_energy/" + currentActor.a() + "/" + currentActor.a() + ".json"));
                energyAnimation = new SkeletonActor(currentActor, skeletonData);
                energyAnimation.skeleton.a(0, "active", true);
                // Icon animations go into the same fonGroup as the background animations, so one
                // act/draw covers both and the lookups below search that shared group.
                fonGroup.addActor(energyAnimation);
            }
        }
        dangerElementEnergy = fonGroup.findActor("danger_element_energy");
        unlimitedEnergyElement = fonGroup.findActor("unlimited_energy_energy");
        standardElementEnergy = fonGroup.findActor("standart_element_energy");
        dangerElementEnergy.d(false);
        unlimitedEnergyElement.d(false);
        standardElementEnergy.d(false);
    }

    /**
     * Runs every frame. It sets the visibility of every element on each call instead of tracking
     * changes, so the screen follows the game state even if that state changes elsewhere.
     */
    public void update(float deltaTime) {
        fonGroup.act(deltaTime);
        energyIconStage.a(deltaTime);
        energyBgStage.a(deltaTime);
        timerStage.a(deltaTime);
        if (game.isUnlimitedEnergy()) {
            doubleLiveElement.d(false);
            dangerElementEnergy.d(false);
            unlimitedEnergyElement.d(true);
            standardElementEnergy.d(false);
            unlimitedEnergy.d(true);
            dangerEnergy.d(false);
            energyAll.d(false);
            energyFull.d(false);
            energyFullBottom.d(false);
            energyFullTop.d(false);
            bottomView.d(false);
            timerLabel.findActor("energy_timer").d(false);
            // doubleCoinsElement is only switched on in this branch, never off, so it keeps
            // whatever state it last had while unlimited energy is active.
            if (game.isDoubleCoins()) {
                doubleCoinsElement.d(true);
            }
        } else {
            updateTimer(false);
            dangerElementEnergy.d(false);
            unlimitedEnergyElement.d(false);
            unlimitedEnergy.d(false);
            dangerEnergy.d(false);
            bottomView.d(true);
            standardElementEnergy.d(true);
            energyAll.d(true);
            if (game.isDoubleCoins()) {
                doubleCoinsElement.d(true);
            } else {
                doubleCoinsElement.d(false);
            }
            // With double lives the cap is 10, and the gauge is split across two bars of 168 each.
            // Values 10..5 fill the top bar and drain the bottom one in steps of 33.6 (168/5);
            // values 4..1 drain the top bar. For example, energy 7 gives top 168 and bottom 67.2.
            if (game.isDoubleLive()) {
                energyAll.d(false);
                doubleLive.d(true);
                doubleLiveElement.d(true);
                energyFull.d(false);
                energyFullTop.d(true);
                energyFullBottom.d(true);
                // A full gauge clears the restore clock (start time 0), so updateTimer stops
                // adding energy until a new start time is set.
                if (game.getEnergy() == 10) {
                    timerLabel.setLabelText("energy_timer", "FULL");
                    game.setEnergyLastTick(0);
                    energyFullTop.d(168f);
                    energyFullBottom.d(168f);
                    game.setEnergyStartTime(0);
                }
                if (game.getEnergy() == 9) {
                    energyFullTop.d(168f);
                    energyFullBottom.d(134.4f);
                }
                if (game.getEnergy() == 8) {
                    energyFullTop.d(168f);
                    energyFullBottom.d(100.8f);
                }
                if (game.getEnergy() == 7) {
                    energyFullTop.d(168f);
                    energyFullBottom.d(67.200005f);
                }
                if (game.getEnergy() == 6) {
                    energyFullTop.d(168f);
                    energyFullBottom.d(33.600006f);
                }
                if (game.getEnergy() == 5) {
                    energyFullTop.d(168f);
                    energyFullBottom.d(0f);
                }
                if (game.getEnergy() == 4) {
                    energyFullTop.d(134.4f);
                    energyFullBottom.d(0f);
                }
                if (game.getEnergy() == 3) {
                    energyFullTop.d(100.8f);
                    energyFullBottom.d(0f);
                }
                if (game.getEnergy() == 2) {
                    energyFullTop.d(67.200005f);
                    energyFullBottom.d(0f);
                }
                if (game.getEnergy() == 1) {
                    energyFullTop.d(33.600006f);
                    energyFullBottom.d(0f);
                }
                // At zero energy the panel switches to the danger visuals and redraws the timer in
                // the empty colour. updateTimer has already run once this frame in normal colour,
                // so the second call wins.
                if (game.getEnergy() == 0) {
                    if (game.isDoubleCoins()) {
                        doubleCoinsElement.d(true);
                    } else {
                        doubleCoinsElement.d(false);
                    }
                    updateTimer(true);
                    unlimitedEnergyElement.d(false);
                    standardElementEnergy.d(false);
                    unlimitedEnergy.d(false);
                    energyAll.d(false);
                    dangerElementEnergy.d(true);
                    dangerEnergy.d(true);
                    energyFullTop.d(0f);
                    energyFullBottom.d(0f);
                }

            }
            // Without double lives the cap is 5 and a single bar is used, also 33.6 per unit
            // (energy 3 gives 100.8).
            if (game.isDoubleLive() == false) {
                doubleLiveElement.d(false);
                energyFullBottom.d(false);
                energyFullTop.d(false);

                if (game.getEnergy() == 5) {
                    timerLabel.setLabelText("energy_timer", "FULL");
                    game.setEnergyLastTick(0);
                    energyFull.d(168f);
                    game.setEnergyStartTime(0);
                }
                if (game.getEnergy() == 4) {
                    energyFull.d(134.4f);
                }
                if (game.getEnergy() == 3) {
                    energyFull.d(100.8f);
                }
                if (game.getEnergy() == 2) {
                    energyFull.d(67.200005f);
                }
                if (game.getEnergy() == 1) {
                    energyFull.d(33.600006f);
                }
                if (game.getEnergy() == 0) {
                    if (game.isDoubleCoins()) {
                        doubleCoinsElement.d(true);
                    } else {
                        doubleCoinsElement.d(false);
                    }
                    updateTimer(true);
                    unlimitedEnergyElement.d(false);
                    standardElementEnergy.d(false);
                    unlimitedEnergy.d(false);
                    energyAll.d(false);
                    dangerElementEnergy.d(true);
                    dangerEnergy.d(true);
                    energyFull.d(0f);
                }
            }
        }
    }

    private final g timerStage;
    private c_2 viewport;

    /**
     * Integer division truncates, so 1999 ms becomes 1 s.
     */
    public long toSeconds(long milliseconds) {
        return milliseconds / 1000;
    }

    /**
     * Restores one energy unit every 1200 s, counted from the stored start time. Whole periods
     * that have passed are credited and the start time is moved forward by that many periods. For
     * example, 2600 s elapsed adds 2 units, moves the start by 2400 s and leaves 200 s.
     */
    private void updateTimer(boolean energyEmpty) {
        remainingTime = game.getRemainingTime();
        long currentSeconds = toSeconds(game.getEnergyStartTime()); //timestamp части отвечающей за отчёт и обновление таймера
        // seconds needed to restore one energy unit
        long longLastTick = 1200;
        long startTimeLong = toSeconds(TimeUtils.b()) - currentSeconds;
        float remainingTimeFloat = longLastTick - startTimeLong;
        // startTimeLong and longLastTick are both long, so the division already truncates before
        // floor is applied.
        long plusEnergy = (long) Math.floor(startTimeLong / longLastTick);
        // A start time of 0 means no countdown is running. In that case the stored remaining time
        // is shown as it is and no energy is added.
        if (currentSeconds > 0) {
            if (plusEnergy > 0) {
                int cumulativeValue = game.getEnergy() + (int) plusEnergy;
                currentSeconds = currentSeconds + (plusEnergy * longLastTick);
                startTimeLong = startTimeLong - (longLastTick * plusEnergy);
                remainingTimeFloat = startTimeLong;
                game.setEnergyStartTime(currentSeconds * 1000);
                // Energy is added without checking the cap here; the display clamps only through
                // the ">= cap shows FULL" check at the end.
                game.setEnergy(cumulativeValue);
            }
            remainingTime = remainingTimeFloat;
        }
        if (energyEmpty == false) {
            // The Color components are given on a 0..255 scale, not 0..1.
            timerColor = new Color(0f, 255f, 255f, 1f);
            timerLabel.setLabelColor("energy_timer", timerColor);
        } else {
            timerColor = new Color(255f, 0f, 0f, 1f);
            timerLabel.setLabelColor("energy_timer", timerColor);
        }
        if (remainingTime == 0) {
            game.setRemainingTime(0f);
            timerLabel.setLabelText("energy_timer", "");
        }
        if (remainingTime < 0) {
            game.setRemainingTime(0f);
            timerLabel.setLabelText("energy_timer", "");
            if (game.getEnergy() < 0) {
                game.refillEnergy();
            }
        } else {
            // Formats as minutes:seconds with the seconds padded to two digits; 75 s gives "1:15",
            // 65 s gives "1:05".
            String time = ((int) remainingTime) / 60 + ":";
            String returnValue = time + ((remainingTime % 60 < 10) ? "0" : "") + ((int) remainingTime % 60);
            timerLabel.setLabelText("energy_timer", returnValue);
            // The minutes part is never padded, so the formatted string does not take the form
            // "00:00". The == also compares references, not text.
            if (returnValue == "00:00") {
                timerLabel.setLabelText("energy_timer", "FULL");
            }
        }

        // When energy is at the cap for the current mode, the label shows FULL in place of any
        // countdown text set above.
        if (game.isDoubleLive()) {
            if (game.getEnergy() >= 10) {
                timerLabel.setLabelText("energy_timer", "FULL");
            }
        } else {
            if (game.getEnergy() >= 5) {
                timerLabel.setLabelText("energy_timer", "FULL");
            }
        }
    }

    public void show() {
        energyBgStage.a();
        fonGroup.setProjectionMatrix(viewport.b().f);
        energyIconStage.a();
        timerStage.a();
    }

    public void dispose() {
        timerStage.d();
        energyBgStage.d();
        energyIconStage.d();
        fonGroup.dispose();
    }
}
