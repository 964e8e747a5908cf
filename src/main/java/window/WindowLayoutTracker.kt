/*
 * Implements j_2 on top of the m_2 given to the constructor, which is kept in label, and a new b_2
 * kept in listenerAdapter. Both fields are Any?, so after the no-arg constructor or the String
 * setters, the casts in c and f throw.
 */
package window

import android.app.Activity
import gc.Flow
import motion.events.LayoutConsumer
import app.flow.callback.b_2
import p2.j_2
import p2.m_2
import p2.n_2
import java.util.concurrent.Executor

class WindowLayoutTracker : j_2 {

    private var label: Any? = null
    private var listenerAdapter: Any? = null

    constructor()

    constructor(tracker: m_2) {
        label = tracker
        listenerAdapter = b_2()
    }

    fun getLabel(): String? = label as? String

    fun setLabel(label: String?) {
        this.label = label
    }

    public override fun c(activity: Activity, executor: Executor, consumer: LayoutConsumer) {
        // The flow that m_2 builds for this activity is handed to b_2.
        val layoutInfo: Flow<n_2> = (label as m_2).b(activity)
        (listenerAdapter as b_2).a(executor, consumer, layoutInfo)
    }

    fun getValue(): String? = listenerAdapter as? String

    fun setValue(value: String?) {
        listenerAdapter = value
    }

    public override fun f(consumer: LayoutConsumer) {
        (listenerAdapter as b_2).b(consumer)
    }
}
