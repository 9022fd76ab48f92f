/*
 * Keeps loggers in a skip-list set ordered by LoggerComparator, so AndroidLogger instances come
 * first when iterating. The other loggers follow, sorted by class name and then by identity hash.
 * The set treats a comparator result of 0 as a duplicate, so adding the same instance twice keeps
 * a single entry.
 */
package com.zenratro.logger

import com.zenratro.logger.android.AndroidLogger
import java.util.Comparator
import java.util.concurrent.ConcurrentSkipListSet

/**
 * Inner class for loggers concurrent list. This way the loggers will be loaded by priority.
 */
internal class ConcurrentLoggerList() : ConcurrentSkipListSet<Logger>(LoggerComparator()) {

	override fun contains(logger: Logger): Boolean {
		return super.contains(logger)
	}

	override val size: Int
		get() = super.size

	override fun remove(logger: Logger): Boolean {
		return super.remove(logger)
	}

	/**
	 *
	 * Inner class to priorize loggers
	 */
	class LoggerComparator : Comparator<Logger> {
		private fun getScore(logger: Logger): Int {
			// AndroidLogger scores 0 and every other logger scores 1, which places it first.
			return when(logger) {
				is AndroidLogger -> 0
				else -> 1

			}
		}
		override fun compare(left: Logger, right: Logger): Int {
			val diff = getScore(left) - getScore(right)
			// For an AndroidLogger against another logger, 0 - 1 = -1, so the AndroidLogger sorts
			// first. The same instance returns 0.
			if (diff != 0 || left === right) return diff
			val byClass = left.javaClass.name.compareTo(right.javaClass.name)
			if (byClass != 0) return byClass
			// Two different instances of the same class are ordered by their identity hashes.
			return System.identityHashCode(left).compareTo(System.identityHashCode(right))
		}
	}
}
