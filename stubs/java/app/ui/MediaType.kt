// Replaces the obfuscated HTTP library's media type under its readable name: the same class as Yi.
package app.ui

typealias MediaType = Yi
