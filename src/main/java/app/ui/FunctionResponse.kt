/*
 * A Serializable ResponseBase subtype with no members of its own.
 */
package app.ui

import java.io.Serializable

class FunctionResponse : ResponseBase(), Serializable
