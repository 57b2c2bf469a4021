package app.ui

/**
 * Response that carries nothing beyond success.
 */
class DefaultResponse : BaseResponse()
