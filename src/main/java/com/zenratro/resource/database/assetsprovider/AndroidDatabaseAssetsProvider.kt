/*
 * Reads the bundled resource database, stencil and template files as whole byte arrays from the
 * Android app's assets under resources/.
 */
package com.zenratro.resource.database.assetsprovider

import android.content.Context

class AndroidDatabaseAssetsProvider(private val context: Context) : IDatabaseAssetsProvider {

    override fun getDataBaseBytes(): ByteArray {
        return context.assets.open("resources/resources.data").readBytes()
    }

    /**
     * Open or read failures become null here, whereas getDataBaseBytes lets the exception
     * propagate.
     */
    override fun getStencilBytes(stencilFileName: String): ByteArray? = runCatching {
        context.assets.open("resources/stencils/$stencilFileName").readBytes()
    }.getOrNull()

    override fun getTemplateBytes(templateFileName: String): ByteArray? = runCatching {
        context.assets.open("resources/templates/$templateFileName").readBytes()
    }.getOrNull()
}
