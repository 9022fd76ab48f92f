package com.zenratro.math.geometry

private const val DEGREES_IN_CIRCLE = 360.0

/**
 * Creates an instance of a angle
 *
 * @param phi: The angle in radians.
 */
class Angle private constructor(val phi: Double = 0.0) {
  fun toEuler(): Double = Math.toDegrees(phi)

  /**
   * byEuler reduces with %, which keeps the sign, so -450 becomes -90 degrees; byRadians never
   * reduces.
   */
  companion object {
    /**
     * @param phi: The angle in euler degrees.
     */
    fun byEuler(phi: Double): Angle = Angle(Math.toRadians(phi % DEGREES_IN_CIRCLE))

    /**
     * @param phi: The angle in radians.
     */
    fun byRadians(phi: Double): Angle = Angle(phi)
  }
}
