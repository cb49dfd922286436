package app.notification

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One row of the notification table. type is the notification code and state its read state
 * (0 unread, 1 read); the screens also read them as code (or playType) and readStatus,
 * date_time_ms as createdTime, message as content, package_name as pkgName, id as notificationId
 * (or rid) and action as intentAction.
 */
@Entity(tableName = "notification", indices = [Index(value = ["id"], unique = true)])
class NotificationEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "auto_num") @JvmField val autoNum: Long,
    @ColumnInfo(name = "package_name") @JvmField val packageName: String,
    @ColumnInfo(name = "type") @JvmField val type: Int,
    @ColumnInfo(name = "id") @JvmField val id: String,
    @ColumnInfo(name = "title") @JvmField val title: String,
    @ColumnInfo(name = "message") @JvmField val message: String,
    @ColumnInfo(name = "info") @JvmField val info: String,
    @ColumnInfo(name = "additional_info1") @JvmField val additionalInfo1: String,
    @ColumnInfo(name = "additional_info2") @JvmField val additionalInfo2: String,
    @ColumnInfo(name = "additional_info3") @JvmField val additionalInfo3: String,
    @ColumnInfo(name = "additional_info4") @JvmField val additionalInfo4: String,
    @ColumnInfo(name = "additional_info5") @JvmField val additionalInfo5: String,
    @ColumnInfo(name = "action") @JvmField val action: String,
    @ColumnInfo(name = "date_time_ms") @JvmField val dateTimeMs: Long,
    @ColumnInfo(name = "state") @JvmField val state: Int,
) {
    @get:Ignore
    val code: Int
        get() = type

    @get:Ignore
    val readStatus: Int
        get() = state

    @get:Ignore
    val createdTime: Long
        get() = dateTimeMs

    @get:Ignore
    val content: String
        get() = message

    @get:Ignore
    val pkgName: String
        get() = packageName

    @get:Ignore
    val notificationId: String
        get() = id

    @get:Ignore
    val intentAction: String
        get() = action

    @get:Ignore
    val playType: Int
        get() = type

    @get:Ignore
    val rid: String
        get() = id

    override fun toString(): String =
        "NotificationEntity(autoNum=$autoNum, id=$id, type=$type, title=$title, state=$state, dateTimeMs=$dateTimeMs)"
}
