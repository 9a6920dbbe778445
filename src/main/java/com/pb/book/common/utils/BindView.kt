/*
 * Property delegates that find a view by id the first time it is read and keep it:
 * `private val title: TextView by bindView(R.id.title)`. The lookup goes through the finder
 * lambdas beside this file; a missing view throws, naming the id and the property.
 */
package com.pb.book.common.utils

import android.app.Activity
import android.app.Dialog
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> = required(id, ActivityFinder)

fun <V : View> Dialog.bindView(id: Int): ReadOnlyProperty<Dialog, V> = required(id, DialogFinder)

private fun viewNotFound(id: Int, desc: KProperty<*>): Nothing =
        throw IllegalStateException("View ID $id for '${desc.name}' not found.")

@Suppress("UNCHECKED_CAST")
private fun <T, V : View> required(id: Int, finder: T.(Int) -> View?) =
        Lazy { t: T, desc -> t.finder(id) as V? ?: viewNotFound(id, desc) }

private class Lazy<T, V>(private val initializer: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {
    private object EMPTY

    private var value: Any? = EMPTY

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        if (value == EMPTY) {
            value = initializer(thisRef, property)
        }
        @Suppress("UNCHECKED_CAST")
        return value as V
    }
}
