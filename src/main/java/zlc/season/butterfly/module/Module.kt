/*
 * Declares the three route tables every module exposes as read-only maps.
 */
package zlc.season.butterfly.module

import zlc.season.butterfly.annotation.EvadeData

interface Module {
    val agile: Map<String, Class<*>>
    val evade: Map<String, Class<*>>
    val evadeImpl: Map<String, EvadeData>
}
