/*
 * Message format for DoubleParser; %s receives the rejected value, or "null".
 */
@file:JvmName("DoubleParserKt")

package com.zenratro.config.parser

const val DOUBLE_PARSE_EXCEPTION = "Value \"%s\" is not parsable to Double."
