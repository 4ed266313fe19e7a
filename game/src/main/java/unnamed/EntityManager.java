/*
 * Loads every shared mesh model and fixed pixel patch into static fields while raising
 * GameCore.loadProgress, then keeps the Vector of live TrafficCar objects that it updates, renders
 * and queries. The constructor has to run before any TrafficCar is built, since cars take their
 * mesh data from these models and compare their model to them by identity to place indicator
 * patches. isLaneBlocked and speedAhead compare Z spans, using each model's positions[2] as its
 * length, to steer TrafficCar's lane changes and slowing. clearModels drops all the static
 * references.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.m3g.Graphics3D;

import com.renderedideas.game.GameImage;
import com.renderedideas.game.ImageMap;

public final class EntityManager {
	// registry
	Vector entities = new Vector();

	// default meshes
	public static MeshModel car1Model;
	public static MeshModel car2Model;
	public static MeshModel suv1Model;
	public static MeshModel suv2Model;
	public static MeshModel suv3Model;
	public static MeshModel suv4Model;
	public static MeshModel truckModel;
	public static MeshModel roadModel;
	public static MeshModel treeModel;
	public static MeshModel globeLightModel;
	public static MeshModel streetLightModel;
	public static MeshModel coinModel;
	public static MeshModel signalModel;
	public static MeshModel aidModel;
	public static MeshModel copCarModel;
	public static MeshModel magnetModel;
	public static MeshModel nitrousModel;
	public static MeshModel playerModel;

	// fixed texture frames
	public static byte[] yellowPixels;
	public static byte[] pinkPixels;
	public static byte[] redPixels;
	public static byte[] bluePixels;
	
	public static byte[] copCarTintedA;
	public static byte[] copCarTintedB;

	EntityManager() {
		// textures
		if (GameState.useShadows) {
			GameImage.shadowImage = new GameImage("/textures/shadow.png");
			GameImage.shadowImageEnabled = true;
		}

		// cars
		String[] car1Sprites = { "/textures/car1/blue", "/textures/car1/red", "/textures/car1/white", "/textures/car1/yellow" };
		car1Model = new CarModel(car1Sprites);
		// Progress runs 20, 30, 35, 40, then 50 only in full detail, then 55 through 90, so in low
		// detail it jumps from 40 to 55.
		GameCore.loadProgress = 20;
		
		String[] car2Sprites = { "/textures/car2/red", "/textures/car2/white" };
		car2Model = new CarModel2(car2Sprites);
		GameCore.loadProgress = 30;

		// suvs
		String[] suv1Sprites = { "/textures/suv1/blue" };
		suv1Model = new SuvModel3(suv1Sprites);
		GameCore.loadProgress = 35;
		
		String[] suv2Sprites = { "/textures/suv2/silver" };
		suv2Model = new SuvModel2(suv2Sprites);
		
		String[] suv3Sprites = { "/textures/suv3/gold" };
		suv3Model = new SuvModel3(suv3Sprites);
		
		String[] suv4Sprites = { "/textures/suv4/green" };
		suv4Model = new SuvModel(suv4Sprites);
		GameCore.loadProgress = 40;
		
		// truck
		String[] truckSprites = { "/textures/truck/white" };
		truckModel = new TruckModel2(truckSprites);

		// Only the positions array is rescaled, after construction; isLaneBlocked and speedAhead
		// read its element 2 as the truck's length.
		truckModel.positions = TransformUtil.scaleVector(2.3F, truckModel.positions);

		// In low detail treeModel, globeLightModel and streetLightModel stay null, so callers must allow
		// for that.
		if (!GameState.settings.lowDetail) {
			// environment
			String[] treeSprites = { "/textures/tree.png" };
			treeModel = new TreeModel(treeSprites);
			GameCore.loadProgress = 50;
			
			String[] lightSprites = { "/textures/objects/lights.png" };
			globeLightModel = new GlobeLightModel(lightSprites);
			streetLightModel = new StreetLightModel(lightSprites);
		}

		String[] signalSprites = { "/textures/objects/lights.png" };
		signalModel = new SignalModel(signalSprites);

		// items
		String[] coinSprites = { "/textures/coin.png" };
		coinModel = new CoinModel(coinSprites);
		
		if (GameState.settings.lowDetail) {
			// Low detail keeps the third factor at 1.0 where full detail uses 0.8.
			coinModel.positions = TransformUtil.scaleVectorXY(0.4F, 0.4F, 1.0F, coinModel.positions);
		} else {
			coinModel.positions = TransformUtil.scaleVectorXY(0.4F, 0.4F, 0.8F, coinModel.positions);
		}

		GameCore.loadProgress = 55;
		
		String[] aidSprites = { "/textures/objects/aid.png" };
		aidModel = new FirstAidModel(aidSprites);
		
		aidModel.positions = TransformUtil.scaleVector(0.3F, aidModel.positions);
		
		String[] magnetSprites = { "/textures/objects/magnet.png" };

		GameCore.loadProgress = 60;
		magnetModel = new MagnetModel(magnetSprites);
		magnetModel.positions = TransformUtil.scaleVector(0.3F, magnetModel.positions);

		String[] copCarSprites = { "/textures/cop_car.png" };
		copCarModel = new CopCarModel(copCarSprites);

		copCarModel.positions = TransformUtil.scaleVector(0.8F, copCarModel.positions);
		GameCore.loadProgress = 65;
		
		// player
		if (GameCore.selectedVehicle.equals("taxi")) {
			String[] playerSprites = { "/textures/player/taxi.png" };
			playerModel = new Car2Model(playerSprites);
		} else if (GameCore.selectedVehicle.equals("car")) {
			String[] playerSprites = { "/textures/player/car.png" };
			playerModel = new PlayerCarModel(playerSprites);
		} else if (GameCore.selectedVehicle.equals("truck")) {
			String[] playerSprites = { "/textures/player/truck.png" };
			playerModel = new TruckModel(playerSprites);
		} else if (GameCore.selectedVehicle.equals("bike")) {
			String[] playerSprites = { "/textures/player/bike.png" };
			playerModel = new BikeModel(playerSprites);
		}
		
		// disable shadow
		if (GameState.useShadows) {
			GameImage.shadowImage = null;
			GameImage.shadowImageEnabled = false;
		}

		GameCore.loadProgress = 75;
		
		// road
		if (!GameState.settings.lowDetail) {
			String[] roadSprites = { "/textures/road_texture1.png" };
			roadModel = new RoadModel(roadSprites);
		}

		String[] nitroSprites = { "/textures/objects/nitrous.png", "/textures/objects/nitrous2.png", "/textures/objects/nitrous3.png"};
		nitrousModel = new NitrousModel(nitroSprites);

		GameCore.loadProgress = 85;
		
		// fixed textures
		yellowPixels = GameImage.getPixels(new GameImage("/textures/yellow.png"));
		pinkPixels = GameImage.getPixels(new GameImage("/textures/pink.png"));
		redPixels  = GameImage.getPixels(new GameImage("/textures/red.png"));
		bluePixels = GameImage.getPixels(new GameImage("/textures/blue.png"));
		
		// The 45, 2 and 27, 2 offsets equal the cop car coordinates that TrafficCar.getIndicatorX
		// and getIndicatorY return.
		copCarTintedA = GameImage.getPixels(ImageMap.crop(new GameImage("/textures/cop_car.png"), 45, 2, 8, 3));
		copCarTintedB = GameImage.getPixels(ImageMap.crop(new GameImage("/textures/cop_car.png"), 27, 2, 8, 3));	
		
		GameCore.loadProgress = 90;
		
	}
	
	/**
	 * Until the constructor runs again, TrafficCar's identity checks against these null fields all
	 * fail, so its indicator coordinates fall back to 0.
	 */
	public static void clearModels() {
		playerModel = null;
		nitrousModel = null;
		magnetModel = null;
		copCarModel = null;
		aidModel = null;
		signalModel = null;
		coinModel = null;
		streetLightModel = null;
		globeLightModel = null;
		treeModel = null;
		roadModel = null;
		truckModel = null;
		suv4Model = null;
		suv3Model = null;
		suv2Model = null;
		suv1Model = null;
		car2Model = null;
		car1Model = null;
		copCarTintedB = null;
		copCarTintedA = null;
		bluePixels = null;
		redPixels  = null;
		pinkPixels = null;
		yellowPixels = null;
	}

	/**
	 * No duplicate check is made; a car added twice is updated and drawn twice per frame.
	 */
	public final void addEntity(TrafficCar car) {
		entities.addElement(car);
	}
	
	public final void updateEntities() {
		for (int i = 0; i < entities.size(); i++) {
            TrafficCar car = (TrafficCar) entities.elementAt(i);
            
            // remove car once it has passed the road end
            if (car.update()) {
            	// switch sounds once the counter for these types runs out
            	if ((car.type == 226) || (car.type == 225)) {
					// Only types 225 and 226 count down copCount; at zero or below the run sound
					// resumes, and the siren is paused only when sound is enabled.
					GameState.copCount--;
					
					if (GameState.copCount <= 0) {
						SoundManager.resumeSound(AdCodes.RUN_SOUND);
						if (!GameState.settings.soundDisabled) {
							SoundManager.pauseSound(AdCodes.SIREN_SOUND);
						}
					}
            	}
            	
            	entities.removeElement(car);
            	// removeElement shifts later cars down one slot, so stepping back makes the loop
            	// visit the car that moved into slot i: removing b from [a, b, c] puts c at index
            	// 1.
            	i--;
            }
        }
     }
	
	public final void renderEntities(Graphics3D graphics) {
		for (int i = 0; i < entities.size(); i++) {
			TrafficCar car = (TrafficCar) entities.elementAt(i);
			// Graphics3D.render in immediate mode needs a target bound between bindTarget and
			// releaseTarget; cars are drawn in insertion order.
			graphics.render(car.mesh, car.transform);
		}
	}
	
	/**
	 * True when check_car's length overlaps the length of an active car in or moving into the
	 * lane, check_car itself included.
	 */
	final boolean isLaneBlocked(int lane, TrafficCar check_car) {
		// to is the lower Z end and from the upper Z end of the car being compared.
		float to;
        float from;
        float zgap;
		
		for (int i = 0; i < entities.size(); i++) {
			TrafficCar car = (TrafficCar) entities.elementAt(i);
			
			if (((car.lane == lane) || (car.targetLane == lane)) && (car.active)) {
				// For a car at z 10 with length 2, to is 9 and from is 11; a check_car at z 10.5
				// with length 1 has its lower end at 10.0, inside that span, so the lane is
				// blocked.
				to = TransformUtil.getTranslationZ(car.transform) - (car.model.positions[2] / 2);
				from = TransformUtil.getTranslationZ(car.transform) + (car.model.positions[2] / 2);
				
				zgap = TransformUtil.getTranslationZ(check_car.transform) - (check_car.model.positions[2] / 2);
				
				if ((zgap >= to) && (zgap <= from)) {
					return true;
				}
				
				zgap = TransformUtil.getTranslationZ(check_car.transform) + (check_car.model.positions[2] / 2);
				if ((zgap >= to) && (zgap <= from)) {
					return true;
				}
				
				// a shorter car lying wholly within check_car's length
				if ((to >= zgap - check_car.model.positions[2]) && (to <= zgap)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the speed of an active car in check_car's lane, or moving into it, whose upper Z end
	 * lies below check_car's lower end by less than ahead, and -1 when none does.
	 */
	final float speedAhead(TrafficCar check_car, float ahead) {
		int lane = check_car.lane;
		for (int i = 0; i < entities.size(); i++) {
			TrafficCar car = (TrafficCar) entities.elementAt(i);
			
			if (((car.lane == lane) || (car.targetLane == lane)) && (car.active)) {
				float to = TransformUtil.getTranslationZ(car.transform) + (car.model.positions[2] / 2);
                float zgap = TransformUtil.getTranslationZ(check_car.transform) - (check_car.model.positions[2] / 2);
                
                // Skips any car whose upper end reaches past check_car's lower end, check_car
                // itself included.
                if (to > zgap) {
                	continue;
                }
                
                float gap = zgap - to; 
                if (gap < ahead) {
                	// The first match in Vector order wins, not the nearest: a car at z 5 with
                	// length 2 ends at 6, and check_car at z 7.2 with length 2 starts at 6.2, a
                	// gap of 0.2, which is below 0.3.
                	return car.speed;
                }
            }
        }
        return -1.0F;
    }

}
