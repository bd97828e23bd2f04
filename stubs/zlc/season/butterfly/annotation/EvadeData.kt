// Stand-in for the Butterfly router library: a small replacement written from the app's calls.
// EvadeData is only the value type of Module.evadeImpl; the app's module leaves that map empty.
package zlc.season.butterfly.annotation

class EvadeData(val identity: String, val cls: Class<*>)
