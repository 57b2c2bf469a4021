/*
 * Abstract response base that adds nothing to ResponseBase.
 */
package app.ui

abstract class BaseResponse : ResponseBase()
