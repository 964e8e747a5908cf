/*
 * Holds one log tag string, built by WorkLog.tagWithPrefix from a fixed short name.
 */
package app.work

import v2.WorkLog

val TAG: String = WorkLog.tagWithPrefix("ConstraintTrkngWrkr")
