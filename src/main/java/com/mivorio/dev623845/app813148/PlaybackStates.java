package com.mivorio.dev623845.app813148;

// Class defining the playback states
public final class PlaybackStates {
	/*
	 * Possible play states
	 */
	enum PlaybackState { Stopped, Preparing,	Playing, Paused } 
}
