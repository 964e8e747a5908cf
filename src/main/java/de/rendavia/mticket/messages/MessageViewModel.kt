/*
 * Exposes stored messages as LiveData and decides which messages to hide, using each message's
 * history, its interval and the current session id. removeExpiredMessages derives the start of the
 * current day, week and month from the Clock time. It then removes, in place, any message
 * cancelled in this session, marked never-show-again, cancelled once with interval once, or
 * already shown within its daily, weekly or monthly period. filterMessagesByHistory runs the same
 * pass on a copy, and updateHistory writes history asynchronously.
 */
package de.rendavia.mticket.messages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.rendavia.mticket.common.Clock
import de.rendavia.mticket.model.manifest.Message
import de.rendavia.mticket.model.manifest.MessageHistory
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date

class MessageViewModel(private val messageRepository: MessageRepository, private val networkTimeUtils: Clock) : ViewModel() {
    val history = messageRepository.getAll().asLiveData()

    fun removeExpiredMessages(messages: MutableList<Message>) {
        val currentTime = Date(this.networkTimeUtils.nanoTime)
        val calendarStartOfDay = Calendar.getInstance()
        calendarStartOfDay.time = currentTime
        calendarStartOfDay[Calendar.SECOND] = 0
        calendarStartOfDay[Calendar.MINUTE] = 0
        calendarStartOfDay[Calendar.HOUR_OF_DAY] = 0
        val startOfCurrentDay = Date(calendarStartOfDay.timeInMillis)

        // Moves back within the same week to its first day, which depends on the default locale
        // (Sunday in some, Monday in others); the time of day stays at the day start.
        calendarStartOfDay[Calendar.DAY_OF_WEEK] = calendarStartOfDay.firstDayOfWeek
        val startOfCurrentWeek = Date(calendarStartOfDay.timeInMillis)

        // Resets to the day start before changing the day of month, so the month start is the
        // first of the current month at that time.
        calendarStartOfDay.time = startOfCurrentDay
        calendarStartOfDay[Calendar.DAY_OF_MONTH] = 1
        val startOfCurrentMonth = Date(calendarStartOfDay.timeInMillis)


        // An explicit iterator is used so that entries can be removed while looping.
        val iterator = messages.iterator()
        while (iterator.hasNext()) {
            val currentMessage = iterator.next()
            // Messages without history are always kept.
            val history = currentMessage.history ?: continue

            val lastShownDate = history.lastShownDate
            val lastCancelDate = history.lastCancelDate

            val sessionId = SessionId.getSessionId()
            val lastCancelSessionId = history.lastCancelSessionId
            // A cancel in the current session hides the message whatever its interval.
            if (sessionId == lastCancelSessionId) {
                iterator.remove()
                continue
            }
            if (history.isNeverShowAgain) {
                iterator.remove()
                continue
            }
            // For interval "once", a cancel recorded in any session (a non-null, non-empty cancel
            // session id) hides the message permanently.
            if (history.lastCancelSessionId != null && history.lastCancelSessionId != "" && currentMessage.interval == "once") {
                iterator.remove()
                continue
            }
            // A message never shown stays, because the period checks below need a shown date.
            if (lastShownDate == null) {
                continue
            }

            // A daily message is hidden only if it was shown today and has a cancel date. For
            // example, one shown this morning but never cancelled stays.
            if (lastShownDate.time >= startOfCurrentDay.time && currentMessage.interval == "daily" && lastCancelDate != null) {
                iterator.remove()
                continue
            }
            // Weekly and monthly messages need no cancel: a show since the period start is enough
            // to hide them.
            if (lastShownDate.time >= startOfCurrentWeek.time && currentMessage.interval == "weekly") {
                iterator.remove()
                continue
            }
            if (lastShownDate.time >= startOfCurrentMonth.time && currentMessage.interval == "monthly") {
                iterator.remove()
            }
        }
    }

    val currentSessionId: String
        get() = SessionId.getSessionId()

    /**
     * Returns a copy of the given list without the messages that removeExpiredMessages drops.
     */
    fun filterMessagesByHistory(messages: List<Message>): List<Message> =
        messages.toMutableList().also { removeExpiredMessages(it) }

    /**
     * The write runs in viewModelScope, so it is cancelled if the ViewModel is cleared before it
     * finishes; callers get no completion signal.
     */
    fun updateHistory(messageHistory: MessageHistory) {
        viewModelScope.launch {
            messageRepository.insert(messageHistory)
        }
    }
}
