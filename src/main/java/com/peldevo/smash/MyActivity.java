/*
 * Runs one round of the fly-tapping game on a full-screen custom view. BallBounce draws the start
 * prompt until the first tap; after that, each drawn frame turns and moves the fly, while a Timer
 * thread advances the animation frame every 100 ms. The first tap starts the round and stamps the
 * start time in the GV application object. A tap on the fly stamps the end time, stores the run,
 * best and total play times in shared preferences, and opens Results with the miss count.
 * onDestroy cancels the Timer that the view's constructor created.
 */
package com.peldevo.smash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MyActivity extends BaseActivity {

	    long timeStartInActivity;
	    /**
	     * Created in the BallBounce constructor and cancelled in onDestroy; it drives the frame
	     * animation.
	     */
	    Timer timer;
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      // Uses the View overload of setContentView, so BaseActivity's font replacement runs here
	      // too.
	      setContentView(new BallBounce(this));
	      View view = this.findViewById(android.R.id.content);  
	      view.setKeepScreenOn(true);
	    }

	    @Override
	    public void onStart()
	    {
	      super.onStart();
	      
	    }

	    @Override
	    public void onDestroy()
	    {
	      super.onDestroy();
	      timer.cancel();
	     }
	    
	    @Override
	    public void onBackPressed() {		
				
				SharedPreferences settings = getSharedPreferences("com.peldevo.smash", MODE_PRIVATE);
				float currTotalTime = settings.getFloat("totalTime", 0f);
	    	  	Log.e("info", "Total time: " + currTotalTime);
	    	  	// timeStartInActivity is set in the BallBounce constructor and again at a hit, so this
	    	  	// counts seconds since the game view was created or the fly was hit.
	    	  	float currUserPlayTime = (System.currentTimeMillis() - timeStartInActivity)/1000.0f;
				settings.edit().putFloat("totalTime", currTotalTime + currUserPlayTime).commit();
				// Starts the menu as a new activity; this handler does not call super or finish.
				Intent mainMenu = new Intent(getApplicationContext(), MainMenu.class);
				startActivity(mainMenu);		   
		    
	    }    		
	    
	    class BallBounce extends View{

	        /**
	         * tapMade turns true on the first touch, and gameStarted follows on the next draw,
	         * which is when the round clock starts.
	         */
	        boolean gameStarted;
	        boolean tapMade;
	        
	    	float acc;
	        
	        float dY;
	        int initialY;

	        // fly position
	        float X;
	        float Y;
	        float currentRotation;
	        float newX;
	        float newY;
	        /**
	         * Pixels the fly moves per drawn frame along its heading.
	         */
	        int SPEED = 8;
	    	/**
	    	 * Set once a tap comes 60 s or more after the previous tap or the round start; it is
	    	 * never cleared and is passed to Results.
	    	 */
	    	boolean noHit1Min;
	    	/**
	    	 * Counts every ACTION_DOWN, the start tap included.
	    	 */
	    	int tapCount;
	    	
	        public BallBounce(Context context){
	            super(context);  
	            ctx = context;
	            gameStarted = false;
	            tapMade = false;
	            timer = new Timer();
	            currentFlyIdx = 0;
	            flyFrames[0]=BitmapFactory.decodeResource(getResources(), R.drawable.fly_s);
	            flyFrames[1]=BitmapFactory.decodeResource(getResources(), R.drawable.fly_m);
	            flyFrames[2]=BitmapFactory.decodeResource(getResources(), R.drawable.fly_l);
	            flyFrames[3]=BitmapFactory.decodeResource(getResources(), R.drawable.fly_m);
	            hitthefly = BitmapFactory.decodeResource(getResources(), R.drawable.hitthefly);
	            taptostart = BitmapFactory.decodeResource(getResources(), R.drawable.taptostart);
	            
	            
	            // Placement, edge limits and the hit test use 75% of the first frame's size; for
	            // example, a 200x160 bitmap gives 150x120.
	            flyW = (int)(flyFrames[currentFlyIdx].getWidth() * 0.75);
	            flyH = (int)(flyFrames[currentFlyIdx].getHeight() * 0.75);
	            isRunning = true;
	            acc = 0.2f;
	            dY = 0;
	            initialY = 100;
	            angle = 0;
	            tapCount = 0;
	            timeStartInActivity = System.currentTimeMillis();
	            
	            // cycles through the fly animation frames
	            timer.scheduleAtFixedRate(
	                    new TimerTask() {
	                        @Override
	                        public void run() {
	                        	// Runs on the Timer thread, not the UI thread. The index cycles 0,
	                        	// 1, 2, 3 over 400 ms, and slots 1 and 3 hold the same drawable.
	                        	currentFlyIdx = (currentFlyIdx + 1) % 4;
	                        	}
	                	    }, 
	                    0, // initial delay
	                    100); // subsequent rate
	            
	        }

	        long startTime = 0;
	        /**
	         * Time of the last tap or of the round start, in ms, used for the 60 s no-hit check.
	         */
	        long startNoHitTime;
	        Context ctx;
	        boolean isRunning;
	        int screenW;
	        int screenH;
	        int flyW;
	        int flyH;
	        int angle;
	        Bitmap[] flyFrames = new Bitmap[4];
	        Bitmap hitthefly, taptostart;
	        int currentFlyIdx;
	        
	        // Notification of size change to place the fly
	        @Override
	        public void onSizeChanged(int w, int h, int oldw, int oldh){
	            super.onSizeChanged(w, h, oldw, oldh);
	            screenW =  w;
	            screenH = h;

	            // The fly starts at a random position on the screen.
	            Random r = new Random();
	            
	            // nextInt needs a positive bound, so the view must be wider and taller than the
	            // scaled fly. For example, width 1080 and flyW 150 give X from 75 to 1004.
	            X = r.nextInt(screenW - flyW) + flyW/2;
	            Y = r.nextInt(screenH - flyH) + flyH/2;
	        }

	        @Override
	        public void onDraw(Canvas canvas) {
	            super.onDraw(canvas);
	            if (!gameStarted && tapMade) {
		            // This overwrites the value the start tap set, so the 60 s window runs from
		            // the round's first drawn frame.
		            startNoHitTime = System.currentTimeMillis();
		            gameStarted = true;
		            ((GV)((Activity)ctx).getApplication()).setLastStartTime(System.currentTimeMillis());
	            }
	            
	            // Move the fly in a random direction, turning it around at the screen edges
	            if (isRunning && gameStarted) {

	            	// The heading drifts by -16 to just under 17 degrees each frame.
	            	double rotateDegree = Math.random() * 33 - 16 ;
	            	currentRotation += rotateDegree;
	            	double rotateRadian = DegToRad(currentRotation);
	            	// Moves SPEED pixels along the heading; y grows downward, so 90 degrees is
	            	// straight down.
	            	newX = X + SPEED * (float)Math.cos(rotateRadian);
	            	newY = Y + SPEED * (float)Math.sin(rotateRadian); 
	            	if (newX < 0) {
	            		newX = 0;
	            		// Hitting an edge clamps the fly and turns it by 120 to just under 241
	            		// degrees. A corner can apply two such turns in one frame.
	            		currentRotation += 180+ Math.random() * 121 - 60;
	            	} else if(newX > screenW-flyW) {
	            		newX = screenW-flyW;
	            		currentRotation += 180 + Math.random() * 121 - 60;
	            	}
	            	if (newY < 0) {
	            		newY = 0; 
	            		currentRotation += 180 + Math.random() * 121 - 60;
	            	} else if (newY > screenH-flyH){
	            		newY = screenH-flyH;
	            		currentRotation += 180 + Math.random() * 121 - 60;
	            	}
	            	X = newX;
	            	Y = newY;

	                canvas.save();
	                // The rotation pivots on X and Y plus half the scaled fly size.
	                canvas.rotate(currentRotation, X + flyW/2, Y + flyH/2);
	            	canvas.drawBitmap(flyFrames[currentFlyIdx], X, Y, null);
	                canvas.restore();
	                
			    } else {
			    	
			    	// After a hit, isRunning is false and tapMade is true, so nothing is drawn.
			    	if (!tapMade) {
			            canvas.save();
			            // Both prompts are centred horizontally. The first sits two of its own
			            // heights above the centre line, and the second starts a sixth of its
			            // height below it.
			            canvas.drawBitmap(hitthefly ,screenW/2-hitthefly.getWidth()/2, screenH/2-hitthefly.getHeight()*2, null);
			            canvas.drawBitmap(taptostart ,screenW/2-taptostart.getWidth()/2, screenH/2+taptostart.getHeight()/6, null);
			            canvas.restore();	
	
			    	}
			    }
	            // Requests the next draw straight away, so the movement and the start check keep
	            // running frame after frame.
	            invalidate();
	            
	        }

	        @Override
	        public synchronized boolean onTouchEvent(MotionEvent ev) {
	            switch(ev.getAction()) {
	                case MotionEvent.ACTION_DOWN:	
	                	
		                    // The start tap skips this check, since tapMade is still false then.
		                    if (tapMade && (System.currentTimeMillis() - startNoHitTime) >= 60000 ) {
		                    	noHit1Min = true;
		                    }
		                    
			        		startNoHitTime = System.currentTimeMillis();	                	
		                    tapCount++;
		                    // A hit needs a running game, the start tap already made and the touch within
		                    // half the scaled fly size of the first frame's centre on both axes.
		                    float flyCenterX = X + flyFrames[0].getWidth()/2, flyCenterY = Y + flyFrames[0].getHeight()/2;
		                    // tapMade is set only after this check, so the start tap can never
		                    // count as a hit.
		                    if (isRunning && tapMade && ev.getX()-flyCenterX > -( flyW/2) && ev.getX()-flyCenterX < flyW/2 && ev.getY()-flyCenterY > -(flyH/2) && ev.getY()-flyCenterY < flyH/2) {
		                        // Stops the fly's movement and drawing, and keeps later taps from
		                        // scoring again.
		                        isRunning = false;
		                        
		                        SharedPreferences settings = ((Activity)ctx).getSharedPreferences("com.peldevo.smash", MODE_PRIVATE);
		                        ((GV)((Activity)ctx).getApplication()).setLastEndTime(System.currentTimeMillis());
		                        // Seconds from round start to hit; for example, 10,000 ms to
		                        // 13,500 ms gives 3.5.
		                        float currTime = (float)((((GV)((Activity)ctx).getApplication()).getLastEndTime() - ((GV)((Activity)ctx).getApplication()).getLastStartTime())/1000.0);
		                        settings.edit().putFloat("lastTimeTaken", currTime).commit();
			                    // 999 is the default when no best is stored, so a first run under
			                    // 999 s becomes the best.
			                    float bestTime = settings.getFloat("bestRunTime",999);
			                    if (bestTime > currTime) {
			                    	settings.edit().putFloat("bestRunTime", currTime).commit();
			                    }
				    	  	  	  
			                    float currTotalTime = settings.getFloat("totalTime", 0f);
			                    Log.e("info", "Total time: " + currTotalTime);
			                    float currUserPlayTime = (System.currentTimeMillis() - timeStartInActivity)/1000.0f;
			                    
			                    settings.edit().putFloat("totalTime", currTotalTime + currUserPlayTime).commit();		                        
			                    // Resetting the mark keeps onBackPressed from adding the same
			                    // seconds again.
			                    timeStartInActivity = System.currentTimeMillis();

			                    
				                Intent results = new Intent(getContext(), Results.class);
				                // Every press adds to tapCount, including the start tap and the
				                // hit. E.g. start, two misses and a hit give 4, sent as 3.
				                results.putExtra("missCount", tapCount-1);
				                results.putExtra("noHit1Min", noHit1Min);

				                ((Activity)ctx).startActivity(results);
		                        
		                    }
	                	// Set for every press, so the first press only marks the start and onDraw
	                	// begins the round.
	                	tapMade = true;
	                    break;
	            }
	            return true;
	        }

	        //convert radians to degrees
	        float RadToDeg (float radian_value){
	            return (float) (radian_value / 0.0174532925);
	        }
	        //convert degrees to radians
	        float DegToRad (float degree_value){
	            // 0.0174532925 is pi/180; for example, 180 degrees gives about 3.1416.
	            return (float) (degree_value * 0.0174532925);
	        }

	    }
}
