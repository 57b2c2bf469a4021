package app.ui

/**
 * A rule on a form input. [target] is the input it checks (set when the rule is added to the
 * input's rules); [message] is the error shown when [isValid] is false.
 */
abstract class Validator(val message: String?) {
    var target: Any? = null

    abstract fun isValid(): Boolean
}
