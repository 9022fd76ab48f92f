/*
 * Reads entries out of a ZIP archive held entirely in a byte array. Construction finds the
 * end-of-central-directory record by scanning backwards, then walks the central directory it
 * points to and indexes each header by file name; this map is the only state and is not changed
 * afterwards. An entry read follows a header's relative offset back to its local header, skips
 * past that header and slices the compressed bytes using the central directory's size. It then
 * returns those bytes as they are for stored entries or inflates them with a bound on the output
 * size. Multi-byte fields are read little-endian.
 */
package com.zenratro.resource.zip

import com.zenratro.resource.zip.CentralDirectoryFileHeader.Companion.CDFH_COMPRESSED_SIZE_OFFSET
import com.zenratro.resource.zip.CentralDirectoryFileHeader.Companion.CDFH_COMPRESSION_METHOD_OFFSET
import com.zenratro.resource.zip.CentralDirectoryFileHeader.Companion.CDFH_CRC32_OFFSET
import com.zenratro.resource.zip.CentralDirectoryFileHeader.Companion.CDFH_DISK_NUMBER_START_OFFSET
import com.zenratro.resource.zip.CentralDirectoryFileHeader.Companion.CDFH_EXTERNAL_FILE_ATTRIBUTES_OFFSET
import com.zenratro.resource.zip.CentralDirectoryFileHeader.Companion.CDFH_EXTRA_FIELD_LENGTH_OFFSET
import com.zenratro.resource.zip.CentralDirectoryFileHeader.Companion.CDFH_FILENAME_OFFSET
import com.zenratro.resource.zip.CentralDirectoryFileHeader.Companion.CDFH_FILE_COMMENT_LENGTH_OFFSET
import com.zenratro.resource.zip.CentralDirectoryFileHeader.Companion.CDFH_FILE_NAME_LENGTH_OFFSET
import com.zenratro.resource.zip.CentralDirectoryFileHeader.Companion.CDFH_GENERAL_PURPOSE_BIT_FLAG_OFFSET
import com.zenratro.resource.zip.CentralDirectoryFileHeader.Companion.CDFH_INTERNAL_FILE_ATTRIBUTES_OFFSET
import com.zenratro.resource.zip.CentralDirectoryFileHeader.Companion.CDFH_LAST_MODIFICATION_DATE_OFFSET
import com.zenratro.resource.zip.CentralDirectoryFileHeader.Companion.CDFH_LAST_MODIFICATION_TIME_OFFSET
import com.zenratro.resource.zip.CentralDirectoryFileHeader.Companion.CDFH_RELATIVE_OFFSET_OF_LOCAL_HEADER_OFFSET
import com.zenratro.resource.zip.CentralDirectoryFileHeader.Companion.CDFH_SIGNATURE
import com.zenratro.resource.zip.CentralDirectoryFileHeader.Companion.CDFH_UNCOMPRESSED_SIZE_OFFSET
import com.zenratro.resource.zip.CentralDirectoryFileHeader.Companion.CDFH_VERSION_MADE_BY_OFFSET
import com.zenratro.resource.zip.CentralDirectoryFileHeader.Companion.CDFH_VERSION_NEEDED_OFFSET
import com.zenratro.resource.zip.EndOfCentralDirectoryRecord.Companion.EOCD_COMMENT_LENGTH_OFFSET
import com.zenratro.resource.zip.EndOfCentralDirectoryRecord.Companion.EOCD_COMMENT_OFFSET
import com.zenratro.resource.zip.EndOfCentralDirectoryRecord.Companion.EOCD_DISK_NUMBER_OFFSET
import com.zenratro.resource.zip.EndOfCentralDirectoryRecord.Companion.EOCD_MINIMUM_SIZE
import com.zenratro.resource.zip.EndOfCentralDirectoryRecord.Companion.EOCD_NUMBER_OF_RECORDS_IN_DISK_OFFSET
import com.zenratro.resource.zip.EndOfCentralDirectoryRecord.Companion.EOCD_OFFSET_TO_FIRST_DIRECTORY_RECORD_OFFSET
import com.zenratro.resource.zip.EndOfCentralDirectoryRecord.Companion.EOCD_SIGNATURE
import com.zenratro.resource.zip.EndOfCentralDirectoryRecord.Companion.EOCD_SIZE_OF_DIRECTORY_RECORDS_OFFSET
import com.zenratro.resource.zip.EndOfCentralDirectoryRecord.Companion.EOCD_START_DISK_NUMBER_OFFSET
import com.zenratro.resource.zip.EndOfCentralDirectoryRecord.Companion.EOCD_TOTAL_NUMBER_OF_RECORDS_OFFSET
import com.zenratro.resource.zip.LocalFileHeader.Companion.LFH_COMPRESSED_SIZE_OFFSET
import com.zenratro.resource.zip.LocalFileHeader.Companion.LFH_COMPRESSION_METHOD_OFFSET
import com.zenratro.resource.zip.LocalFileHeader.Companion.LFH_CRC32_OFFSET
import com.zenratro.resource.zip.LocalFileHeader.Companion.LFH_EXTRA_FIELD_LENGTH_OFFSET
import com.zenratro.resource.zip.LocalFileHeader.Companion.LFH_FILENAME_OFFSET
import com.zenratro.resource.zip.LocalFileHeader.Companion.LFH_FILE_NAME_LENGTH_OFFSET
import com.zenratro.resource.zip.LocalFileHeader.Companion.LFH_GENERAL_PURPOSE_BIT_FLAG_OFFSET
import com.zenratro.resource.zip.LocalFileHeader.Companion.LFH_LAST_MODIFICATION_DATE_OFFSET
import com.zenratro.resource.zip.LocalFileHeader.Companion.LFH_LAST_MODIFICATION_TIME_OFFSET
import com.zenratro.resource.zip.LocalFileHeader.Companion.LFH_SIGNATURE
import com.zenratro.resource.zip.LocalFileHeader.Companion.LFH_UNCOMPRESSED_SIZE_OFFSET
import com.zenratro.resource.zip.LocalFileHeader.Companion.LFH_VERSION_NEEDED_OFFSET
import java.io.ByteArrayOutputStream
import java.util.zip.Inflater

/**
 * A malformed archive fails during construction: a missing end record raises
 * IllegalStateException, and a bad central directory signature or an out-of-range slice raises an
 * exception from the parse helpers.
 */
class ZippedBytesReader(val bytes: ByteArray) {

    /**
     * Built by mutableMapOf, a LinkedHashMap, so keys keep central directory order; if two headers
     * share a name, the later header wins but the key stays at the first one's position.
     */
    private val centralDirectoryFileHeadersByFileNameMap: Map<String, CentralDirectoryFileHeader>

    init {
        // The end record must be parsed first because it supplies both where the central directory
        // starts and how many headers to read from it.
        val endOfCentralDirectoryRecord: EndOfCentralDirectoryRecord = getEndOfCentralDirectoryRecord(bytes)
        centralDirectoryFileHeadersByFileNameMap =
                getCentralDirectoryFileHeadersByFileNameMap(
                    bytes = bytes,
                    offset = endOfCentralDirectoryRecord.offsetToFirstDirectoryRecord,
                    number = endOfCentralDirectoryRecord.totalNumberOfRecords.toInt()
        )
    }

    /**
     * Returns a snapshot copy of the names in directory order, one per distinct name.
     */
    fun getAllFileNames(): List<String> = centralDirectoryFileHeadersByFileNameMap.keys.toList()

    fun getFirstEntryBytes(): ByteArray {
        // Takes the first header in directory order; on an archive with no entries first() throws
        // NoSuchElementException.
        val centralDirectoryFileHeader: CentralDirectoryFileHeader = centralDirectoryFileHeadersByFileNameMap.values.first()
        val offset: Int = centralDirectoryFileHeader.relativeOffsetOfLocalHeader
        val localFileHeader = getLocalFileHeader(bytes, offset)
        // Sizes come from the central directory header, not the local header; the local header is
        // used only for its size, to locate the data.
        val compressedSize: Int = centralDirectoryFileHeader.compressedSize
        val uncompressedSize: Int = centralDirectoryFileHeader.uncompressedSize
        // Data follows the local header directly: for a header at offset 0 with an 8-byte name, no
        // extra field and a compressed size of 100, this copies indexes 38 until 138.
        val compressedBytes = bytes.copyOfRange(
            fromIndex = offset + localFileHeader.size,
            toIndex = offset + localFileHeader.size + compressedSize
        )
        // Method 0 means the bytes were stored without compression, so the slice is already the
        // content.
        if (centralDirectoryFileHeader.compressionMethod.toInt() == STORED) return compressedBytes
        return decompressBytes(
            compressedBytes = compressedBytes,
            expectedSize = uncompressedSize
        )
    }

    /**
     * Reads number consecutive central directory headers starting at offset, moving the pointer by
     * each header's size so the next read lands on the following header's signature; a number of
     * zero yields an empty map.
     */
    private fun getCentralDirectoryFileHeadersByFileNameMap(
        bytes: ByteArray,
        offset: Int,
        number: Int
    ): Map<String, CentralDirectoryFileHeader> {
        val map: MutableMap<String, CentralDirectoryFileHeader> = mutableMapOf()
        var pointer = offset
        repeat(number) {
            val value: CentralDirectoryFileHeader = getCentralDirectoryFileHeader(
                bytes = bytes,
                offset = pointer
            )
            map[value.fileNameString] = value
            pointer += value.size
        }
        return map
    }

    /**
     * Same extraction as getFirstEntryBytes but looked up by exact name; returns null when no
     * header has that name rather than throwing.
     */
    fun getEntryBytes(entryName: String): ByteArray? {
        val centralDirectoryFileHeader: CentralDirectoryFileHeader? = centralDirectoryFileHeadersByFileNameMap.get(entryName)
        var unzipedBytes: ByteArray? = null
        if (centralDirectoryFileHeader != null) {
            val offset: Int = centralDirectoryFileHeader.relativeOffsetOfLocalHeader
            val localFileHeader = getLocalFileHeader(bytes, offset)
            val compressedSize: Int = centralDirectoryFileHeader.compressedSize
            val uncompressedSize: Int = centralDirectoryFileHeader.uncompressedSize
            val compressedBytes = bytes.copyOfRange(
                fromIndex = offset + localFileHeader.size,
                toIndex = offset + localFileHeader.size + compressedSize
            )
            unzipedBytes = if (centralDirectoryFileHeader.compressionMethod.toInt() == STORED) compressedBytes else decompressBytes(
                compressedBytes = compressedBytes,
                expectedSize = uncompressedSize
            )
        }
        return unzipedBytes
    }

    /**
     * Inflates a raw deflate stream and refuses to produce more than expectedSize bytes.
     */
    private fun decompressBytes(compressedBytes: ByteArray, expectedSize: Int): ByteArray {
        // Sizes are read as signed Ints, so a declared size of 2^31 or more arrives negative and
        // is rejected here.
        require(expectedSize >= 0) { "Invalid uncompressed size" }
        // nowrap mode: the input is raw deflate data with no zlib header or checksum.
        val inflater = Inflater(true)
        inflater.setInput(compressedBytes)
        // Initial capacity is capped at the input length so a large declared size does not
        // allocate that much up front; the stream still grows as needed.
        val outputStream = ByteArrayOutputStream(minOf(expectedSize, compressedBytes.size))
        try {
            outputStream.use {
                val buffer = ByteArray(KILOBYTE)
                while (!inflater.finished()) {
                    val count = inflater.inflate(buffer)
                    // A zero count while the inflater wants more input means the data ended before
                    // the final block; wanting a dictionary means it cannot go on, since none is
                    // supplied.
                    if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        throw IllegalArgumentException("Compressed data is incomplete")
                    }
                    // Checked before writing so the output never goes past the limit: with
                    // expectedSize 1000 and 900 bytes written, a count of 200 exceeds the 100
                    // remaining and throws.
                    if (count > expectedSize - outputStream.size()) {
                        throw IllegalArgumentException("Uncompressed data exceeds declared size")
                    }
                    outputStream.write(buffer, 0, count)
                }
            }
        } finally {
            // Releases the inflater's native resources on every path, including the exceptions
            // thrown above.
            inflater.end()
        }
        // Closing a ByteArrayOutputStream has no effect, so its contents are still readable after
        // use.
        return outputStream.toByteArray()
    }

    /**
     * Parses the local header at offset; the signature check comes first, so a wrong relative
     * offset from the central directory fails before any field is read.
     */
    private fun getLocalFileHeader(bytes: ByteArray, offset: Int): LocalFileHeader {
        val signature: Int = readInt(bytes, offset)
        if (signature != LFH_SIGNATURE) {
            throw IllegalArgumentException("Local file header signature not found")
        }
        val versionNeeded = readShort(bytes, offset + LFH_VERSION_NEEDED_OFFSET)
        val generalPurposeBitFlag = readShort(bytes, offset + LFH_GENERAL_PURPOSE_BIT_FLAG_OFFSET)
        val compressionMethod = readShort(bytes, offset + LFH_COMPRESSION_METHOD_OFFSET)
        val lastModificationTime = readShort(bytes, offset + LFH_LAST_MODIFICATION_TIME_OFFSET)
        val lastModificationDate = readShort(bytes, offset + LFH_LAST_MODIFICATION_DATE_OFFSET)
        val crc32 = readInt(bytes, offset + LFH_CRC32_OFFSET)
        val compressedSize = readInt(bytes, offset + LFH_COMPRESSED_SIZE_OFFSET)
        val uncompressedSize = readInt(bytes, offset + LFH_UNCOMPRESSED_SIZE_OFFSET)
        val fileNameLength = readShort(bytes, offset + LFH_FILE_NAME_LENGTH_OFFSET)
        val extraFieldLength = readShort(bytes, offset + LFH_EXTRA_FIELD_LENGTH_OFFSET)

        // Name and extra field are variable-length and stored back to back after the fixed part,
        // so each starts where the previous one ends.
        var pointer = offset + LFH_FILENAME_OFFSET
        val fileName = bytes.copyOfRange(pointer, pointer + fileNameLength)

        pointer += fileNameLength
        val extraField = bytes.copyOfRange(pointer, pointer + extraFieldLength)

        return LocalFileHeader(
            versionNeeded = versionNeeded,
            generalPurposeBitFlag = generalPurposeBitFlag,
            compressionMethod = compressionMethod,
            lastModificationTime = lastModificationTime,
            lastModificationDate = lastModificationDate,
            crc32 = crc32,
            compressedSize = compressedSize,
            uncompressedSize = uncompressedSize,
            fileNameLength = fileNameLength,
            extraFieldLength = extraFieldLength,
            fileName = fileName,
            extraField = extraField
        )
    }

    /**
     * Parses one central directory header at offset in the same way: check the signature, read the
     * fixed-position fields, then copy the name, extra field and comment, which sit one after
     * another after the fixed part.
     */
    private fun getCentralDirectoryFileHeader(bytes: ByteArray, offset: Int): CentralDirectoryFileHeader {
        val signature: Int = readInt(bytes, offset)
        if (signature != CDFH_SIGNATURE) {
            throw IllegalArgumentException("Central directory file header signature not found")
        }

        val versionMadeBy = readShort(bytes, offset + CDFH_VERSION_MADE_BY_OFFSET)
        val versionNeeded = readShort(bytes, offset + CDFH_VERSION_NEEDED_OFFSET)
        val generalPurposeBitFlag = readShort(bytes, offset + CDFH_GENERAL_PURPOSE_BIT_FLAG_OFFSET)
        val compressionMethod = readShort(bytes, offset + CDFH_COMPRESSION_METHOD_OFFSET)
        val lastModificationTime = readShort(bytes, offset + CDFH_LAST_MODIFICATION_TIME_OFFSET)
        val lastModificationDate = readShort(bytes, offset + CDFH_LAST_MODIFICATION_DATE_OFFSET)
        val crc32 = readInt(bytes, offset + CDFH_CRC32_OFFSET)
        val compressedSize = readInt(bytes, offset + CDFH_COMPRESSED_SIZE_OFFSET)
        val uncompressedSize = readInt(bytes, offset + CDFH_UNCOMPRESSED_SIZE_OFFSET)
        val fileNameLength = readShort(bytes, offset + CDFH_FILE_NAME_LENGTH_OFFSET)
        val extraFieldLength = readShort(bytes, offset + CDFH_EXTRA_FIELD_LENGTH_OFFSET)
        val fileCommentLength = readShort(bytes, offset + CDFH_FILE_COMMENT_LENGTH_OFFSET)
        val diskNumberStart = readShort(bytes, offset + CDFH_DISK_NUMBER_START_OFFSET)
        val internalFileAttributes = readShort(bytes, offset + CDFH_INTERNAL_FILE_ATTRIBUTES_OFFSET)
        val externalFileAttributes = readInt(bytes, offset + CDFH_EXTERNAL_FILE_ATTRIBUTES_OFFSET)
        val relativeOffsetOfLocalHeader = readInt(bytes, offset + CDFH_RELATIVE_OFFSET_OF_LOCAL_HEADER_OFFSET)

        var pointer = offset + CDFH_FILENAME_OFFSET
        val fileName = bytes.copyOfRange(pointer, pointer + fileNameLength)
        pointer += fileNameLength
        val extraField = bytes.copyOfRange(pointer, pointer + extraFieldLength)
        pointer += extraFieldLength
        val fileComment = bytes.copyOfRange(pointer, pointer + fileCommentLength)

        return CentralDirectoryFileHeader(
            versionMadeBy = versionMadeBy,
            versionNeeded = versionNeeded,
            generalPurposeBitFlag = generalPurposeBitFlag,
            compressionMethod = compressionMethod,
            lastModificationTime = lastModificationTime,
            lastModificationDate = lastModificationDate,
            crc32 = crc32,
            compressedSize = compressedSize,
            uncompressedSize = uncompressedSize,
            fileNameLength = fileNameLength,
            extraFieldLength = extraFieldLength,
            fileCommentLength = fileCommentLength,
            diskNumberStart = diskNumberStart,
            internalFileAttributes = internalFileAttributes,
            externalFileAttributes = externalFileAttributes,
            relativeOffsetOfLocalHeader = relativeOffsetOfLocalHeader,
            fileName = fileName,
            extraField = extraField,
            fileComment = fileComment
        )
    }

    private fun getEndOfCentralDirectoryRecord(bytes: ByteArray): EndOfCentralDirectoryRecord {
        // Scans backwards because the record sits near the end but is followed by a comment of
        // variable length. Starting at size minus 22 keeps the reads of the fixed part inside the
        // array, and a 100-byte archive without a comment matches at 78. An array shorter than 22
        // bytes gives an empty range and falls through to error.
        for (offset: Int in bytes.size - EOCD_MINIMUM_SIZE downTo 0) {
            val signature: Int = readInt(bytes, offset)
            if (signature == EOCD_SIGNATURE) {
                val diskNumber = readShort(bytes, offset + EOCD_DISK_NUMBER_OFFSET)
                val startDiskNumber = readShort(bytes, offset + EOCD_START_DISK_NUMBER_OFFSET)
                val numberOfRecordsInDisk = readShort(bytes, offset + EOCD_NUMBER_OF_RECORDS_IN_DISK_OFFSET)
                val totalNumberOfRecords = readShort(bytes, offset + EOCD_TOTAL_NUMBER_OF_RECORDS_OFFSET)
                val sizeOfDirectoryRecords = readInt(bytes, offset + EOCD_SIZE_OF_DIRECTORY_RECORDS_OFFSET)
                val offsetToFirstDirectoryRecord = readInt(bytes, offset + EOCD_OFFSET_TO_FIRST_DIRECTORY_RECORD_OFFSET)
                val commentLength = readShort(bytes, offset + EOCD_COMMENT_LENGTH_OFFSET)
                // The comment runs for commentLength bytes, starting right after the fixed part.
                val comment = bytes.copyOfRange(offset + EOCD_COMMENT_OFFSET, offset + EOCD_COMMENT_OFFSET + commentLength)
                return EndOfCentralDirectoryRecord(
                    offSet = offset,
                    diskNumber = diskNumber,
                    startDiskNumber = startDiskNumber,
                    numberOfRecordsInDisk = numberOfRecordsInDisk,
                    totalNumberOfRecords = totalNumberOfRecords,
                    sizeOfDirectoryRecords = sizeOfDirectoryRecords,
                    offsetToFirstDirectoryRecord = offsetToFirstDirectoryRecord,
                    commentLength = commentLength,
                    comment = comment
                )
            }
        }
        // error throws IllegalStateException, so construction of the reader fails.
        error("End Of Central Directory signature not found")
    }

    //read as little endian
    private fun readInt(bytes: ByteArray, offset: Int):Int = (bytes[offset].toInt() and 0xff) or
            ((bytes[offset + 1].toInt() and 0xff) shl 8) or
            ((bytes[offset + 2].toInt() and 0xff) shl 16) or
            ((bytes[offset + 3].toInt() and 0xff) shl 24)

    /**
     * Combines two bytes, low byte first, masking each with 0xff to undo sign extension. Bytes
     * 0x34, 0x12 give 0x1234, and results of 0x8000 or more become negative Shorts.
     */
    private fun readShort(bytes: ByteArray, offset: Int):Short = ((bytes[offset].toInt() and 0xff) or
            ((bytes[offset + 1].toInt() and 0xff) shl 8)).toShort()

    companion object{
        // Inflate buffer size; the output-size check is applied to each chunk of at most this many
        // bytes.
        private const val KILOBYTE = 1024
        // Compression method value for entries stored without compression.
        private const val STORED = 0
    }
}
