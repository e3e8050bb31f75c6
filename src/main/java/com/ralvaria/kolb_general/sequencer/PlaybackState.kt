/*
 * Names the three states a playback can be in: stopped, paused or playing.
 */
package com.ralvaria.kolb_general.sequencer

enum class PlaybackState { Stopped, Paused, Playing }
