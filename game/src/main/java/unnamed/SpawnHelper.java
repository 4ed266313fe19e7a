/*
 * Turns a numeric effect code and a lane into a world entity or a gameplay change. spawnEffect
 * builds a TrafficCar or AiCar with a model chosen by the code and places it at a depth measured
 * from GameState.world's horizon. It then either registers the car with GameState.entityManager
 * or, when GameState.pendingReplace is set, holds it in GameState.replacementCar. Codes 225 and
 * 226 also switch sounds and count cops, and code 221 spawns nothing but raises difficulty.
 * spawnTrail lines up a row of coins one behind another in a lane, and all state read or written
 * lives in static GameState fields.
 */
package unnamed;

import com.renderedideas.game.GameUtils;

/**
 * Holder of static spawn routines with no state of its own. Every call dereferences
 * GameState.world and GameState.entityManager, so both must be set up before any spawn.
 */
public final class SpawnHelper {
    // X offset of the given lane
    private static float laneOffset(int lane) {
        // Lanes 1 to 4 sit one unit apart and are centred on x = 0, so lane 2 gives -0.5 and lane
        // 3 gives 0.5. Any other lane number, such as 0 or 5, falls through to the centre 0.
        switch (lane) {
            case 1:
                return -1.5F;
            case 2:
                return -0.5F;
            case 3:
                return 0.5F;
            case 4:
                return 1.5F;
            default:
                return 0.0F;
        }
    }

    /**
     * Dispatches on the effect code, and codes outside 201-211, 221 and 223-227 do nothing.
     * Traffic codes pass the effect as the car's type along with the lane and the current
     * GameState.laneChangeChance, while pickup and cop codes pass -1 in that last slot.
     */
    public static void spawnEffect(int lane, int effect) {
        TrafficCar car;
        if (effect == 201) {
            // Codes 201 to 204 share this model and differ only in the second constructor
            // argument, 0 to 3. The third argument is 0.08 plus randomInt(100)/1000, so a roll of
            // 42 gives 0.08 + 0.042 = 0.122.
            car = new TrafficCar(EntityManager.car1Model, 0, 0.08F
                    + GameUtils.randomInt(100) / 1000.0F, effect, lane, GameState.laneChangeChance);
            // Each traffic car starts at its lane's x offset, at y 0, and at z equal to the
            // current horizon value minus 17, so its start depth follows the world's horizon.
            car.transform.postTranslate(laneOffset(lane), 0.0F, GameState.world.getHorizon()
                    - 17.0F);
            // While a replacement is pending, the car is not added to the entity manager. It is
            // stored as GameState.replacementCar with replaceTimer set to 50 and the flag cleared,
            // so only the first spawn after the flag is raised is diverted.
            if (!GameState.pendingReplace) {
                GameState.entityManager.addEntity(car);
            } else {
                GameState.pendingReplace = false;
                GameState.replaceTimer = 50;
                GameState.replacementCar = car;
            }
        } else if (effect == 202) {
            car = new TrafficCar(EntityManager.car1Model, 1, 0.08F
                    + GameUtils.randomInt(100) / 1000.0F, effect, lane, GameState.laneChangeChance);
            car.transform.postTranslate(laneOffset(lane), 0.0F, GameState.world.getHorizon()
                    - 17.0F);
            if (!GameState.pendingReplace) {
                GameState.entityManager.addEntity(car);
            } else {
                GameState.pendingReplace = false;
                GameState.replaceTimer = 50;
                GameState.replacementCar = car;
            }
        } else if (effect == 203) {
            car = new TrafficCar(EntityManager.car1Model, 2, 0.08F
                    + GameUtils.randomInt(100) / 1000.0F, effect, lane, GameState.laneChangeChance);
            car.transform.postTranslate(laneOffset(lane), 0.0F, GameState.world.getHorizon()
                    - 17.0F);
            if (!GameState.pendingReplace) {
                GameState.entityManager.addEntity(car);
            } else {
                GameState.pendingReplace = false;
                GameState.replaceTimer = 50;
                GameState.replacementCar = car;
            }
        } else if (effect == 204) {
            car = new TrafficCar(EntityManager.car1Model, 3, 0.08F
                    + GameUtils.randomInt(100) / 1000.0F, effect, lane, GameState.laneChangeChance);
            car.transform.postTranslate(laneOffset(lane), 0.0F, GameState.world.getHorizon()
                    - 17.0F);
            if (!GameState.pendingReplace) {
                GameState.entityManager.addEntity(car);
            } else {
                GameState.pendingReplace = false;
                GameState.replaceTimer = 50;
                GameState.replacementCar = car;
            }
        } else if (effect == 205) {
            // Codes 205 and 206 repeat the same pattern with car2Model and second argument 0 or 1.
            car = new TrafficCar(EntityManager.car2Model, 0, 0.08F
                    + GameUtils.randomInt(100) / 1000.0F, effect, lane, GameState.laneChangeChance);
            car.transform.postTranslate(laneOffset(lane), 0.0F, GameState.world.getHorizon()
                    - 17.0F);
            if (!GameState.pendingReplace) {
                GameState.entityManager.addEntity(car);
            } else {
                GameState.pendingReplace = false;
                GameState.replaceTimer = 50;
                GameState.replacementCar = car;
            }
        } else if (effect == 206) {
            car = new TrafficCar(EntityManager.car2Model, 1, 0.08F
                    + GameUtils.randomInt(100) / 1000.0F, effect, lane, GameState.laneChangeChance);
            car.transform.postTranslate(laneOffset(lane), 0.0F, GameState.world.getHorizon()
                    - 17.0F);
            if (!GameState.pendingReplace) {
                GameState.entityManager.addEntity(car);
            } else {
                GameState.pendingReplace = false;
                GameState.replaceTimer = 50;
                GameState.replacementCar = car;
            }
        } else if (effect == 207) {
            car = new TrafficCar(EntityManager.suv1Model, 0, 0.08F
                    + GameUtils.randomInt(100) / 1000.0F, effect, lane, GameState.laneChangeChance);
            car.transform.postTranslate(laneOffset(lane), 0.0F, GameState.world.getHorizon()
                    - 17.0F);
            // This model alone is widened, by 1.1 on x, while height and depth keep their size.
            car.transform.postScale(1.1F, 1.0F, 1.0F);
            if (!GameState.pendingReplace) {
                GameState.entityManager.addEntity(car);
            } else {
                GameState.pendingReplace = false;
                GameState.replaceTimer = 50;
                GameState.replacementCar = car;
            }
        } else if (effect == 208) {
            car = new TrafficCar(EntityManager.suv2Model, 0, 0.08F
                    + GameUtils.randomInt(100) / 1000.0F, effect, lane, GameState.laneChangeChance);
            car.transform.postTranslate(laneOffset(lane), 0.0F, GameState.world.getHorizon()
                    - 17.0F);
            if (!GameState.pendingReplace) {
                GameState.entityManager.addEntity(car);
            } else {
                GameState.pendingReplace = false;
                GameState.replaceTimer = 50;
                GameState.replacementCar = car;
            }
        } else if (effect == 209) {
            car = new TrafficCar(EntityManager.suv3Model, 0, 0.08F
                    + GameUtils.randomInt(100) / 1000.0F, effect, lane, GameState.laneChangeChance);
            // Unlike the other traffic models, this one is raised 0.15 on y.
            car.transform.postTranslate(laneOffset(lane), 0.15F, GameState.world.getHorizon()
                    - 17.0F);
            if (!GameState.pendingReplace) {
                GameState.entityManager.addEntity(car);
            } else {
                GameState.pendingReplace = false;
                GameState.replaceTimer = 50;
                GameState.replacementCar = car;
            }
        } else if (effect == 210) {
            car = new TrafficCar(EntityManager.suv4Model, 0, 0.08F
                    + GameUtils.randomInt(100) / 1000.0F, effect, lane, GameState.laneChangeChance);
            car.transform.postTranslate(laneOffset(lane), 0.0F, GameState.world.getHorizon()
                    - 17.0F);
            if (!GameState.pendingReplace) {
                GameState.entityManager.addEntity(car);
            } else {
                GameState.pendingReplace = false;
                GameState.replaceTimer = 50;
                GameState.replacementCar = car;
            }
        } else if (effect == 211) {
            car = new TrafficCar(EntityManager.truckModel, 0, 0.08F
                    + GameUtils.randomInt(100) / 1000.0F, effect, lane, GameState.laneChangeChance);
            // The truck is lifted 0.2 and scaled 2.3 wide, 1.8 high and 2.3 deep.
            car.transform.postTranslate(laneOffset(lane), 0.2F, GameState.world.getHorizon()
                    - 17.0F);
            car.transform.postScale(2.3F, 1.8F, 2.3F);
            if (!GameState.pendingReplace) {
                GameState.entityManager.addEntity(car);
            } else {
                GameState.pendingReplace = false;
                GameState.replaceTimer = 50;
                GameState.replacementCar = car;
            }
        } else if (effect == 223) {
            // The signal entity gets type 212, a zero third argument and -1 for the lane-change
            // value, and starts inactive.
            car = new TrafficCar(EntityManager.signalModel, 0, 0.0F, 212, lane, -1);
            car.active = false;
            // It ignores the lane offset, sits at x 0, and is scaled 4.5 by 7 by 8.
            car.transform.postTranslate(0.0F, 0.0F, GameState.world.getHorizon()
                    - 17.0F);
            car.transform.postScale(4.5F, 7.0F, 8.0F);
            GameState.entityManager.addEntity(car);
        } else if (effect == 224) {
            // Pickups place x at -2.5 + lane instead of using laneOffset. Lanes 1 to 4 land on the
            // same -1.5 to 1.5, but lane 0 gives -2.5 and lane 5 gives 2.5 rather than the centre.
            car = new TrafficCar(EntityManager.aidModel, 0, 0.04F, effect, lane, -1);
            car.transform.postTranslate(-2.5F + lane, 0.1F,
                    GameState.world.getHorizon() - 17.0F);
            car.transform.postScale(0.3F, 0.3F, 0.3F);
            GameState.entityManager.addEntity(car);
        } else if (effect == 225) {
            // The cop car gets a zero third argument, is turned 90 degrees about the y axis, and
            // is scaled to 0.8 by 0.8 by 0.9.
            car = new TrafficCar(EntityManager.copCarModel, 0, 0.0F, 225, lane, -1);
            car.transform.postTranslate(laneOffset(lane), 0.0F, GameState.world.getHorizon()
                    - 17.0F);
            car.transform.postRotate(90.0F, 0.0F, 1.0F, 0.0F);
            car.transform.postScale(0.8F, 0.8F, 0.9F);
            GameState.entityManager.addEntity(car);
            // The siren resumes only while the player is not invincible. The run sound is paused
            // either way, and copCount rises by one for each cop spawned.
            if (!GameState.player.invincible) {
                SoundManager.resumeSound(AdCodes.SIREN_SOUND);
            }

            SoundManager.pauseSound(AdCodes.RUN_SOUND);
            ++GameState.copCount;
        } else if (effect == 226) {
            // Code 226 uses AiCar, which must be a TrafficCar subtype to fit the variable. It
            // starts at horizon minus 2, 15 units off from the minus 17 used by every other spawn.
            car = new AiCar(EntityManager.copCarModel, 0, 0.0F, effect, lane, -1);
            car.transform.postTranslate(laneOffset(lane), 0.0F, GameState.world.getHorizon() - 2.0F);
            car.transform.postScale(0.75F, 0.75F, 0.7F);
            GameState.entityManager.addEntity(car);
            if (!GameState.player.invincible) {
                SoundManager.resumeSound(AdCodes.SIREN_SOUND);
            }

            SoundManager.pauseSound(AdCodes.RUN_SOUND);
            ++GameState.copCount;
        } else if (effect == 227) {
            // The magnet copies the aid pickup's placement, scale and 0.04 argument, with its own
            // model.
            car = new TrafficCar(EntityManager.magnetModel, 0, 0.04F, effect, lane, -1);
            car.transform.postTranslate(-2.5F + lane, 0.1F,
                    GameState.world.getHorizon() - 17.0F);
            car.transform.postScale(0.3F, 0.3F, 0.3F);
            GameState.entityManager.addEntity(car);
        } else if (effect == 221) {
            // Code 221 steps speedMultiplier down by 0.01 per call. Once the value is below -0.7,
            // calls return before showing the message or changing anything, so the multiplier goes
            // at most one step past -0.7.
            if (GameState.speedMultiplier < -0.7F) {
                return;
            }

            GameWorld.hud.messages.addElement(new VertexData("Speed up!", GameCore.screenWidth / 2, GameCore.screenHeight / 4,
                    GameCore.screenHeight / 4 - 60, 1));
            GameState.speedMultiplier += -0.01F;
            // lastSpeedMultiplier is overwritten only when it already differs from the default, so
            // a saved value equal to the default stays as it is.
            if (GameState.lastSpeedMultiplier != GameState.defaultSpeedMultiplier) {
                GameState.lastSpeedMultiplier = GameState.speedMultiplier;
            }

            // laneChangeChance rises by 5 per call while below 70, so from 60 it goes to 65, then
            // 70, then stays. Every traffic car spawned later receives the new value.
            if (GameState.laneChangeChance < 70) {
                GameState.laneChangeChance += 5;
            }
        }
    }

    /**
     * Places count coins in one lane, each one unit further back in z than the one before: coin 0
     * at horizon minus 17, coin 2 at horizon minus 19. A count of zero or less spawns nothing.
     * Coins use type 222, the pickups' -2.5 + lane x rule, and are explicitly marked active.
     */
    public static void spawnTrail(int lane, int type, int count) {
        for (int i = 0; i < count; ++i) {
            TrafficCar coin = new TrafficCar(EntityManager.coinModel, 0, 0.04F, 222, lane, -1);
            coin.active = true;
            coin.transform.postTranslate(-2.5F + lane, 0.1F, GameState.world.getHorizon()
                    - 17.0F - i);
            coin.transform.postScale(0.3F, 0.3F, 0.3F);
            GameState.entityManager.addEntity(coin);
        }

    }
}
