package com.doodlemobile.gamecenter.fullscreen;

/**
 * Stand-in for the listeners of the maker's ad SDK, which can't be had.
 */
public class Resources {
	public interface GetServerTimeListener {
		void onServerTimeRecived(long servertime);
	}

	public interface FullScreenCloseListener {
		void onFullSCreenClosed();
	}
}
