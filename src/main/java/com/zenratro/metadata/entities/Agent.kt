package com.zenratro.metadata.entities

/**
 * The SDKs that write picture metadata.
 */
enum class Agent(val agentName: String) {

    SDK_DOCUMENT_CAPTURE("sdk-document-capture"),

    SDK_PHOTO_SELFIE_CAPTURE("sdk-photo-selfie-capture"),

    SDK_SELFIE_ALIVE_CAPTURE("sdk-selfie-alive-capture")
}
