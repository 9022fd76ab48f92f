/*
 * Supplies raw bytes for the database and named stencil or template files.
 */
package com.zenratro.resource.database.assetsprovider

interface IDatabaseAssetsProvider {

    fun getDataBaseBytes(): ByteArray

    fun getStencilBytes(stencilFileName: String): ByteArray?

    fun getTemplateBytes(templateFileName: String): ByteArray?
}
