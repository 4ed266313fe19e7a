/*
 * Runs one race. The constructor resets the shared GameState, reads the starting health and starts
 * a loader thread; run builds the entity manager, event map, player, road mesh and camera and only
 * then sets loaded. Until loaded, paint shows a loading bar and update and input do nothing. Each
 * update moves the player along z by speedMultiplier times timeStep, advances the event map by ten
 * times that distance and then updates entities, timers, contacts, bonus and level, ending the
 * race at zero health. update, paint and changeLane synchronize on the world so that lane writes
 * and z moves never interleave.
 */
package unnamed;

import com.renderedideas.game.GameImage;
import com.renderedideas.game.PrefStore;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;

/**
 * The race screen: loads the models and the event map on its own thread, then moves the player
 * toward -z each step, fires the map's events and checks contacts with the entities.
 */
final class GameWorld extends GameScreen implements Runnable {
    static GameWorld instance;
    static Hud hud;
    int level;

    // x of lanes 1 to 4
    private static final float[] LANE_X = { -1.5F, -0.5F, 0.5F, 1.5F };

    private GameCore core;
    private EventMap eventMap;
    private Camera camera;
    private Mesh roadMesh;
    private volatile boolean loaded;
    private boolean finished;
    /**
     * One-based lane, kept from 1 to 4 by changeLane; LANE_X is indexed with lane - 1.
     */
    private int lane = 2;
    private int health;
    /**
     * Counted down once per update; when it reaches 0 it clears the player's invincible flag.
     */
    private int invincibleSteps;
    // map units moved, 10 a world unit
    private float distance;

    GameWorld(GameCore core) {
        this.core = core;
        instance = this;
        hud = new Hud();
        level = 1;
        // reset reads settings.lowDetail, so GameState.settings must already be set; it also
        // clears player, which run then rebuilds.
        GameState.reset();
        GameState.world = this;
        GameCore.loadProgress = 0;
        // If the stored value is not a number, parseInt throws and no loader thread is started.
        health = Integer.parseInt(PrefStore.getString("startingHealth"));
        new Thread(this).start();
    }

    /** Loads the race away from the paint thread; the loading bar follows loadProgress. */
    public final void run() {
        GameState.entityManager = new EntityManager();
        eventMap = new EventMap();
        eventMap.loadLevel("/level.dat");
        GameState.player = new PlayerCar(lane);
        // The player starts in lane 2, so its x is LANE_X[1] = -0.5.
        TransformUtil.setTranslationX(GameState.player.transform, LANE_X[lane - 1]);
        if (EntityManager.roadModel != null) {
            roadMesh = new Mesh(EntityManager.roadModel.vertexBuffer, EntityManager.roadModel.stripIndices, EntityManager.roadModel.appearances[0]);
        }
        camera = new Camera();
        // 60 degree field of view with the screen's aspect ratio; anything nearer than 0.1 or
        // farther than 40 is not drawn.
        camera.setPerspective(60.0F, (float) GameCore.screenWidth / GameCore.screenHeight, 0.1F, 40.0F);
        SoundManager.startLevelSounds();
        GameCore.loadProgress = 100;
        // Set last, and volatile, so update and paint only see loaded once every object above
        // exists.
        loaded = true;
    }

    /** the player's z; things spawn 17 ahead of it */
    final float getHorizon() {
        return TransformUtil.getTranslationZ(GameState.player.transform);
    }

    /** cars that pass it score and are removed */
    final float getRoadEnd() {
        // The player travels toward -z, so this lies 3 units behind it.
        return getHorizon() + 3.0F;
    }

    public final synchronized void update(float dt) {
        if (!loaded || finished) {
            return;
        }
        // A 40 ms frame gives a step of 1; a 200 ms frame would give 5 and is capped at 3.
        GameState.timeStep = Math.min(dt / 40.0F, 3.0F);
        // With the default -0.3 and a step of 1, the player moves -0.3 in z, while distance and
        // the event map both advance by 3.
        float move = GameState.speedMultiplier * GameState.timeStep;
        TransformUtil.translate(GameState.player.transform, 0.0F, 0.0F, move);
        distance -= move * 10.0F;
        eventMap.update(-move * 10.0F);
        eventMap.triggerEvents();
        GameState.entityManager.updateEntities();
        // replaceTimer is decremented only while it is positive; the step that brings it to 0 adds
        // the held replacement car once and forgets it.
        if (GameState.replaceTimer > 0 && --GameState.replaceTimer == 0) {
            GameState.entityManager.addEntity(GameState.replacementCar);
            GameState.replacementCar = null;
        }
        if (GameState.magnetTimer > 0) {
            GameState.magnetTimer--;
        }
        // The pickups turn 10 degrees per update, whatever the timeStep, wrapping at 360.
        GameState.pickupSpinAngle = (GameState.pickupSpinAngle + 10.0F) % 360.0F;
        if (invincibleSteps > 0 && --invincibleSteps == 0) {
            GameState.player.invincible = false;
        }
        checkContacts();
        // The bonus flag is used up here once: it gives 100 points and a message that rises 60 px
        // from a third of the way down the screen.
        if (GameState.bonusActive) {
            GameState.score += 100;
            hud.messages.addElement(new VertexData("Bonus!", GameCore.screenWidth / 2, GameCore.screenHeight / 3,
                    GameCore.screenHeight / 3 - 60, 1));
            GameState.bonusActive = false;
        }
        // distance is cast before the division, so 4500 gives 1 + 2 = 3; the level stops at 5, and
        // each change restarts the level sounds.
        int newLevel = Math.min(1 + (int) distance / 2000, 5);
        if (newLevel != level) {
            level = newLevel;
            SoundManager.disposeSounds();
            SoundManager.startLevelSounds();
        }
        hud.update();
        if (health <= 0) {
            // Once finished is set, later updates and input do nothing, so the score is copied and
            // the coins stored only once.
            finished = true;
            GameCore.playerScore = GameState.score;
            PrefStore.setString("totalCoins", GameCore.coins + "");
            core.raceOver();
        }
    }

    // Contact is |dx| < 0.6 and |dz| < 1 with an active entity that has not been picked up.
    private void checkContacts() {
        PlayerCar player = GameState.player;
        float px = TransformUtil.getTranslationX(player.transform);
        float pz = TransformUtil.getTranslationZ(player.transform);
        Vector list = GameState.entityManager.entities;
        for (int i = 0; i < list.size(); i++) {
            TrafficCar car = (TrafficCar) list.elementAt(i);
            float dx = TransformUtil.getTranslationX(car.transform) - px;
            // Lanes are 1 apart in x, so |dx| < 0.6 only holds for a car in the player's own lane;
            // status 99 marks a pickup that has already been taken.
            if (!car.active || car.status == 99 || Math.abs(dx) >= 0.6F
                    || Math.abs(TransformUtil.getTranslationZ(car.transform) - pz) >= 1.0F) {
                continue;
            }
            if (car.type == 222) {
                GameCore.coins++;
                SoundManager.resumeSound(AdCodes.COIN_SOUND);
                car.status = 99;
            } else if (car.type == 224) {
                health++;
                car.status = 99;
            } else if (car.type == 227) {
                GameState.magnetTimer = 250;
                car.status = 99;
            } else if (((car.type >= 201 && car.type <= 211) || car.type == 225 || car.type == 226) && !player.invincible) {
                health--;
                SoundManager.resumeSound(AdCodes.HIT_SOUND);
                player.invincible = true;
                invincibleSteps = 50;
                GameState.pendingReplace = true;
                // the hit car drifts away from the player
                car.lateralVelocityX = dx > 0.0F ? 0.2F : -0.2F;
                car.slideFrames = 15;
            }
        }
    }

    // Input threads call this; synchronized with update, whose move along z would otherwise write back an old x.
    private synchronized void changeLane(int step) {
        int target = lane + step;
        // A move from lane 4 by +1 would give 5 and is ignored, as is a move from lane 1 by -1.
        if (target < 1 || target > 4) {
            return;
        }
        lane = target;
        TransformUtil.setTranslationX(GameState.player.transform, LANE_X[lane - 1]);
    }

    public final synchronized void paint(Graphics g) {
        if (!loaded) {
            GameImage.fillRect(g, 0, 0, GameCore.screenWidth, GameCore.screenHeight, 0, 0, 0);
            // The bar grows with loadProgress; on a 240 px wide screen at 100 it is 200 px wide.
            GameImage.fillRect(g, 20, GameCore.screenHeight / 2, (GameCore.screenWidth - 40) * GameCore.loadProgress / 100, 8, 255, 200, 0);
            FontRenderer.drawString("Loading", g, GameCore.screenWidth / 2 - FontRenderer.measureWidth("Loading") / 2, GameCore.screenHeight / 2 - 2 * FontRenderer.getLineHeight());
            return;
        }
        GameImage.fillRect(g, 0, 0, GameCore.screenWidth, GameCore.screenHeight, 90, 90, 100);
        Graphics3D g3d = Graphics3D.getInstance();
        g3d.bindTarget(g);
        try {
            g3d.clear(null);
            // the camera sits behind and above the player, looking slightly down the road
            Transform cameraTransform = new Transform();
            // The camera sits 1.2 up and 3.5 behind the player's z and is tilted down 10 degrees
            // about x.
            cameraTransform.postTranslate(0.0F, 1.2F, getHorizon() + 3.5F);
            cameraTransform.postRotate(-10.0F, 1.0F, 0.0F, 0.0F);
            g3d.setCamera(camera, cameraTransform);
            if (roadMesh != null) {
                Transform roadTransform = new Transform();
                roadTransform.postTranslate(0.0F, 0.0F, getHorizon());
                g3d.render(roadMesh, roadTransform);
            }
            g3d.render(GameState.player.mesh, GameState.player.transform);
            GameState.entityManager.renderEntities(g3d);
        } finally {
            // The target is released in finally, so the Graphics is freed even if rendering
            // throws.
            g3d.releaseTarget();
        }
        FontRenderer.drawString("score " + GameState.score, g, 5, 5);
        String coins = "coins " + GameCore.coins;
        FontRenderer.drawString(coins, g, GameCore.screenWidth - FontRenderer.measureWidth(coins) - 5, 5);
        FontRenderer.drawString("health " + health, g, 5, 5 + 2 * FontRenderer.getLineHeight());
        hud.paint(g);
    }

    public final void keyPressed(int k) {
        if (!loaded || finished) {
            return;
        }
        // Codes 116 and 118 move one lane toward lane 1, 117 and 119 toward lane 4, and 102 pauses
        // the race.
        if (k == 116 || k == 118) {
            changeLane(-1);
        } else if (k == 117 || k == 119) {
            changeLane(1);
        } else if (k == 102) {
            core.pauseRace();
        }
    }

    public final void pointerPressed(int x, int y) {
        if (!loaded || finished) {
            return;
        }
        // A touch on the left half of the screen moves toward lane 1; a touch at exactly half
        // width counts as the right half.
        changeLane(x < GameCore.screenWidth / 2 ? -1 : 1);
    }

    public final void onBack() {
        if (loaded && !finished) {
            core.pauseRace();
        }
    }

    /**
     * Lanes change on a press only; releases and repeats are ignored.
     */
    public final void keyReleased(int k) {
    }

    public final void keyRepeated(int k) {
    }

    public final void onShow() {
    }

    public final void onHide() {
    }

    public final void onResume() {
    }

    /** The race is kept while paused; freeRace frees it once it is over. */
    public final void onLeave() {
    }
}
