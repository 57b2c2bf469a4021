package app.ui

import java.io.Serializable

/**
 * Answer of the contract check: its return code and message tell whether the contract has
 * pending data for the user.
 */
class PendingData : BaseResponse(), Serializable
