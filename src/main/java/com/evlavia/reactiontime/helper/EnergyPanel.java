/*
 * Builds and drives an energy indicator from layers of a tiled map: a background stage, an icon
 * stage, a timer-label stage and a group of looping skeleton animations, all on one 1080x1920 fit
 * viewport. The constructors set up the viewport, two of the stages and the map, then initElements
 * creates the actors, looks up the named parts and hides most of them. Each frame, update advances
 * everything and picks visibility and bar widths from the game's unlimited-energy, double-coins,
 * double-lives and energy values. It calls updateTimer, which credits regenerated energy and
 * writes the countdown. show draws back to front, and dispose releases the stages, the group and
 * every loaded atlas.
 */
package com.evlavia.reactiontime.helper;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors2.AnimationGroup;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class EnergyPanel {
    private SkeletonData skeletonData;
    private SkeletonJson skeletonLoader;
    private TextureAtlas textureAtlas;
    /**
     * Collects every atlas created in initElements, whichever of the two layers it came from, so
     * dispose can release them all.
     */
    private final Array<TextureAtlas> atlases = new Array<TextureAtlas>();
    private Stage energyBgStage;
    private Stage energyIconStage;
    private BackgroundActor energyBg;
    private BackgroundActor energyIcon;
    private AnimationGroup fonGroup;
    private RectangleMapObject animObject;
    private TiledMap map;
    private MapObjects children;
    private SkeletonActor energyAnimation;
    private Actor energyFullTop;
    private Actor energyFullBottom;
    private Actor energyFull;
    private Actor dangerEnergy;
    private Actor energyAll;
    private Actor dangerElementEnergy;
    private Actor doubleCoinsElement;
    private Actor doubleLiveElement;
    private Actor unlimitedEnergyElement;
    private Actor standardElementEnergy;
    private Actor unlimitedEnergy;
    private Actor bottomView;
    private Actor doubleLive;
    /**
     * Seconds left until the next energy unit; updateTimer copies it from the game and recomputes
     * it while a countdown is running.
     */
    private float remainingTime;
    private Color timerColor;
    private LabelGroup timerLabel;

    private final MainGame game;

    /**
     * The map is taken from game.assets under the energy map path, so that asset has to be
     * available before the panel is built.
     */
    public EnergyPanel(MainGame game) {
        this.game = game;
        // viewport and timerStage are declared further down the class. They are assigned here,
        // before initElements reads them, and all stages share this one viewport.
        viewport = new FitViewport(1080f, 1920f);
        energyBgStage = new Stage(viewport);
        timerStage = new Stage(viewport);
        map = (TiledMap) this.game.assets.get("maps/helper/energy.tmx");
        initElements();
    }

    /**
     * Same setup as the other constructor, but the caller supplies the map whose layers define the
     * layout.
     */
    public EnergyPanel(MainGame game, TiledMap map) {
        this.game = game;
        viewport = new FitViewport(1080f, 1920f);
        energyBgStage = new Stage(viewport);
        timerStage = new Stage(viewport);
        this.map = map;
        initElements();
    }

    /**
     * Must run after the viewport, energyBgStage, timerStage and map are set, because it builds
     * actors onto them and reads named layers from the map.
     */
    private void initElements() {
        energyBg = new BackgroundActor(map.getLayers().get("energy_bg"));
        energyBgStage.addActor(energyBg);
        // Unlike the other two stages, the icon stage is created here rather than in the
        // constructors, with the same shared viewport.
        energyIconStage = new Stage(viewport);
        timerLabel = new LabelGroup(map.getLayers().get("energy_txt"), game.getFonts());
        timerStage.addActor(timerLabel);
        energyFullTop = energyBg.findActor("energy_full_top");
        // These starting visibilities only cover the time before the first update, which resets
        // them from game state.
        energyFullTop.setVisible(false);
        energyFullBottom = energyBg.findActor("energy_full_bottom");
        energyFullBottom.setVisible(false);
        energyFull = energyBg.findActor("energy_full");
        bottomView = energyBg.findActor("bottom_view");
        bottomView.setVisible(true);
        energyIcon = new BackgroundActor(this.map.getLayers().get("energy_icon_spec"));
        energyIconStage.addActor(energyIcon);

        doubleCoinsElement = energyIcon.findActor("double_coins_element_energy");
        doubleLiveElement = energyIcon.findActor("double_live_element");
        doubleCoinsElement.setVisible(true);
        doubleLiveElement.setVisible(true);

        // The group uses the shared viewport, so show can render it with the same camera matrix as
        // the stages.
        fonGroup = new AnimationGroup(viewport);
        // Each object on the "energy_fon" layer names its own folder, atlas and json. A new atlas
        // is loaded for every object and kept in atlases, which dispose() releases.
        children = this.map.getLayers().get("energy_fon").getObjects();
        // Only rectangle objects load an animation. An object named X loads
        // cartoon/energy/fon_energy/X/X.atlas and X.json, so every such object needs both files.
        for (MapObject child : children) {
            if (child instanceof RectangleMapObject) {
                animObject = (RectangleMapObject) child;
                textureAtlas = new TextureAtlas(Gdx.files.internal("cartoon/energy/fon_energy/" + animObject.getName() + "/" + animObject.getName() + ".atlas"));
                atlases.add(textureAtlas);
                skeletonLoader = new SkeletonJson(textureAtlas);
                skeletonData = skeletonLoader.readSkeletonData(Gdx.files.internal("cartoon/energy/fon_energy/" + animObject.getName() + "/" + animObject.getName() + ".json"));
                energyAnimation = new SkeletonActor(animObject, skeletonData);
                // Track 0 loops the "active" animation from the start, so every panel animation
                // plays continuously whether or not it is visible.
                energyAnimation.animationState.setAnimation(0, "active", true);
                fonGroup.addActor(energyAnimation);
            }
        }
        // These are looked up by name in fonGroup, so the map objects on the fon layer must
        // provide these names.
        dangerEnergy = fonGroup.findActor("danger_energy");
        energyAll = fonGroup.findActor("energy_all");
        unlimitedEnergy = fonGroup.findActor("unlimited_energy");
        doubleLive = fonGroup.findActor("double_live");
        dangerEnergy.setVisible(false);
        energyAll.setVisible(false);
        unlimitedEnergy.setVisible(false);
        doubleLive.setVisible(false);

        // The icon layer reuses the same loop shape but reads from the icon_energy folder. Its
        // animations go into the same fonGroup, so they are updated and drawn in the same pass as
        // the background ones.
        children = this.map.getLayers().get("energy_icon").getObjects();
        for (MapObject child : children) {
            if (child instanceof RectangleMapObject) {
                animObject = (RectangleMapObject) child;
                textureAtlas = new TextureAtlas(Gdx.files.internal("cartoon/energy/icon_energy/" + animObject.getName() + "/" + animObject.getName() + ".atlas"));
                atlases.add(textureAtlas);
                skeletonLoader = new SkeletonJson(textureAtlas);
                skeletonData = skeletonLoader.readSkeletonData(Gdx.files.internal("cartoon/energy/icon_energy/" + animObject.getName() + "/" + animObject.getName() + ".json"));
                energyAnimation = new SkeletonActor(animObject, skeletonData);
                energyAnimation.animationState.setAnimation(0, "active", true);
                fonGroup.addActor(energyAnimation);
            }
        }
        // The three icon variants start hidden; update shows exactly one of them, or the danger
        // one, depending on the mode.
        dangerElementEnergy = fonGroup.findActor("danger_element_energy");
        unlimitedEnergyElement = fonGroup.findActor("unlimited_energy_energy");
        standardElementEnergy = fonGroup.findActor("standart_element_energy");
        dangerElementEnergy.setVisible(false);
        unlimitedEnergyElement.setVisible(false);
        standardElementEnergy.setVisible(false);
    }

    /**
     * All four containers are advanced before visibility is decided, so this frame's animation
     * progress does not depend on which parts are shown.
     */
    public void update(float deltaTime) {
        fonGroup.act(deltaTime);
        energyIconStage.act(deltaTime);
        energyBgStage.act(deltaTime);
        timerStage.act(deltaTime);
        // Unlimited energy hides both bar styles, the bottom view and the timer label, shows the
        // unlimited visuals and skips updateTimer, so no energy is credited in this mode.
        if (game.isUnlimitedEnergy()) {
            doubleLiveElement.setVisible(false);
            dangerElementEnergy.setVisible(false);
            unlimitedEnergyElement.setVisible(true);
            standardElementEnergy.setVisible(false);
            unlimitedEnergy.setVisible(true);
            dangerEnergy.setVisible(false);
            energyAll.setVisible(false);
            energyFull.setVisible(false);
            energyFullBottom.setVisible(false);
            energyFullTop.setVisible(false);
            bottomView.setVisible(false);
            doubleLive.setVisible(false);
            timerLabel.findActor("energy_timer").setVisible(false);
            if (game.isDoubleCoins()) {
                doubleCoinsElement.setVisible(true);
            } else {
                doubleCoinsElement.setVisible(false);
            }
        } else {
            updateTimer(false);
            timerLabel.findActor("energy_timer").setVisible(true);
            dangerElementEnergy.setVisible(false);
            unlimitedEnergyElement.setVisible(false);
            unlimitedEnergy.setVisible(false);
            dangerEnergy.setVisible(false);
            bottomView.setVisible(true);
            standardElementEnergy.setVisible(true);
            energyAll.setVisible(true);
            if (game.isDoubleCoins()) {
                doubleCoinsElement.setVisible(true);
            } else {
                doubleCoinsElement.setVisible(false);
            }
            // With double lives, capacity is 10, split over two bars of 168 units each. Top covers
            // energy 1 to 5 and bottom covers 6 to 10, at 33.6 per unit. For example, energy 7
            // gives a full top bar and a bottom bar of 2 × 33.6 = 67.2.
            if (game.isDoubleLive()) {
                energyAll.setVisible(false);
                doubleLive.setVisible(true);
                doubleLiveElement.setVisible(true);
                energyFull.setVisible(false);
                energyFullTop.setVisible(true);
                energyFullBottom.setVisible(true);
                // At full energy the label reads FULL, and the start time and last tick are
                // zeroed. updateTimer then sees startSeconds of 0 and does not credit more energy.
                if (game.getEnergy() == 10) {
                    timerLabel.setLabelText("energy_timer", "FULL");
                    game.setEnergyLastTick(0);
                    energyFullTop.setWidth(168f);
                    energyFullBottom.setWidth(168f);
                    game.setEnergyStartTime(0);
                }
                if (game.getEnergy() == 9) {
                    energyFullTop.setWidth(168f);
                    energyFullBottom.setWidth(134.4f);
                }
                if (game.getEnergy() == 8) {
                    energyFullTop.setWidth(168f);
                    energyFullBottom.setWidth(100.8f);
                }
                if (game.getEnergy() == 7) {
                    energyFullTop.setWidth(168f);
                    energyFullBottom.setWidth(67.200005f);
                }
                if (game.getEnergy() == 6) {
                    energyFullTop.setWidth(168f);
                    energyFullBottom.setWidth(33.600006f);
                }
                if (game.getEnergy() == 5) {
                    energyFullTop.setWidth(168f);
                    energyFullBottom.setWidth(0f);
                }
                if (game.getEnergy() == 4) {
                    energyFullTop.setWidth(134.4f);
                    energyFullBottom.setWidth(0f);
                }
                if (game.getEnergy() == 3) {
                    energyFullTop.setWidth(100.8f);
                    energyFullBottom.setWidth(0f);
                }
                if (game.getEnergy() == 2) {
                    energyFullTop.setWidth(67.200005f);
                    energyFullBottom.setWidth(0f);
                }
                if (game.getEnergy() == 1) {
                    energyFullTop.setWidth(33.600006f);
                    energyFullBottom.setWidth(0f);
                }
                // At zero energy, updateTimer is called a second time with true, so the timer ends
                // up in the empty-energy color this frame. The standard and unlimited visuals give
                // way to the danger pair and both bars shrink to width 0.
                if (game.getEnergy() == 0) {
                    if (game.isDoubleCoins()) {
                        doubleCoinsElement.setVisible(true);
                    } else {
                        doubleCoinsElement.setVisible(false);
                    }
                    updateTimer(true);
                    unlimitedEnergyElement.setVisible(false);
                    standardElementEnergy.setVisible(false);
                    unlimitedEnergy.setVisible(false);
                    energyAll.setVisible(false);
                    dangerElementEnergy.setVisible(true);
                    dangerEnergy.setVisible(true);
                    energyFullTop.setWidth(0f);
                    energyFullBottom.setWidth(0f);
                }

            }
            // Without double lives there is one bar of 168 for 5 units, 33.6 each; energy 3 gives
            // 100.8. Energy values not matched here leave the width from the previous frame.
            if (game.isDoubleLive() == false) {
                doubleLiveElement.setVisible(false);
                doubleLive.setVisible(false);
                energyFull.setVisible(true);
                energyFullBottom.setVisible(false);
                energyFullTop.setVisible(false);

                // Full at 5: the label reads FULL and the countdown timestamps are cleared, as in
                // the double-lives branch at 10.
                if (game.getEnergy() == 5) {
                    timerLabel.setLabelText("energy_timer", "FULL");
                    game.setEnergyLastTick(0);
                    energyFull.setWidth(168f);
                    game.setEnergyStartTime(0);
                }
                if (game.getEnergy() == 4) {
                    energyFull.setWidth(134.4f);
                }
                if (game.getEnergy() == 3) {
                    energyFull.setWidth(100.8f);
                }
                if (game.getEnergy() == 2) {
                    energyFull.setWidth(67.200005f);
                }
                if (game.getEnergy() == 1) {
                    energyFull.setWidth(33.600006f);
                }
                if (game.getEnergy() == 0) {
                    if (game.isDoubleCoins()) {
                        doubleCoinsElement.setVisible(true);
                    } else {
                        doubleCoinsElement.setVisible(false);
                    }
                    updateTimer(true);
                    unlimitedEnergyElement.setVisible(false);
                    standardElementEnergy.setVisible(false);
                    unlimitedEnergy.setVisible(false);
                    energyAll.setVisible(false);
                    dangerElementEnergy.setVisible(true);
                    dangerEnergy.setVisible(true);
                    energyFull.setWidth(0f);
                }
            }
        }
    }

    private final Stage timerStage;
    private FitViewport viewport;

    /**
     * Integer division truncates, so 1999 ms becomes 1 s; both timestamps in updateTimer go
     * through this before they are subtracted.
     */
    public long toSeconds(long milliseconds) {
        return milliseconds / 1000;
    }

    /**
     * Credits one energy unit per full 1200 s since the stored start time and moves the start
     * forward by the credited periods. It then colors the timer and writes m:ss or FULL. For
     * example, start 1,000,000 s and now 1,003,000 s give elapsed 3000 and plusEnergy 2. Energy
     * rises by 2 up to the cap, the start moves to 1,002,400, elapsed becomes 600 and the label
     * shows "10:00".
     */
    private void updateTimer(boolean energyEmpty) {
        remainingTime = game.getRemainingTime();
        long startSeconds = toSeconds(game.getEnergyStartTime()); //timestamp части отвечающей за отчёт и обновление таймера
        // seconds needed to restore one energy unit
        long restoreSeconds = 1200;
        long elapsedSeconds = toSeconds(TimeUtils.millis()) - startSeconds;
        float remainingTimeFloat = restoreSeconds - elapsedSeconds;
        // elapsedSeconds and restoreSeconds are both long, so the division already truncates before
        // floor is applied.
        long plusEnergy = (long) Math.floor(elapsedSeconds / restoreSeconds);
        // A start time of 0 means no countdown is running; remainingTime then keeps the value read
        // from the game.
        if (startSeconds > 0) {
            if (plusEnergy > 0) {
                int newEnergy = Math.min(game.getEnergy() + (int) plusEnergy, game.isDoubleLive() ? 10 : 5);
                // Advancing the start by whole periods, instead of resetting it to now, keeps
                // partial progress toward the next unit.
                startSeconds = startSeconds + (plusEnergy * restoreSeconds);
                elapsedSeconds = elapsedSeconds - (restoreSeconds * plusEnergy);
                remainingTimeFloat = restoreSeconds - elapsedSeconds;
                game.setEnergyStartTime(startSeconds * 1000);
                // Energy is added up to the cap (5, or 10 with double lives).
                game.setEnergy(newEnergy);
            }
            remainingTime = remainingTimeFloat;
        }
        // The energyEmpty flag only selects the label color; the credit logic above is the same
        // for both values.
        if (energyEmpty == false) {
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
            // Minutes are not zero-padded and seconds are. For example, 605.0 gives "10:" plus "0"
            // plus 5, that is "10:05", and 65.0 gives "1:05". The cast binds before %, so seconds
            // use the truncated value.
            String time = ((int) remainingTime) / 60 + ":";
            String timeText = time + ((remainingTime % 60 < 10) ? "0" : "") + ((int) remainingTime % 60);
            timerLabel.setLabelText("energy_timer", timeText);
            if (timeText == "00:00") {
                timerLabel.setLabelText("energy_timer", "FULL");
            }
        }

        // Whenever energy is at or above the cap for the current mode, FULL replaces whatever
        // countdown text was written above.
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

    /**
     * Draw order sets layering: background first, then the skeleton animations, then icons, with
     * the timer text on top.
     */
    public void show() {
        energyBgStage.draw();
        fonGroup.renderWith(viewport.getCamera().combined);
        energyIconStage.draw();
        timerStage.draw();
    }

    /**
     * The atlases are released after fonGroup because the group's skeletons were built from
     * regions in these atlases.
     */
    public void dispose() {
        timerStage.dispose();
        energyBgStage.dispose();
        energyIconStage.dispose();
        fonGroup.dispose();
        for (TextureAtlas atlas : atlases) {
            atlas.dispose();
        }
    }
}
