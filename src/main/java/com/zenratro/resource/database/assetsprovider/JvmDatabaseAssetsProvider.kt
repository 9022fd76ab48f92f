/*
 * Loads the same resource files as byte arrays from the JVM classpath under /assets/resources/,
 * through this class's resource lookup.
 */
package com.zenratro.resource.database.assetsprovider

class JvmDatabaseAssetsProvider : IDatabaseAssetsProvider {
    override fun getDataBaseBytes(): ByteArray {
        // requireNotNull throws IllegalArgumentException when the database resource is absent.
        return requireNotNull(getJvmAssetAsBytes("/assets/resources/resources.data"))
    }

    override fun getStencilBytes(stencilFileName: String): ByteArray? {
        return getJvmAssetAsBytes("/assets/resources/stencils/$stencilFileName")
    }

    override fun getTemplateBytes(templateFileName: String): ByteArray? {
        return getJvmAssetAsBytes("/assets/resources/templates/$templateFileName")
    }

    /**
     * The leading slash makes the name absolute on the classpath, and a missing resource gives
     * null.
     */
    private fun getJvmAssetAsBytes(name: String): ByteArray? {
        return JvmDatabaseAssetsProvider::class.java.getResourceAsStream(name)?.readBytes()
    }
}
