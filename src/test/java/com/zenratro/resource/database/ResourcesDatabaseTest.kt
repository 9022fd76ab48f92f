package com.zenratro.resource.database

import org.robolectric.RuntimeEnvironment
import com.zenratro.di.CommonLibraryDepInjector
import com.zenratro.lib.encryption.ResourcesCipher
import com.zenratro.lib.entities.resources.Side
import com.zenratro.lib.entities.resources.mrz.MrzType
import com.zenratro.resource.database.assetsprovider.AndroidDatabaseAssetsProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import javax.crypto.AEADBadTagException

@RunWith(RobolectricTestRunner::class)
class ResourcesDatabaseTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun shippedAssetListsSpanishDocumentsAndTheirFaces() {
        val database = CommonLibraryDepInjector.getBlockingResourcesDatabase(context)

        val spanish = database.getDocumentIdsByCountryMap().getValue("ES")
        assertTrue(spanish.containsAll(listOf("ES_IDCard_2006", "ES_IDCard_2015")))
        val documents = database.getDocumentsByCountryId("ES")
        assertEquals(spanish, documents.map { it.id })
        for (document in documents) {
            assertEquals(listOf(Side.OBVERSE, Side.REVERSE), document.documentFaces.map { it.side })
            assertEquals(false, document.obverse!!.isIntelligent())
            assertEquals(MrzType.TYPE_1, document.reverse!!.mrz!!.type)
        }
        assertEquals(1.585, database.getDocumentById("ES_IDCard_2015")!!.aspectRatio, 0.01)
        assertNull(database.getDocumentById("XX_Unknown_2000"))
    }

    @Test
    fun damagedFileOrWrongKeyFails() {
        val provider = AndroidDatabaseAssetsProvider(context)
        val bytes = provider.getDataBaseBytes()
        bytes[bytes.size / 2] = (bytes[bytes.size / 2].toInt() xor 1).toByte()
        val damaged = object : com.zenratro.resource.database.assetsprovider.IDatabaseAssetsProvider by provider {
            override fun getDataBaseBytes() = bytes
        }
        assertThrows(AEADBadTagException::class.java) { runBlocking { ResourcesDatabase(damaged).init() } }
        assertThrows(AEADBadTagException::class.java) {
            ResourcesCipher("WRONG_KEY").decrypt(provider.getDataBaseBytes())
        }
    }
}
