/*
 * Message format for IntParser; %s receives the rejected value, or "null".
 */
@file:JvmName("IntParserKt")

package com.zenratro.config.parser

const val INT_PARSE_EXCEPTION = "Value \"%s\" is not parsable to Int."
