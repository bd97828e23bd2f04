// Stand-in for the IdealRecorder library: a small replacement written from the app's calls.
// The app only creates an AudioPlayerHandler and never plays through it, so it has no members.
package tech.oom.idealrecorder.play

class AudioPlayerHandler
