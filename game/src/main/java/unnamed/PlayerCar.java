package unnamed;

/**
 * The player's vehicle; it is moved by GameWorld, not by the traffic rules.
 */
public final class PlayerCar extends TrafficCar {
    public boolean invincible;

    PlayerCar(int lane) {
        // EntityManager.playerModel must be loaded before a PlayerCar is built.
        super(EntityManager.playerModel, 0, 0.0F, 0, lane, -1);
    }
}
