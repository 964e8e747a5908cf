package net.belteria.common.http.base

/** The backend's error block ("Subject", "Message", "MessageId"), shared with the ticket responses. */
typealias ResponseError = app.backend2.ResponseError
