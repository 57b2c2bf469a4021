package app.ui

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/** Puts [value] under [key] and returns this bundle, so that puts can be chained. */
fun Bundle.withString(key: String, value: String?): Bundle = apply { putString(key, value) }

/** Puts [value] under [key] and returns this bundle, so that puts can be chained. */
fun Bundle.withSerializable(key: String, value: Serializable?): Bundle = apply { putSerializable(key, value) }

/** Puts [value] under [key] and returns this bundle, so that puts can be chained. */
fun Bundle.withBoolean(key: String, value: Boolean): Bundle = apply { putBoolean(key, value) }

/** Puts [value] under [key] and returns this bundle, so that puts can be chained. */
fun Bundle.withParcelable(key: String, value: Parcelable?): Bundle = apply { putParcelable(key, value) }

/** Puts [value] under [key] and returns this bundle, so that puts can be chained. */
fun Bundle.addSerializable(key: String, value: Serializable?): Bundle = withSerializable(key, value)

/** Puts [value] under [key] and returns this bundle, so that puts can be chained. */
fun Bundle.addBoolean(key: String, value: Boolean): Bundle = withBoolean(key, value)

/** Puts [value] under [key] and returns this bundle, so that puts can be chained. */
fun Bundle.addString(key: String, value: String?): Bundle = withString(key, value)

/** Puts [value] under [key] and returns this bundle, so that puts can be chained. */
fun Bundle.withExtra(key: String, value: Serializable?): Bundle = withSerializable(key, value)

/** Puts [value] under [key] and returns this bundle, so that puts can be chained. */
fun Bundle.withBooleanExtra(key: String, value: Boolean): Bundle = withBoolean(key, value)

/** Puts the bundle [value] under [key] and returns this bundle, so that puts can be chained. */
fun Bundle.withBundleExtra(key: String, value: Bundle?): Bundle = apply { putBundle(key, value) }

/** Puts [value] under [key]. */
fun Bundle.putSerializableCompat(key: String, value: Serializable?) = putSerializable(key, value)

/** Puts [value] under [key] and returns this bundle, so that puts can be chained. */
fun Bundle.putArg(key: String, value: String?): Bundle = apply { putString(key, value) }

/** Puts [value] under [key] and returns this bundle, so that puts can be chained. */
fun Bundle.putArg(key: String, value: Int): Bundle = apply { putInt(key, value) }

/** Puts [value] under [key]. */
fun Bundle.putBundleValue(key: String, value: Float) = putFloat(key, value)

/** Puts [value] under [key] and returns this bundle, so that puts can be chained. */
fun Bundle.putFlag(key: String, value: Boolean): Bundle = apply { putBoolean(key, value) }

/** Adds every entry of [extras], when given. */
fun Bundle.withAll(extras: Bundle?): Bundle = apply { extras?.let { putAll(it) } }
