/*
 * Message format for BooleanParser; %s receives the rejected value, or "null".
 */
@file:JvmName("BooleanParserKt")

package com.zenratro.config.parser

const val BOOLEAN_PARSE_EXCEPTION = "Value \"%s\" is not parsable to Boolean."
