/*
 * Serializable pair of a nullable key string and a nullable value string.
 */
package app.ui

import java.io.Serializable

data class KeyValue(val key: String?, val value: String?) : Serializable
