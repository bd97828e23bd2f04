// Stand-in for the QR scanner module's ScanResult: a small replacement written from the app's calls.
// The text read from a code.
package com.yanzhenjie.zbar

class ScanResult(val content: String)
