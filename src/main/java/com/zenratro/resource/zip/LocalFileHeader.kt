/*
 * Holds the fields of a ZIP local file header as read by ZippedBytesReader, together with each
 * field's fixed offset from the header start; the reader uses size to find where the entry's data
 * begins.
 */
package com.zenratro.resource.zip

class LocalFileHeader(
    val versionNeeded: Short,
    val generalPurposeBitFlag: Short,
    val compressionMethod: Short,
    val lastModificationTime: Short,
    val lastModificationDate: Short,
    val crc32: Int,
    val compressedSize: Int,
    val uncompressedSize: Int,
    val fileNameLength: Short,
    val extraFieldLength: Short,
    val fileName: ByteArray,
    val extraField: ByteArray
) {
    val signature = LFH_SIGNATURE
    /**
     * Decoded with the platform default charset.
     */
    val fileNameString = String(fileName)
    /**
     * Bytes from the header start to the entry data: the fixed 30-byte part, then the name, then
     * the extra field, so an 8-byte name and no extra field give 38.
     */
    val size = LFH_FILENAME_OFFSET + fileNameLength + extraFieldLength

    companion object {
        const val LFH_SIGNATURE = 0x04034b50
        const val LFH_VERSION_NEEDED_OFFSET = 4
        const val LFH_GENERAL_PURPOSE_BIT_FLAG_OFFSET = 6
        const val LFH_COMPRESSION_METHOD_OFFSET = 8
        const val LFH_LAST_MODIFICATION_TIME_OFFSET = 10
        const val LFH_LAST_MODIFICATION_DATE_OFFSET = 12
        const val LFH_CRC32_OFFSET = 14
        const val LFH_COMPRESSED_SIZE_OFFSET = 18
        const val LFH_UNCOMPRESSED_SIZE_OFFSET = 22
        const val LFH_FILE_NAME_LENGTH_OFFSET = 26
        const val LFH_EXTRA_FIELD_LENGTH_OFFSET = 28
        const val LFH_FILENAME_OFFSET = 30
    }
}
