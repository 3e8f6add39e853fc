package com.Syviza.Slimir;

/**
 * Callback for pushing calorie figures into a fragment: calories to add and the page to show, and
 * separately the goal.
 */
public interface setDataOnFragment {

	void setupData(int cal, int fragmentIndex);
	
	void setupGoal(int goal);
}
