/*
 * Holds one parsed ZIP central directory file header: its fixed fields, the variable-length name,
 * extra field and comment bytes, and the byte offset of each fixed field from the header start.
 */
package com.zenratro.resource.zip

data class CentralDirectoryFileHeader(
    val versionMadeBy: Short,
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
    val fileCommentLength: Short,
    val diskNumberStart: Short,
    val internalFileAttributes: Short,
    val externalFileAttributes: Int,
    val relativeOffsetOfLocalHeader: Int,
    val fileName: ByteArray,
    val extraField: ByteArray,
    val fileComment: ByteArray
) {
    val signature = CDFH_SIGNATURE
    /**
     * Total bytes the record occupies is the 46-byte fixed part plus the three variable lengths,
     * so a 10-byte name with no extra field or comment gives 56.
     */
    val size = CDFH_FILENAME_OFFSET + fileNameLength + extraFieldLength + fileCommentLength

    /**
     * Decodes the raw name bytes as UTF-8, and invalid sequences become replacement characters.
     */
    val fileNameString = fileName.toString(Charsets.UTF_8)
    val fileCommentString = fileComment.toString(Charsets.UTF_8)

    companion object {
        // The signature is stored little-endian, so a record begins with the bytes 50 4B 01 02.
        const val CDFH_SIGNATURE = 0x02014b50
        const val CDFH_VERSION_MADE_BY_OFFSET = 4
        const val CDFH_VERSION_NEEDED_OFFSET = 6
        const val CDFH_GENERAL_PURPOSE_BIT_FLAG_OFFSET = 8
        const val CDFH_COMPRESSION_METHOD_OFFSET = 10
        const val CDFH_LAST_MODIFICATION_TIME_OFFSET = 12
        const val CDFH_LAST_MODIFICATION_DATE_OFFSET = 14
        const val CDFH_CRC32_OFFSET = 16
        const val CDFH_COMPRESSED_SIZE_OFFSET = 20
        const val CDFH_UNCOMPRESSED_SIZE_OFFSET = 24
        const val CDFH_FILE_NAME_LENGTH_OFFSET = 28
        const val CDFH_EXTRA_FIELD_LENGTH_OFFSET = 30
        const val CDFH_FILE_COMMENT_LENGTH_OFFSET = 32
        const val CDFH_DISK_NUMBER_START_OFFSET = 34
        const val CDFH_INTERNAL_FILE_ATTRIBUTES_OFFSET = 36
        const val CDFH_EXTERNAL_FILE_ATTRIBUTES_OFFSET = 38
        const val CDFH_RELATIVE_OFFSET_OF_LOCAL_HEADER_OFFSET = 42
        // The fixed part ends here and the file name begins.
        const val CDFH_FILENAME_OFFSET = 46
    }
}
