package com.zenratro.logger

/**
 *
 * Configuration Interface is used to configure the [Logger].
 */
interface Configuration
