/*
 * Moves one traffic vehicle or pickup along Z each frame and tells EntityManager, through update's
 * return value, when to drop it. update applies any slide, advances the car, spins and pulls
 * pickups near the road end, scores once, slows behind or steers around the car ahead using
 * EntityManager's speedAhead and isLaneBlocked, and drives laneState between 502 (idle) and 501
 * (the state a lane change starts in). While changing lanes, animate flashes a 3 by 4 patch in the
 * car's texture between yellow and pink pixels, at coordinates getIndicatorX and getIndicatorY
 * pick by comparing the model with EntityManager's static models. The patched Image2D belongs to
 * the model's shared Appearance, so every car built with the same model and appearanceIndex shows
 * the same patch.
 */
package unnamed;

import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;

import com.renderedideas.game.GameUtils;

public class TrafficCar {
	// vehicle model
	public MeshModel model;
	public Transform transform;
	public byte appearanceIndex;
	public float speed;
	public Mesh mesh;
	public boolean active;
	public int type;
	/**
	 * 502 while idle and 501 while a lane change runs.
	 */
	private int laneState;
	public int frame;
	public long lastFrameTime;
	private long lastCheckTime;
	public long laneChangeTime;
	public int lane;
	public int targetLane;
	public int difficulty;
	public int status;
	public float laneProgress;
	private boolean canChangeLanes;
	/**
	 * Milliseconds between lane-change attempts, shrinking by 50 on each failed roll down to 50.
	 */
	private int changeInterval;
	/**
	 * An attempt only starts once the car is within this Z distance of the road end.
	 */
	private int changeDelay;
	private boolean hasScored;
	/**
	 * Set while the 5-degree yaw of a lane change is applied, so it is undone exactly once.
	 */
	boolean laneOffsetApplied;
	float lateralVelocityX;
	float lateralVelocityZ;
	int slideFrames;
	float lastSpinAngle;

	TrafficCar(MeshModel model, int appearanceIndex, float speed, int type, int lane, int difficulty) {
		this.model = model;
		
		this.transform = new Transform();
	      
		this.appearanceIndex = (byte) appearanceIndex;
		this.speed = speed;
		
		// A speed below speedMultiplier is replaced with half of it: with speedMultiplier 0.4, a
		// speed of 0.3 becomes 0.2.
		if (this.speed < GameState.speedMultiplier) {
			this.speed = GameState.speedMultiplier / 2;
		}
	      
		this.active = true;
	      
		this.type = type;
		this.hasScored = false;
		this.laneOffsetApplied = false;
		// appearanceIndex must be a valid index into model.appearances or this throws; the Mesh
		// uses the model's shared buffer, strips and Appearance.
		this.mesh = new Mesh(this.model.vertexBuffer, this.model.stripIndices, this.model.appearances[appearanceIndex]);
		this.mesh.setPickingEnable(false);
		
		this.laneState = 502;
		this.frame = 0;
		
		this.lane = lane;
	    this.difficulty = difficulty;
	    this.status = 0;
	      
	    // A difficulty of -1 disables both lane changes and scoring; otherwise difficulty 30
	    // enables changes when the draw is below 30, giving an interval of 25000 / 30 = 833 ms and
	    // a delay of 12 to 20 if randomInt(9) returns 0 to 8.
	    if ((this.difficulty != -1) && (this.difficulty > GameUtils.randomInt(100))) {
	         this.canChangeLanes = true;
	         this.changeInterval = (25000 / this.difficulty);
	         this.changeDelay = (12 + GameUtils.randomInt(9));
		} else {
			this.canChangeLanes = false;
		}
	    lateralVelocityZ = lateralVelocityX = 0.0F;
	    slideFrames = 0;
	    lastSpinAngle = 0.0F;
	}

	boolean update() {
		// maintain sliding
		if (slideFrames > 0) {
			TransformUtil.translate(this.transform, lateralVelocityX, 0, lateralVelocityZ);
			slideFrames--;
			
			// Each frame keeps nine tenths of the slide velocity: 1.0, 0.9, 0.81 and so on until
			// slideFrames runs out.
			lateralVelocityX -= lateralVelocityX / 10;
			lateralVelocityZ -= lateralVelocityZ / 10;
		}
		
		// Read before this frame's move, so the end checks below use the previous position.
		float translationZ = TransformUtil.getTranslationZ(this.transform);
        float roadEndZ = GameState.world.getRoadEnd();
        
        if (translationZ + 1.0F > roadEndZ) {
			// back to normal if needed
			if (this.laneState == 501) {
				mesh.getAppearance(0).getTexture(0).getImage().set(getIndicatorX(), getIndicatorY(), 3, 4, EntityManager.pinkPixels);
			}
			return true;
		}
		// A car with speed 0 moves at the player's speed instead.
		if(this.speed == 0.0F)
			TransformUtil.translate(this.transform, 0.0F, 0.0F, -GameState.playerSpeed * GameState.timeStep);
		else
			TransformUtil.translate(this.transform, 0.0F, 0.0F, -this.speed * GameState.timeStep);

		if (((this.type == 222) || (this.type == 224) || (this.type == 227)) && (translationZ + 31.0F > roadEndZ)) {
			// Undoing the previous frame's spin before applying the current
			// GameState.pickupSpinAngle keeps the turn in step with that shared angle.
			TransformUtil.rotateAboutAxes(this.transform, 0.0F, -lastSpinAngle, 0.0F);
			TransformUtil.rotateAboutAxes(this.transform, 0.0F, GameState.pickupSpinAngle, 0.0F);
			lastSpinAngle = GameState.pickupSpinAngle;
			if (this.status == 99) {
				TransformUtil.translate(this.transform, -0.3F * GameState.timeStep, 0.2F * GameState.timeStep, -0.5F * GameState.timeStep);
				// A pickup with status 99 drifts left, up and along Z each frame and is removed
				// once its X drops below -2.5.
				if (TransformUtil.getTranslationX(this.transform) < -2.5F) {
					return true;
				}
			} else if ((this.type == 222) && (GameState.magnetTimer > 0) && (roadEndZ - translationZ < 10.0F)) {
				// While the magnet timer runs, a type 222 pickup within 10 of the road end closes
				// a fifth of its X gap to the player per unit of timeStep: dx 1.5 with timeStep 1
				// moves it 0.3 toward the player.
				float dx = TransformUtil.getTranslationX(this.transform) - TransformUtil.getTranslationX(GameState.player.transform);
	            if (dx > 0.0F) {
					TransformUtil.translate(this.transform, -0.2F * dx * GameState.timeStep, 0.0F, 0.0F);
	            } else {
					TransformUtil.translate(this.transform, 0.2F * -dx * GameState.timeStep, 0.0F, 0.0F);
	            }
	         }
		} else {
			TransformUtil.rotateAboutAxes(this.transform, 0.0F, lastSpinAngle, 0.0F);
			
			if ((!this.hasScored) && (TransformUtil.getTranslationZ(this.transform) + 2.0F > GameState.world.getRoadEnd()) && (this.difficulty != -1)) {
				// Points are rounded toward zero to a multiple of 5: speedMultiplier -1.37 gives
				// 27, and 27 - 2 = 25.
				int points = (int) (-GameState.speedMultiplier * 20.0F);
				int roundedPoints = points - points % 5;
				// The first coordinate is 10 + lane * 50, 110 for lane 2.
				GameWorld.hud.texts.addElement(new VertexData(String.valueOf(roundedPoints), 10 + this.lane * 50, GameCore.screenHeight - GameCore.screenHeight / 5, GameCore.screenHeight - GameCore.screenHeight * 2 / 6, 2));
				GameState.score += roundedPoints;
				this.hasScored = true;
	         }
	         float speedAhead = GameState.entityManager.speedAhead(this, 0.3F);
	         if (speedAhead != -1.0F) {
	            boolean slowedDown = false;
	            // A fresh car's targetLane is still 0, so this branch only runs once the car has
	            // picked a target lane.
	            if (this.lane == this.targetLane) {
	               for (int i = 1; i <= 4; i++) {
	                  if ((i != this.lane) && (!GameState.entityManager.isLaneBlocked(i, this)) && (Math.abs(i - this.lane) == 1)) {
	                     this.laneState = 501;
	                     // A change time of 0 means the 1000 ms wait in state 501 has already
	                     // passed, so the sideways move starts next frame.
	                     this.laneChangeTime = 0L;
	                     this.laneProgress = 0.0F;
	                     this.targetLane = i;

	                     if (this.difficulty / 2 > GameUtils.randomInt(100)) {
	                        this.canChangeLanes = true;
	                     } else {
	                        this.canChangeLanes = false;
	                     }
	                     // slowedDown is set when a lane change starts, in which case the car
	                     // keeps its own speed.
	                     slowedDown = true;
	                     break;
	                  }
	               }
	            }
	            if (!slowedDown) {
	               // These two moves cancel the step taken above at this.speed and replace it with
	               // one at the speed of the car ahead.
	               TransformUtil.translate(this.transform, 0.0F, 0.0F, this.speed * GameState.timeStep);
	               TransformUtil.translate(this.transform, 0.0F, 0.0F, -speedAhead * GameState.timeStep);
	            }
	         }
	         if (this.laneState == 502) {
	            if ((this.canChangeLanes) && (System.currentTimeMillis() - this.lastCheckTime > this.changeInterval)) {
	               // Half the rolls pass, and only while the car is within changeDelay of the road
	               // end.
	               if ((50 > GameUtils.randomInt(100)) && (TransformUtil.getTranslationZ(this.transform) + this.changeDelay > GameState.world.getRoadEnd())) {
	                  int targetLane = 1 + GameUtils.randomInt(4); int dl;
	                  // dl steps one lane toward the random target: lane 2 with target 4 gives 2 -
	                  // (-2 / 2) = 3, and lane 3 with target 1 gives 2; a same or blocked lane
	                  // changes nothing, so the attempt repeats next frame.
	                  if ((this.lane != targetLane) && (!GameState.entityManager.isLaneBlocked(dl = this.lane - (this.lane - targetLane) / Math.abs(this.lane - targetLane), this))) {
	                     this.laneState = 501;
	                     this.laneChangeTime = System.currentTimeMillis();
	                     this.laneProgress = 0.0F;
	                     this.targetLane = dl;
	                     if (this.difficulty / 2 > GameUtils.randomInt(100)) {
	                        this.canChangeLanes = true;
	                     } else {
	                        this.canChangeLanes = false;
	                     }
	                  }
	   
	               } else {
	                  // A failed roll restarts the wait and shortens it by 50 ms, never below 50.
	                  this.lastCheckTime = System.currentTimeMillis();
	                  this.changeInterval -= 50;
	                  if (this.changeInterval < 50) {
	                     this.changeInterval = 50;
	                  }
	               }
	            }
	         } else if (this.laneState == 501) {
	            animate();
	            // After the one-second wait, the car first yaws 5 degrees toward the target lane
	            // and then slides there.
	            if ((this.laneOffsetApplied) || (System.currentTimeMillis() - this.laneChangeTime > 1000L)) {
	               if (!this.laneOffsetApplied) {
	                  if (this.targetLane > this.lane) {
	                     TransformUtil.rotateAboutAxes(this.transform, 0.0F, -5.0F, 0.0F);
	                  } else {
	                     TransformUtil.rotateAboutAxes(this.transform, 0.0F, 5.0F, 0.0F);
	                  }
	                  this.laneOffsetApplied = true;
	               }
	               // targetLane - lane is always 1 or -1 because only adjacent lanes are chosen;
	               // at timeStep 1 a change takes 17 frames, since 17 * 0.06 = 1.02 is the first
	               // total above 1.0.
	               float off = (this.targetLane - this.lane) * 0.06F * GameState.timeStep;
	               TransformUtil.translate(this.transform, off, 0.0F, 0.0F);
	               this.laneProgress += off;
	               if (Math.abs(this.laneProgress) > 1.0F) {
	                  if (this.targetLane > this.lane)
	                     TransformUtil.rotateAboutAxes(this.transform, 0.0F, 5.0F, 0.0F);
	                  else
	                     TransformUtil.rotateAboutAxes(this.transform, 0.0F, -5.0F, 0.0F);
					this.laneOffsetApplied = false;
					// On arrival the yaw is undone, the patch is reset to pink and the lane is
					// committed; an interval of 50 ms allows a new attempt almost at once.
					mesh.getAppearance(0).getTexture(0).getImage().set(getIndicatorX(), getIndicatorY(), 3, 4, EntityManager.pinkPixels);
					this.lane = this.targetLane;
					
					this.laneState = 502;
					this.lastCheckTime = System.currentTimeMillis();
					this.changeInterval = 50;
	               }
	            }
	         }
		}
		return false;
	}

	public void animate() {
		// animate frame if time is elapsed
		if (System.currentTimeMillis() - this.lastFrameTime > 200L) {
			this.frame += 1;
			
			if (this.frame > 1) {
				this.frame = 0;
			}

			this.lastFrameTime = System.currentTimeMillis();
			if (this.frame == 1) {
				mesh.getAppearance(0).getTexture(0).getImage().set(getIndicatorX(), getIndicatorY(), 3, 4, EntityManager.yellowPixels);
			} else {
				mesh.getAppearance(0).getTexture(0).getImage().set(getIndicatorX(), getIndicatorY(), 3, 4, EntityManager.pinkPixels);
			}
		}
	}

	public int getIndicatorX() {
	      // The patch column depends on direction, right when targetLane is higher; comparisons
	      // are by identity, and any model not listed gets 0.
	      if (this.targetLane > this.lane) {
	         if (this.model == EntityManager.car1Model) {
	            return 49;
	         }
	         if (this.model == EntityManager.car2Model) {
	            return 58;
	         }
	         if (this.model == EntityManager.suv1Model) {
	            return 59;
	         }
	         if (this.model == EntityManager.suv2Model) {
	            return 59;
	         }
	         if (this.model == EntityManager.suv3Model) {
	            return 61;
	         }
	         if (this.model == EntityManager.suv4Model) {
	            return 22;
	         }
	         if (this.model == EntityManager.truckModel) {
	            return 18;
	         }
	         if (this.model == EntityManager.copCarModel) {
	            return 45;
	         }
		} else {
			if (this.model == EntityManager.car1Model) {
				return 29;
			}
			if (this.model == EntityManager.car2Model) {
				return 39;
			}
			if (this.model == EntityManager.suv1Model) {
				return 36;
			}
			if (this.model == EntityManager.suv2Model) {
				return 35;
			}
			if (this.model == EntityManager.suv3Model) {
				return 39;
			}
			if (this.model == EntityManager.suv4Model) {
				return 1;
			}
			if (this.model == EntityManager.truckModel) {
				return 36;
			}
			if (this.model == EntityManager.copCarModel) {
				return 27;
			}
		}
	   return 0;
	}
	
	public final int getIndicatorY() {
	      if (this.model == EntityManager.car1Model) {
	         return 51;
	      }
	      if (this.model == EntityManager.car2Model) {
	    	  return 54;
	      }
	      if (this.model == EntityManager.suv1Model) {
	         return 44;
	      }
	      if (this.model == EntityManager.suv2Model) {
	         return 47;
	      }
	      if (this.model == EntityManager.suv3Model) {
	         return 52;
	      }
	      if (this.model == EntityManager.suv4Model) {
	         return 53;
	      }
		if (this.model == EntityManager.truckModel) {
			// Only the truck's row depends on direction: 19 when moving to a higher lane,
			// otherwise 10.
			if (this.targetLane > this.lane) {
				return 19;
			}
			return 10;
		}
		if (this.model == EntityManager.copCarModel) {
			return 2;
		}
		return 0;
	}

	/**
	 * Leaves every field at its default, so model, transform and mesh stay null until the caller
	 * sets them.
	 */
	public TrafficCar() {}
}
