package net.renroria.mobile.android.apptracking;

/**
 * Interface used by tracking agents that implemment the AppTracking protocol.
 */
public interface AppTrackingInterface {
	
	/**
	 * Initializes the tracking agent. This needs to be called at a meaningful place 
	 * in the app lifecylce (like, for example, the onCreate method of the activity). 
	 */
	public void initialize();
	
	/**
	 * Takes no arguments, so any event detail must come from the implementing agent itself.
	 */
	public void trackEvent();
	
}
