// Stand-in for the IdealRecorder library: a small replacement written from the app's calls.
// Turns 16-bit PCM samples into little-endian bytes and bytes into a lower-case hex string.
package tech.oom.idealrecorder.utils

class BytesTransUtil private constructor() {

    @Suppress("FunctionName")
    fun Shorts2Bytes(data: ShortArray): ByteArray {
        val bytes = ByteArray(data.size * 2)
        for (i in data.indices) {
            bytes[2 * i] = data[i].toByte()
            bytes[2 * i + 1] = (data[i].toInt() shr 8).toByte()
        }
        return bytes
    }

    companion object {
        private val instance = BytesTransUtil()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun conver2HexStr(data: ByteArray): String {
            val sb = StringBuilder(data.size * 2)
            for (b in data) sb.append(String.format("%02x", b.toInt() and 0xff))
            return sb.toString()
        }
    }
}
