package net.belteria.ticketing.http

import app.backend2.ResponseError
import net.belteria.common.error.CommonError

/** The backend's error block as a common error: its message id becomes the code. */
fun ResponseError.toCommonError(): CommonError = CommonError(messageID, message)
