/*
 * Builds and combines 3x3 affine transforms for 2D points, held as nine doubles in a row-major
 * array. Factory methods in the companion start from a copy of IDENTITY and overwrite a few
 * entries. Arithmetic operators always return a new Matrix and leave both operands unchanged.
 * Applying a matrix to a Vector2 treats the vector as the homogeneous column (x, y, 1). inverse is
 * built from cofactor, transpose and determinant.
 */
package com.zenratro.math.geometry

/**
 * Contains an affine transformation matrix of 3x3 dimensions.
 * Value indexing is considered first by columns and second by rows.
 */
class Matrix(private val data: DoubleArray = DoubleArray(ROW_DIMENSION * ROWS_IN_MATRIX)) {
  /**
   * The array must hold exactly ROW_DIMENSION * ROWS_IN_MATRIX entries, the same size the default
   * array has, so a caller-supplied array of any other length fails here.
   */
  init {
    if (data.size != ROW_DIMENSION * ROWS_IN_MATRIX) {
      throw IllegalArgumentException("An affine transformation matrix requires three dimensions.")
    }
  }

  /**
   * Checks a flat index into data. The overload below checks a row and column pair instead.
   */
  private fun assertLimits(index: Int) {
    if (index !in data.indices) {
      throw IndexOutOfBoundsException("Index $index is out of bounds.")
    }
  }

  private fun assertLimits(row: Int, col: Int) {
    if (row !in 0 until ROW_DIMENSION) {
      throw IndexOutOfBoundsException("Row $row is out of bounds.")
    }

    if (col !in 0 until ROW_DIMENSION) {
      throw IndexOutOfBoundsException("Column $col is out of bounds.")
    }
  }

  operator fun get(index: Int): Double {
    assertLimits(index)
    return data[index]
  }

  operator fun get(row: Int, col: Int): Double {
    assertLimits(row, col)
    // toIndex is row-major, so (row 1, col 2) reads data[5].
    return data[toIndex(row, col)]
  }

  /**
   * Subtracts element by element over all nine entries. plus works the same way.
   */
  operator fun minus(m: Matrix): Matrix {
    val r = Matrix()
    for (i in r.data.indices) {
      r[i] = this[i] - m[i]
    }
    return r
  }

  operator fun plus(m: Matrix): Matrix {
    val r = Matrix()
    for (i in r.data.indices) {
      r[i] = this[i] + m[i]
    }
    return r
  }

  operator fun set(index: Int, value: Double) {
    assertLimits(index)
    data[index] = value
  }

  operator fun set(index: Int, value: Float) = set(index, value.toDouble())

  operator fun set(index: Int, value: Int) = set(index, value.toDouble())

  operator fun set(index: Int, value: Long) = set(index, value.toDouble())

  operator fun set(row: Int, col: Int, value: Double) {
    assertLimits(row, col)
    data[toIndex(row, col)] = value
  }

  operator fun set(row: Int, col: Int, value: Float) = set(row, col, value.toDouble())

  operator fun set(row: Int, col: Int, value: Int) = set(row, col, value.toDouble())

  operator fun set(row: Int, col: Int, value: Long) = set(row, col, value.toDouble())

  /**
   * result[i, j] is row i of this dotted with column j of m. This makes A * B apply B first when
   * the product is used on a vector.
   */
  operator fun times(m: Matrix): Matrix {
    val result = Matrix()
    for (i in 0 until ROW_DIMENSION) {
      for (j in 0 until ROW_DIMENSION) {
        // Multiplication stage
        var sum = 0.0
        for (k in 0 until ROW_DIMENSION) {
          sum += this[i, k] * m[k, j]
        }

        result[i, j] = sum
      }
    }

    return result
  }

  operator fun times(s: Double): Matrix {
    val m = Matrix()
    for (row in m.data.indices) {
      m[row] = this[row] * s
    }

    return m
  }

  operator fun times(s: Float) = times(s.toDouble())

  operator fun times(s: Int) = times(s.toDouble())

  operator fun times(s: Long) = times(s.toDouble())

  /**
   * Treats v as (x, y, 1) and drops the third result. That 1 is what lets the entries in column 2
   * act as a translation.
   */
  operator fun times(v: Vector2): Vector2 {
    val vAsArray = doubleArrayOf(v.x, v.y, 1.0)
    val result = DoubleArray(ROW_DIMENSION)
    for (i in 0 until ROW_DIMENSION) {
      // Factor multiplication stage
      var sum = 0.0
      for (j in 0 until ROW_DIMENSION) {
        sum += this[i, j] * vAsArray[j]
      }

      result[i] = sum
    }

    return Vector2(result[0], result[1])
  }

  /**
   * Equal only when all nine entries compare equal under Double !=.
   */
  override fun equals(other: Any?): Boolean {
    if (other == null) {
      return false
    }

    if (other !is Matrix) {
      return false
    }

    for (index in data.indices) {
      if (this[index] != other[index]) {
        return false
      }
    }

    return true
  }

  override fun hashCode(): Int = data.contentHashCode()

  /**
   * Returns the adjugate (or called adjoint) matrix
   */
  fun adjugate(): Matrix {
    // The adjugate is the transpose of the cofactor matrix, and inverse scales it by 1 /
    // determinant.
    return this.cofactor().transpose()
  }

  /**
   * Makes a copy of the matrix.
   */
  fun copyOf(): Matrix = Matrix(data.copyOf())

  /**
   * Calculates the determinant of the matrix.
   */
  fun determinant(): Double {
    // Expands along the first row. For example, translate(3.0, 4.0) gives 1 * (1 * 1 - 4 * 0) - 0
    // + 0 = 1.
    return this[0, 0] * (this[1, 1] * this[2, 2] - this[1, 2] * this[2, 1]) - this[0, 1] * (this[1, 0] * this[2, 2] - this[1, 2] * this[2, 0]) +
      this[0, 2] * (this[1, 0] * this[2, 1] - this[1, 1] * this[2, 0])
  }

  /**
   * Returns the cofactor of the matrix.
   */
  fun cofactor(): Matrix {
    // Each entry is the 2x2 minor left after removing that row and column, negated where row + col
    // is odd.
    val c = Matrix()

    c[0, 0] = this[1, 1] * this[2, 2] - this[1, 2] * this[2, 1]
    c[0, 1] = -(this[1, 0] * this[2, 2] - this[1, 2] * this[2, 0])
    c[0, 2] = this[1, 0] * this[2, 1] - this[1, 1] * this[2, 0]

    c[1, 0] = -(this[0, 1] * this[2, 2] - this[0, 2] * this[2, 1])
    c[1, 1] = this[0, 0] * this[2, 2] - this[0, 2] * this[2, 0]
    c[1, 2] = -(this[0, 0] * this[2, 1] - this[0, 1] * this[2, 0])

    c[2, 0] = this[0, 1] * this[1, 2] - this[0, 2] * this[1, 1]
    c[2, 1] = -(this[0, 0] * this[1, 2] - this[0, 2] * this[1, 0])
    c[2, 2] = this[0, 0] * this[1, 1] - this[0, 1] * this[1, 0]

    return c
  }

  override fun toString(): String {
    // Prints the nine flat entries three per line, in index order.
    return "${Matrix::class.qualifiedName}[\n\t${this[0]}, ${this[1]}, ${this[2]}\n\t${this[3]}, ${this[4]}, ${this[5]}\n\t${this[6]}, ${this[7]}, ${this[8]}\n]"
  }

  /**
   * Calculates the inverse of the matrix.
   */
  fun inverse(): Matrix {
    // The test is an exact comparison, so a singular matrix returns the all-zero Matrix() rather
    // than throwing, while a nearly singular one is still inverted.
    if (determinant() == 0.0) {
      return Matrix()
    }

    return this.adjugate() * (1.0 / determinant())
  }

  /**
   * Calculates transpose matrix.
   */
  fun transpose(): Matrix {
    // Every entry is overwritten, so the copied IDENTITY values only serve as the starting array.
    val matrix = IDENTITY.copyOf()

    for (y in 0 until ROW_DIMENSION) {
      for (x in 0 until ROW_DIMENSION) {
        matrix[x, y] = this[y, x]
      }
    }

    return matrix
  }

  /**
   * Translates an array index from a row and a column.
   *
   * @param row: The row number.
   * @param col: The column number.
   */
  private fun toIndex(row: Int, col: Int) = (row * ROW_DIMENSION) + col

  companion object {
    /**
     * Creates a matrix that flips the base space.
     *
     * @param x: True if the x coordinates must be flipped.
     * @param y: True if the y coordinates must be flipped.
     */
    @JvmStatic
    fun flip(x: Boolean = false, y: Boolean = false): Matrix {
      // Negating a diagonal entry mirrors that axis: flip(x = true) maps (2, 5) to (-2, 5).
      val matrix = IDENTITY.copyOf()
      if (x) {
        matrix[0, 0] = -matrix[0, 0]
      }

      if (y) {
        matrix[1, 1] = -matrix[1, 1]
      }

      return matrix
    }

    @JvmStatic
    fun rotate(angle: Angle): Matrix {
      // Gives x' = cos·x + sin·y and y' = −sin·x + cos·y, so byRadians(PI / 2) maps (1, 0) to
      // about (0, -1).
      val matrix = IDENTITY.copyOf()

      matrix[0, 0] = Math.cos(angle.phi)
      matrix[0, 1] = Math.sin(angle.phi)

      matrix[1, 0] = -Math.sin(angle.phi)
      matrix[1, 1] = Math.cos(angle.phi)

      return matrix
    }

    @JvmStatic
    fun shear(x: Double = 0.0, y: Double = 0.0): Matrix {
      val matrix = IDENTITY.copyOf()

      // A zero shear factor leaves that axis untouched
      if (x != 0.0) {
        // The factor is passed to tan as an angle in radians, so it is not a plain slope.
        matrix[0, 1] = Math.tan(x)
      }

      if (y != 0.0) {
        matrix[1, 0] = Math.tan(y)
      }

      return matrix
    }

    @JvmStatic
    fun squeeze(x: Double = 1.0, y: Double = 1.0): Matrix {
      val matrix = IDENTITY.copyOf()

      // Uses reciprocals, so squeeze(x = 2.0) halves x coordinates, the opposite of scale(2.0,
      // 1.0).
      matrix[0, 0] = (1.0 / x)
      matrix[1, 1] = (1.0 / y)

      return matrix
    }

    @JvmStatic
    fun scale(s: Double = 1.0): Matrix {
      // Gives uniform scaling by using the same factor on both axes.
      return scale(s, s)
    }

    @JvmStatic
    fun scale(x: Double = 1.0, y: Double = 1.0): Matrix {
      val matrix = IDENTITY.copyOf()

      matrix[0, 0] = x
      matrix[1, 1] = y

      return matrix
    }

    @JvmStatic
    fun translate(v: Vector2): Matrix {
      return translate(v.x, v.y)
    }

    @JvmStatic
    fun translate(x: Double = 0.0, y: Double = 0.0): Matrix {
      val matrix = IDENTITY.copyOf()

      // Fills the translation column: translate(3.0, 4.0) * (1, 1) yields (4, 5).
      matrix[0, 2] = x
      matrix[1, 2] = y

      return matrix
    }
  }
}
