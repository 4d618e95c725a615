/*
 * Holds the results of a three-way vote (hit, maybe and miss), each as an answer id plus a
 * percentage. Every setter traces its argument before storing it, and log() writes all six values
 * in hit, maybe, miss order.
 */
package uk.co.fenroren.wednesday.model;

import uk.co.fenroren.wednesday.debug.Debug;

public class Vote {

	/**
	 * Trace lines from this class appear under the BASE_FILM tag, so search the log for that
	 * label.
	 */
	private static final String TAG = "BASE_FILM"; 
	
	private int mnAnswerIdHit;
	/**
	 * Percentages are protected, so subclasses and classes in this package can write them directly
	 * and skip the setter trace. No code here checks their range or that the three add up to 100.
	 */
	protected int mnPercentageHit;
	private int mnAnswerIdMaybe;
	protected int mnPercentageMaybe;
	private int mnAnswerIdMiss;
	protected int mnPercentageMiss;
	
	public int getAnswerIdHit() {
  	return this.mnAnswerIdHit;
  }
	
	public int getAnswerIdMaybe() {
  	return this.mnAnswerIdMaybe;
  }
	
	public int getAnswerIdMiss() {
  	return this.mnAnswerIdMiss;
  }
	
	public int getPercentageHit() {
  	return this.mnPercentageHit;
  }
	
	public int getPercentageMaybe() {
  	return this.mnPercentageMaybe;
  }
	
	public int getPercentageMiss() {
  	return this.mnPercentageMiss;
  }
	
	/**
	 * Each setter logs through debugTemporary before assigning, so the trace shows every value
	 * passed, even one equal to the current value.
	 */
	public void setAnswerIdHit(int answerIdHit) {
    Debug.debugTemporary(TAG, "setAnswerIdHit : " + answerIdHit);
    this.mnAnswerIdHit = answerIdHit;
  }
	
	public void setAnswerIdMaybe(int answerIdMaybe) {
    Debug.debugTemporary(TAG, "setAnswerIdMaybe : " + answerIdMaybe);
    this.mnAnswerIdMaybe = answerIdMaybe;
  }
	
	public void setAnswerIdMiss(int answerIdMiss) {
    Debug.debugTemporary(TAG, "setAnswerIdMiss : " + answerIdMiss);
    this.mnAnswerIdMiss = answerIdMiss;
  }
	
	public void setPercentageHit(int percentageHit) {
    Debug.debugTemporary(TAG, "setPercentageHit : " + percentageHit);
    this.mnPercentageHit = percentageHit;
  }
	
	public void setPercentageMaybe(int percentageMaybe) {
    Debug.debugTemporary(TAG, "setPercentageMaybe : " + percentageMaybe);
    this.mnPercentageMaybe = percentageMaybe;
  }
	
	public void setPercentageMiss(int percentageMiss) {
    Debug.debugTemporary(TAG, "setPercentageMiss : " + percentageMiss);
    this.mnPercentageMiss = percentageMiss;
  }
	
	public void log() {
    Debug.debugTrace(TAG, "mnAnswerIdHit = " + this.mnAnswerIdHit);
    Debug.debugTrace(TAG, "mnPercentageHit = " + this.mnPercentageHit);
    Debug.debugTrace(TAG, "mnAnswerIdMaybe = " + this.mnAnswerIdMaybe);
    Debug.debugTrace(TAG, "mnPercentageMaybe = " + this.mnPercentageMaybe);
    Debug.debugTrace(TAG, "mnAnswerIdMiss = " + this.mnAnswerIdMiss);
    Debug.debugTrace(TAG, "mnPercentageMiss = " + this.mnPercentageMiss);
  }
}
