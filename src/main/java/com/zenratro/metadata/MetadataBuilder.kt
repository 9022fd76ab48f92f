package com.zenratro.metadata

import com.zenratro.bidicode.entities.BidiCodeInfo
import com.zenratro.lib.entities.resources.bidicode.BidiType
import com.zenratro.metadata.entities.Agent
import com.zenratro.metadata.entities.ArtifactClass
import com.zenratro.metadata.entities.Integrity
import com.zenratro.metadata.entities.PayloadClass
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Builds the JSON metadata that [ExifMetadataIO] writes into a picture's EXIF user comment.
 */
class MetadataBuilder {

    private val json = JSONObject()

    fun setAgent(agent: Agent) = apply { json.put(AGENT, agent.agentName) }

    fun setAgentVersion(agentVersion: String) = apply { json.put(AGENT_VERSION, agentVersion) }

    fun setArtifactClass(artifactClass: ArtifactClass) = apply { json.put(ARTIFACT_CLASS, artifactClass.className) }

    fun setTimestamp(date: Date) = apply { json.put(TIMESTAMP, timestampFormat().format(date)) }

    fun setMimeType(mimeType: String) = apply { json.put(MIME_TYPE, mimeType) }

    fun setWidth(width: String) = apply { json.put(WIDTH, width) }

    fun setHeight(height: String) = apply { json.put(HEIGHT, height) }

    fun setIntegrity(integrity: Integrity) = apply {
        json.put(INTEGRITY, JSONObject().put(SALT, Base64.getEncoder().encodeToString(integrity.getSalt())))
    }

    fun setBidis(bidis: List<BidiCodeInfo>?) = apply {
        val payloads = JSONArray()
        bidis?.filter { it.isRead }?.forEach {
            payloads.put(
                JSONObject()
                    .put(CLASS, PayloadClass.BIDI_CODE.className)
                    .put(TYPE, BidiType.getCodeTypeFrom(it.placement.type).name)
                    .put(SIDE, it.placement.side)
                    .put(VALUE, it.data)
            )
        }
        json.put(PAYLOADS, payloads)
    }

    fun build(): JSONObject = JSONObject(json.toString())

    companion object {
        const val AGENT = "agent"
        const val AGENT_VERSION = "agentVersion"
        const val ARTIFACT_CLASS = "artifactClass"
        const val TIMESTAMP = "timestamp"
        const val MIME_TYPE = "mimeType"
        const val WIDTH = "width"
        const val HEIGHT = "height"
        const val INTEGRITY = "integrity"
        const val SALT = "salt"
        const val PAYLOADS = "payloads"
        const val CLASS = "class"
        const val TYPE = "type"
        const val SIDE = "side"
        const val VALUE = "value"

        /** UTC, with milliseconds: the date from which the picture's integrity is derived. */
        @JvmStatic
        fun timestampFormat() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }
}
