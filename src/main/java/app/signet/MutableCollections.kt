/*
 * Removes elements from mutable collections in place by a predicate, each function returning
 * whether anything was removed; removeAll and retainAll share one iterator loop, while
 * removeAllInList compacts random-access lists and uses that loop for other lists.
 */
package app.signet

private fun <T> removeMatching(iterable: MutableIterable<T>,
                               predicate: (T) -> Boolean,
                               value: Boolean): Boolean {
  var result = false
  val iterator: MutableIterator<T> = iterable.iterator()
  while (iterator.hasNext()) {
    // Comparing with value lets one loop remove matches (true) or keep only matches (false).
    if (predicate.invoke(iterator.next()) == value) {
      iterator.remove()
      result = true
    }
  }
  return result
}

fun <T> removeAllInList(predicate: (T) -> Boolean,
                        list: MutableList<T>): Boolean {
  var result = false
  if (list is RandomAccess) {
    // Move the kept elements to the front, then cut off the tail
    var writeIndex = 0
    val ll = list.lastIndex
    if (ll >= 0) {
      for (readIndex in 0..ll) {
        val element = list[readIndex]
        if (predicate.invoke(element)) {
          continue
        }
        if (writeIndex != readIndex) {
          list[writeIndex] = element
        }
        writeIndex++
      }
    }
    if (writeIndex < list.size) {
      // Removing from the end keeps the remaining indices valid; with size 5 and 3 kept, indices 4
      // then 3 go.
      for (i in list.lastIndex downTo writeIndex) {
        list.removeAt(i)
      }
      result = true
    }
  } else {
    result = removeMatching(list, predicate, true)
  }
  return result
}

fun <T> removeAll(iterable: MutableIterable<T>, predicate: (T) -> Boolean): Boolean {
  return removeMatching(iterable, predicate, true)
}

fun <T> retainAll(iterable: MutableIterable<T>, predicate: (T) -> Boolean): Boolean {
  return removeMatching(iterable, predicate, false)
}
