package com.zenratro.math.geometry

/** Number of values in a row (and of rows) of an affine transformation matrix in two dimensions. */
const val ROW_DIMENSION: Int = 3

const val ROWS_IN_MATRIX: Int = 3

/** The identity matrix; copy it before changing values. */
@JvmField
val IDENTITY: Matrix = Matrix(doubleArrayOf(1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0))
