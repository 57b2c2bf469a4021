// Replaces the one-argument function interface (Ri) of the obfuscated Kotlin runtime; it is a
// Kotlin (Any?) -> Any? function, so Kotlin code taking a lambda takes it.
package app.ui

interface Ri : (Any?) -> Any?
