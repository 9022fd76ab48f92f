/*
 * Message format for FloatParser; %s receives the rejected value, or "null".
 */
@file:JvmName("FloatParserKt")

package com.zenratro.config.parser

const val FLOAT_PARSE_EXCEPTION = "Value \"%s\" is not parsable to Float."
