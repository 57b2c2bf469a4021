// Replaces the obfuscated HTTP library's header list under the readable name the app gives it.
package app.ui

typealias Headers = Yc
