/*
 * Message format for LongParser; %s receives the rejected value, or "null".
 */
@file:JvmName("LongParserKt")

package com.zenratro.config.parser

const val LONG_PARSE_EXCEPTION = "Value \"%s\" is not parsable to Long."
