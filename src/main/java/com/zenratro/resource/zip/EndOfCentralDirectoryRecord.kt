/*
 * Holds the parsed fields of a ZIP end-of-central-directory record, together with the fixed byte
 * offset of each field from the record's start, which ZippedBytesReader uses to read the record
 * out of a byte array.
 */
package com.zenratro.resource.zip

/**
 * Equality and hashing are written by hand because comment is a ByteArray, which a data class
 * would compare by reference; both compare its contents and include the derived size.
 */
data class EndOfCentralDirectoryRecord(
    val offSet: Int,
    val diskNumber: Short,
    val startDiskNumber: Short,
    val numberOfRecordsInDisk: Short,
    val totalNumberOfRecords: Short,
    val sizeOfDirectoryRecords: Int,
    val offsetToFirstDirectoryRecord: Int,
    val commentLength: Short,
    val comment: ByteArray
) {
    val signature = EOCD_SIGNATURE
    /**
     * Total record length is the fixed 22-byte part plus the comment, so a 5-byte comment gives
     * 27.
     */
    val size = EOCD_MINIMUM_SIZE + commentLength

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EndOfCentralDirectoryRecord

        if (offSet != other.offSet) return false
        if (diskNumber != other.diskNumber) return false
        if (startDiskNumber != other.startDiskNumber) return false
        if (numberOfRecordsInDisk != other.numberOfRecordsInDisk) return false
        if (totalNumberOfRecords != other.totalNumberOfRecords) return false
        if (sizeOfDirectoryRecords != other.sizeOfDirectoryRecords) return false
        if (offsetToFirstDirectoryRecord != other.offsetToFirstDirectoryRecord) return false
        if (commentLength != other.commentLength) return false
        if (!comment.contentEquals(other.comment)) return false
        if (size != other.size) return false

        return true
    }

    override fun hashCode(): Int {
        var result = offSet
        result = 31 * result + diskNumber
        result = 31 * result + startDiskNumber
        result = 31 * result + numberOfRecordsInDisk
        result = 31 * result + totalNumberOfRecords
        result = 31 * result + sizeOfDirectoryRecords
        result = 31 * result + offsetToFirstDirectoryRecord
        result = 31 * result + commentLength
        result = 31 * result + comment.contentHashCode()
        result = 31 * result + signature
        result = 31 * result + size
        return result
    }

    companion object {
        const val EOCD_MINIMUM_SIZE = 22

        /**
         * Offsets count from the record start: 2-byte fields at 4 through 10, 4-byte fields at 12
         * and 16, the 2-byte comment length at 20, and the comment from 22, right after the fixed
         * part.
         */
        const val EOCD_SIGNATURE = 0x06054b50
        const val EOCD_DISK_NUMBER_OFFSET = 4
        const val EOCD_START_DISK_NUMBER_OFFSET = 6
        const val EOCD_NUMBER_OF_RECORDS_IN_DISK_OFFSET = 8
        const val EOCD_TOTAL_NUMBER_OF_RECORDS_OFFSET = 10
        const val EOCD_SIZE_OF_DIRECTORY_RECORDS_OFFSET = 12
        const val EOCD_OFFSET_TO_FIRST_DIRECTORY_RECORD_OFFSET = 16
        const val EOCD_COMMENT_LENGTH_OFFSET = 20
        const val EOCD_COMMENT_OFFSET = 22
    }
}
