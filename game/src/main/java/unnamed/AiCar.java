package unnamed;

import com.renderedideas.game.GameUtils;

public final class AiCar extends TrafficCar {

   private float laneOffset;                      // distance slid forward or back within the lane
   private int state = SLIDING_IN;         // current 'mode' of the AI car
   private int waitTimer=0;                // frames to wait before next action
   private int resumeState = CHANGING_LANE;  // use to decide next state after waiting
   private long lastSwitchTime =System.currentTimeMillis(); //Stores the time the car was created
   private  int switchDelay=(5+GameUtils.randomInt(10))*1000; //Sets a delay before the car starts to pull ahead

   // limits
   private static final float MAX_LANE_OFFSET = 1.7f;
   private static final float MIN_LANE_OFFSET = -0.9f;
   private static final float SLIDE_SPEED = 0.07f;

   // states
   private static final int CHANGING_LANE = 1;     // slide across to the target lane
   private static final int MOVING_IN_LANE = 2;    // move within lane
   private static final int LANE_WAIT = 3;         // wait between actions
   private static final int SLIDING_IN = 4;   // initial state: drop back until past the road limit

   AiCar(MeshModel model, int appearanceIndex, float speed, int type, int lane, int difficulty)
   {
      super(model, 0, 0, type, lane, -1);
   }

   // per-frame update; returns true when the car should be removed
   final boolean update()
   {
      animate();

      // After switchDelay ms the car keeps creeping forward and is forced into CHANGING_LANE every
      // frame, so this overrides whatever state the switch below would otherwise run.
      if(System.currentTimeMillis()- lastSwitchTime>switchDelay) //If delay has passed
      {
    	  TransformUtil.translate(transform,0.00f,0.0f,0.05f);//moves the car forward
    	  state=CHANGING_LANE; //and makes it change lanes
    	  // Returning true asks the caller to remove the car; this is the only removal path, so a
    	  // car that never passes the limit stays alive.
    	  if (TransformUtil.getTranslationZ(transform)>GameState.world.getRoadEnd())//If the car passed the road limit
          {//Let it disappear
    		  return true;  
    	  }
      }
      
      // move forward using GameState.speedMultiplier
      TransformUtil.translate(transform, 0, 0, (GameState.speedMultiplier * GameState.timeStep));
      float speedAhead;

      // -1 means no car within range ahead; any other value is also used below as a speed to
      // subtract, so its units must match GameState.speedMultiplier.
      if((speedAhead = GameState.entityManager.speedAhead(this, 0.7f)) != -1)
      {
         // Only neighbouring lanes 1..4 are tried (|i - lane| == 1), and the first free one in
         // ascending order wins, so a car prefers the lower lane.
         if(state != CHANGING_LANE)
            for(int i = 1; i <= 4; ++i)
               if(i != lane && !GameState.entityManager.isLaneBlocked(i, this) && Math.abs(i - lane) == 1)
               {
                  state = CHANGING_LANE;
                  this.laneOffset = 0;
                  this.laneChangeTime = 0;
                  this.laneProgress = 0;
                  this.targetLane = i;
                  break;
               }
         // No free neighbour was found: cancel this frame's forward move and drop back by speedAhead
         // as well, so the car ends up slower than the one ahead.
         if(state != CHANGING_LANE)
         {
        	 //Slows down the clamped car to match the car ahead of it
       	  	TransformUtil.translate(transform, 0, 0,-( GameState.speedMultiplier * GameState.timeStep));
       	  	TransformUtil.translate(transform, 0, 0,- (speedAhead * GameState.timeStep));
         }
      }

      switch(state)
      {
         case CHANGING_LANE:
        	 // The 5 degree tilt is applied once per lane change; the flag must be cleared on
        	 // arrival or the next change would start with no tilt.
        	 if(!laneOffsetApplied)//tilt toward the target lane once
             {
             	if(targetLane>lane)
             	{
             		TransformUtil.rotateAboutAxes(transform, 0.0f, -5.0f, 0.0f);
             	}
             	else
             	{
             		TransformUtil.rotateAboutAxes(transform, 0.0f, 5.0f, 0.0f);
             	}
             	laneOffsetApplied=true;
             }
             // Sideways speed scales with lane distance; for an adjacent lane 0.06 * timeStep per
             // frame, so at timeStep 1 about 17 frames before |laneProgress| exceeds 1.
             float xDisp=(targetLane - lane) * 0.06f;
             TransformUtil.translate(transform, (xDisp * GameState.timeStep), 0.0f, 0.0f);
             
             laneProgress+=xDisp*GameState.timeStep;
             // On arrival the opposite rotation undoes the entry tilt, so the car faces straight
             // again before lane is updated.
             if(Math.abs(laneProgress)>1.0f)
             {
                 if(targetLane > lane)
               	{
                	 TransformUtil.rotateAboutAxes(transform, 0.0f, 5.0f, 0.0f);
               	}
               	else
               	{
               		TransformUtil.rotateAboutAxes(transform, 0.0f, -5.0f, 0.0f);
               	}
            	 laneOffsetApplied=false;
            	 lane = targetLane;
            	 state = LANE_WAIT;
                  resumeState = MOVING_IN_LANE;
                  waitTimer = GameUtils.randomInt(30);
            }
            break;
         case MOVING_IN_LANE:
            // A positive offset means the car is pulling forward; at 0.07 per frame it passes
            // MAX_LANE_OFFSET 1.7 after about 25 frames, then rests 20 to 39 frames.
            if(laneOffset > 0)
            {
               TransformUtil.translate(transform, 0, 0, SLIDE_SPEED);
               laneOffset += SLIDE_SPEED;
               if(laneOffset > MAX_LANE_OFFSET)
               {
                  laneOffset = 0;
                  state = LANE_WAIT;
                  resumeState = MOVING_IN_LANE;
                  waitTimer = 20 + GameUtils.randomInt(20);
                  active = true;
                  slideFrames = 0;
               }
               break;
            }
            else if(laneOffset == 0 && !(Math.abs(TransformUtil.getTranslationX(transform) - TransformUtil.getTranslationX(GameState.player.transform)) < 0.4f))
            {
               int target = lane;
               if(TransformUtil.getTranslationX(transform) - TransformUtil.getTranslationX(GameState.player.transform) > 0.5f)
                  target = lane - 1;
               else if(TransformUtil.getTranslationX(transform) - TransformUtil.getTranslationX(GameState.player.transform) < -0.5f)
                  target = lane + 1;
               if(lane != target)
               {
                  // Steps exactly one lane toward target: the division gives the sign of lane -
                  // target, so lane 3 toward target 1 gives next = 2.
                  int next = lane - (lane - target) / Math.abs(lane - target);
                  if(!GameState.entityManager.isLaneBlocked(next, this))
                  {
                     state = CHANGING_LANE;
                     this.laneOffset = 0;
                     this.laneProgress = 0;
                     this.targetLane = next;
                     break;
                  }
                  else
                  {
                     state = LANE_WAIT;
                     resumeState = MOVING_IN_LANE;
                     waitTimer = GameUtils.randomInt(30);
                  }
               }
               break;
            }
            // Otherwise the car drops back 0.07 per frame; once it reaches -0.9 the offset flips
            // to +0.9, which makes the next frame take the pulling-forward branch.
            TransformUtil.translate(transform, 0, 0, -SLIDE_SPEED);
            laneOffset += -SLIDE_SPEED;
            if(laneOffset <= MIN_LANE_OFFSET)
               laneOffset = -MIN_LANE_OFFSET;
            break;
         case LANE_WAIT:
            // Counts frames, not ms; a wait of 0 or 1 resumes on the next update.
            --waitTimer;
            if(waitTimer <= 0) state = resumeState;
            break;
         case SLIDING_IN:
            TransformUtil.translate(transform, 0, 0, -0.1f);
            // The car keeps dropping back until it is 3 units behind the road limit, then waits 50
            // frames before moving within its lane.
            if(TransformUtil.getTranslationZ(transform) < GameState.world.getRoadEnd() - 3)
            {
               state = LANE_WAIT;
               resumeState = MOVING_IN_LANE;
               waitTimer = 50;
            }
            break;
      }
      return false;
   }

   // bizzare hack to make police cars appear to flash
   public final void animate()
   {
      // Toggles about every 200 ms of wall clock time, independent of frame rate.
      if(System.currentTimeMillis()-lastFrameTime> 200L)
      {


         ++frame;
         if(frame > 1)
            frame = 0;

         lastFrameTime =System.currentTimeMillis();

         if(frame ==1)
         {
            // frame is flipped around each set call because getIndicatorX reads it, so the two
            // writes target x 45 and 27 in turn.
            this.mesh.getAppearance(0).getTexture(0).getImage().set(getIndicatorX(), getIndicatorY(), 8, 3, EntityManager.redPixels);
            frame = 0;
            this.mesh.getAppearance(0).getTexture(0).getImage().set(getIndicatorX(), getIndicatorY(), 8, 3, EntityManager.copCarTintedB);
            frame = 1;
         }
         else
         {
            this.mesh.getAppearance(0).getTexture(0).getImage().set(getIndicatorX(), getIndicatorY(), 8, 3, EntityManager.bluePixels);
            frame = 1;
            this.mesh.getAppearance(0).getTexture(0).getImage().set(getIndicatorX(), getIndicatorY(), 8, 3, EntityManager.copCarTintedA);
            frame = 0;
         }
      }
   }
   /**
    * x 45 while frame is 1, otherwise 27.
    */
   public final int getIndicatorX(){
      int indicatorX;
      if(frame == 1)
         indicatorX = 45;
      else
         indicatorX = 27;
      return indicatorX;
   }
}
