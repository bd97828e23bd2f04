// Stand-in for the IdealRecorder library: a small replacement written from the app's calls.
// Recorder callbacks, all delivered on the main thread.
package tech.oom.idealrecorder

interface StatusListener {
    fun onStartRecording() {}

    /** One chunk of 16-bit PCM samples; [length] of them are valid. */
    fun onRecordData(data: ShortArray, length: Int) {}

    /** Volume in dB of the last interval, reported every volume interval. */
    fun onVoiceVolume(volume: Int) {}

    fun onRecordError(code: Int, errorMsg: String) {}

    fun onFileSaveFailed(error: String) {}

    fun onFileSaveSuccess(fileUri: String) {}

    fun onStopRecording() {}
}
