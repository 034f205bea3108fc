/*
 * Polled task that runs after a delay, up to repeatTimes times, with each run restarting the delay
 * from that poll's time; a paused task never runs.
 */
package com.dravefen.canvasgame.domain;

public abstract class ScheduledExecuteable {
	protected abstract void run();

	public int delayMills;

	public int repeatTimes = 1;

	protected long startTimeMills;

	protected int runTimeCount = 0;

	protected boolean paused = false;
	
	public void reset(){
		startTimeMills = System.currentTimeMillis();
		runTimeCount = 0;
	}
	
	public void pause(){
		paused = true;
	}
	
	public void resume(){
		paused = false;
	}

	public ScheduledExecuteable() {
		startTimeMills = System.currentTimeMillis();
	}

	/**
	 * With delayMills 100 and repeatTimes 2, a poll 150 ms after start runs the task. The next run
	 * needs over 100 ms past that poll. A third qualifying poll returns false and leaves
	 * runTimeCount at 3.
	 */
	public boolean checkRun(long currentTime) {
		if(paused){
			return false;
		}
		long runTime = currentTime - startTimeMills;
		if (runTime > delayMills) {
			if (runTimeCount++ < repeatTimes) {
				run();
				startTimeMills = currentTime;
				return true;
			}
		}
		return false;
	}

	public boolean isFinished() {
		if (runTimeCount >= repeatTimes) {
			return true;
		}
		return false;
	}

}
