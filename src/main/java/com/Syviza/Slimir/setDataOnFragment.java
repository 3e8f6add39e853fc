package com.Syviza.Slimir;

/**
 * Callback for pushing calorie figures into a fragment: current and spent values, and separately
 * the goal.
 */
public interface setDataOnFragment {

	void setupData(int current, int spent);
	
	void setupGoal(int goal);
}
