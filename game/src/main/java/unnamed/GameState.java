package unnamed;

/**
 * Shared state of the running race, read by the entities, spawners and sounds.
 */
public final class GameState {
    /**
     * Negative because the player moves toward -z. reset makes playerSpeed its negation, 0.3.
     */
    public static final float defaultSpeedMultiplier = -0.3F;

    // the player's z velocity a step; negative, down to -0.7 once sped up
    public static float speedMultiplier;
    public static float lastSpeedMultiplier;
    // the cruising speed that things of speed 0 keep
    public static float playerSpeed;
    // elapsed ms / 40, at most 3
    public static float timeStep;
    // spin angle of the pickups
    public static float pickupSpinAngle;
    // lane-change chance of new traffic
    public static int laneChangeChance;
    public static int score;
    public static int copCount;
    public static int magnetTimer;
    public static int replaceTimer;
    public static boolean pendingReplace;
    public static boolean bonusActive;
    public static boolean useShadows;
    public static TrafficCar replacementCar;
    public static PlayerCar player;
    public static GameWorld world;
    public static EntityManager entityManager;
    public static Settings settings;

    /**
     * settings must be set before this runs; GameCore creates it in its constructor. world and
     * entityManager are not cleared here.
     */
    static void reset() {
        speedMultiplier = defaultSpeedMultiplier;
        lastSpeedMultiplier = defaultSpeedMultiplier;
        playerSpeed = -defaultSpeedMultiplier;
        timeStep = 1.0F;
        pickupSpinAngle = 0.0F;
        laneChangeChance = 20;
        score = 0;
        copCount = 0;
        magnetTimer = 0;
        replaceTimer = 0;
        pendingReplace = false;
        bonusActive = false;
        replacementCar = null;
        player = null;
        useShadows = !settings.lowDetail;
    }
}
