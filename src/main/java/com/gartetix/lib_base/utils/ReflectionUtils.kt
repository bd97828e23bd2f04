/*
 * Creates objects from the generic arguments that a subclass gives its base class.
 */
package com.gartetix.lib_base.utils

import java.lang.reflect.ParameterizedType

object ReflectionUtils {
    /**
     * Makes an instance of the index-th type argument that obj's class gives its generic
     * superclass (e.g. M of BasePresenter<V, M>), through that type's no-argument constructor.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getSuperClassGenericType(obj: Any, index: Int): T {
        // Throws ClassCastException when the direct superclass has no type arguments, or when the
        // chosen argument is itself generic.
        val type = obj.javaClass.genericSuperclass as ParameterizedType
        // Without a no-argument constructor this throws NoSuchMethodException.
        return (type.actualTypeArguments[index] as Class<*>).getDeclaredConstructor().newInstance() as T
    }
}
