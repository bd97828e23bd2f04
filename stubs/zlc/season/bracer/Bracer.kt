// Stand-in for the Bracer library: a small replacement written from the app's calls.
// Property delegates that read an Activity's Intent extras: the key is the given one, or the
// property's name when the key is empty; a missing extra gives the default, or the type's empty
// value (0, "", false) for a non-null type.
package zlc.season.bracer

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class ActivityParamsDelegate<T>(
    private val activity: Activity,
    private val key: String,
    private val default: T?,
    private val type: KType
) : ReadOnlyProperty<Any?, T> {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val value = activity.intent?.extras?.get(key.ifEmpty { property.name })
        return (value ?: default ?: emptyValue()) as T
    }

    private fun emptyValue(): Any? = if (type.isMarkedNullable) null else when (type.classifier) {
        Int::class -> 0
        Long::class -> 0L
        Double::class -> 0.0
        Float::class -> 0f
        Boolean::class -> false
        String::class -> ""
        else -> null
    }
}

inline fun <reified T> Activity.params(key: String = "", default: T? = null): ActivityParamsDelegate<T> =
    ActivityParamsDelegate(this, key, default, typeOf<T>())
