// Stand-in for the IdealRecorder library: a small replacement written from the app's calls.
// Records PCM with android.media.AudioRecord on a worker thread using the RecordConfig set, hands
// each chunk to the StatusListener, reports the volume every volume interval, stops by itself after
// the max record time, and saves what was recorded as a WAV file at the record file path.
package tech.oom.idealrecorder

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.File
import java.io.RandomAccessFile
import kotlin.math.log10
import kotlin.math.sqrt

class IdealRecorder private constructor() {

    /** [channelConfig] and [audioFormat] are AudioFormat constants, [audioSource] a MediaRecorder.AudioSource. */
    class RecordConfig(val audioSource: Int, val sampleRate: Int, val channelConfig: Int, val audioFormat: Int)

    companion object {
        const val ERROR_INIT = 1
        const val ERROR_RECORD = 2
        private const val TAG = "IdealRecorder"
        private val instance = IdealRecorder()

        @JvmStatic
        fun getInstance() = instance
    }

    private val main = Handler(Looper.getMainLooper())
    private var context: Context? = null
    private var debug = false
    private var config = RecordConfig(1, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
    private var maxRecordTime = 6000L
    private var volumeInterval = 200L
    private var filePath: String? = null
    private var listener: StatusListener? = null
    @Volatile
    var isStarted = false
        private set
    /** The thread of the current recording; a thread left over from an earlier one stops by itself. */
    @Volatile
    private var worker: Thread? = null

    fun init(context: Context, debug: Boolean) = apply {
        this.context = context.applicationContext
        this.debug = debug
    }

    fun setRecordConfig(config: RecordConfig?) = apply { if (config != null) this.config = config }
    fun setMaxRecordTime(millis: Long) = apply { maxRecordTime = millis }
    fun setVolumeInterval(millis: Long) = apply { volumeInterval = millis }
    fun setRecordFilePath(path: String) = apply { filePath = path }
    fun setStatusListener(listener: StatusListener?) = apply { this.listener = listener }

    /** Starts recording on a worker thread; false if already recording. */
    fun start(): Boolean {
        if (isStarted) return false
        isStarted = true
        worker = Thread { record() }
        worker?.start()
        return true
    }

    /** Ends the recording; onStopRecording follows once the worker has finished. */
    fun stop() {
        isStarted = false
    }

    private fun record() {
        val cfg = config
        val path = filePath
        val minSize = AudioRecord.getMinBufferSize(cfg.sampleRate, cfg.channelConfig, cfg.audioFormat)
        val recorder = try {
            AudioRecord(cfg.audioSource, cfg.sampleRate, cfg.channelConfig, cfg.audioFormat, maxOf(minSize, 2048))
        } catch (e: Exception) {
            null
        }
        if (recorder == null || recorder.state != AudioRecord.STATE_INITIALIZED) {
            recorder?.release()
            if (isCurrent()) isStarted = false
            post { it.onRecordError(ERROR_INIT, "录音器初始化失败") }
            return
        }
        val pcm = java.io.ByteArrayOutputStream()
        val buffer = ShortArray(maxOf(minSize / 2, 1024))
        val startTime = System.currentTimeMillis()
        var lastVolume = startTime
        var sum = 0.0
        var count = 0
        var total = 0L
        val samplesPerSecond = cfg.sampleRate * (if (cfg.channelConfig == AudioFormat.CHANNEL_IN_STEREO) 2 else 1)
        recorder.startRecording()
        log("start ${cfg.sampleRate}Hz")
        post { it.onStartRecording() }
        while (isStarted && isCurrent()) {
            val read = recorder.read(buffer, 0, buffer.size)
            if (read < 0) {
                post { it.onRecordError(ERROR_RECORD, "录音读取失败: $read") }
                break
            }
            val now = System.currentTimeMillis()
            if (read > 0) {
                val chunk = buffer.copyOf(read)
                for (s in chunk) {
                    sum += s.toDouble() * s
                    pcm.write(s.toInt() and 0xff)
                    pcm.write(s.toInt() shr 8 and 0xff)
                }
                count += read
                total += read
                post { it.onRecordData(chunk, read) }
                // A source faster than the sample rate (not a real microphone) is held to real time.
                val ahead = total * 1000 / samplesPerSecond - (now - startTime)
                if (ahead > 0) Thread.sleep(ahead)
            }
            if (now - lastVolume >= volumeInterval && count > 0) {
                val rms = sqrt(sum / count)
                val volume = if (rms > 1) (20 * log10(rms)).toInt() else 0
                post { it.onVoiceVolume(volume) }
                lastVolume = now
                sum = 0.0
                count = 0
            }
            if (now - startTime >= maxRecordTime) break
        }
        if (isCurrent()) isStarted = false
        recorder.stop()
        recorder.release()
        log("stop, ${pcm.size()} bytes")
        post { it.onStopRecording() }
        saveWav(pcm.toByteArray(), cfg, path)
    }

    private fun isCurrent() = worker === Thread.currentThread()

    private fun saveWav(data: ByteArray, cfg: RecordConfig, path: String?) {
        if (path == null) return
        try {
            val channels = if (cfg.channelConfig == AudioFormat.CHANNEL_IN_STEREO) 2 else 1
            val byteRate = cfg.sampleRate * channels * 2
            RandomAccessFile(File(path).apply { parentFile?.mkdirs() }, "rw").use { f ->
                f.setLength(0)
                f.writeBytes("RIFF"); f.writeIntLE(36 + data.size); f.writeBytes("WAVEfmt ")
                f.writeIntLE(16); f.writeShortLE(1); f.writeShortLE(channels); f.writeIntLE(cfg.sampleRate)
                f.writeIntLE(byteRate); f.writeShortLE(channels * 2); f.writeShortLE(16)
                f.writeBytes("data"); f.writeIntLE(data.size); f.write(data)
            }
            post { it.onFileSaveSuccess(path) }
        } catch (e: Exception) {
            post { it.onFileSaveFailed(e.toString()) }
        }
    }

    private fun RandomAccessFile.writeIntLE(v: Int) = write(byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte()))
    private fun RandomAccessFile.writeShortLE(v: Int) = write(byteArrayOf(v.toByte(), (v shr 8).toByte()))

    private fun post(call: (StatusListener) -> Unit) {
        val l = listener ?: return
        main.post { call(l) }
    }

    private fun log(msg: String) {
        if (debug) Log.d(TAG, msg)
    }
}
